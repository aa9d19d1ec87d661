package biz.torrorex.amnews.library;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * The host's part: Android's SAXParserFactory processes namespaces unless told not to, so handlers
 * get local names; the JDK's, which Robolectric leaves in place, does not. This gives the JDK's
 * parser Android's default. The pom names it in javax.xml.parsers.SAXParserFactory.
 */
public class AndroidSaxParserFactory extends SAXParserFactory {

    private final SAXParserFactory mJdkFactory = SAXParserFactory.newDefaultInstance();

    public AndroidSaxParserFactory() {
        mJdkFactory.setNamespaceAware(true);
    }

    @Override
    public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
        return mJdkFactory.newSAXParser();
    }

    @Override
    public void setFeature(String name, boolean value)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        mJdkFactory.setFeature(name, value);
    }

    @Override
    public boolean getFeature(String name)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        return mJdkFactory.getFeature(name);
    }
}
