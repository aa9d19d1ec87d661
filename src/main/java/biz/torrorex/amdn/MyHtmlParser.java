/*
 * Downloads an article page and cleans it into a tag tree with the inherited cleaner. It keeps
 * only the article container and strips scripts, media, ads and other listed blocks from it. It
 * then trims the container's direct children to the range running from the first child holding an
 * h1 to the child holding the byline div. The remaining tree is serialized back to HTML, and an
 * empty string is returned when the page has no recognised container or a caught exception occurs.
 */
package biz.torrorex.amdn;

import android.net.Uri;

import biz.torrorex.amnews.library.HtmlParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.htmlcleaner.BrowserCompactXmlSerializer;
import org.htmlcleaner.TagNode;
import org.htmlcleaner.XPatherException;

public class MyHtmlParser extends HtmlParser {
    
    @Override
    protected String myFetchArticle(Uri articleUri) {
        // Stays empty unless serialization at the end is reached, so URL, network and XPath
        // failures all give "" to the caller.
        String result = "";
        try {
            URL url = new URL(articleUri.toString());
            URLConnection urlConn = url.openConnection();
            // InputStreamReader without a charset decodes with the platform default charset. It is
            // closed once the page is cleaned, whatever the cleaning gives.
            TagNode rootNode;
            try (InputStreamReader reader = new InputStreamReader(urlConn.getInputStream())) {
                rootNode = mHtmlCleaner.clean(reader);
            }

            // Reduce the XML tree.
            Object[] articleNodes = rootNode.evaluateXPath("//div[@id='article-content']");
            // The id-based container is tried first, then a div with the second class; with
            // neither present the method returns "" without touching the tree further.
            if (articleNodes.length <= 0) {
                articleNodes = rootNode.evaluateXPath("//div[@class='webtv-article']");
                if (articleNodes.length <= 0) {
                    return "";
                }
            }
            // Only the first matching container is used; any further matches are ignored.
            TagNode articleNode = (TagNode) articleNodes[0];
            // XPath @class comparisons match the whole attribute value, so 'photo' does not match
            // 'photo smallimage'; that is why each class combination has its own entry below.
            deleteFromNode(articleNode, "//script");
            deleteFromNode(articleNode, "//img");
            deleteFromNode(articleNode, "//iframe");
            deleteFromNode(articleNode, "//object");
            deleteFromNode(articleNode, "//div[@id='article-readers']");
            deleteFromNode(articleNode, "//div[@id='article-readers-block']");
            deleteFromNode(articleNode, "//div[@id='hook']");
            deleteFromNode(articleNode, "//div[@id='imageMediaPanel']");
            deleteFromNode(articleNode, "//div[@id='flash-area']");
            deleteFromNode(articleNode, "//div[@id='photo-multi']");
            deleteFromNode(articleNode, "//div[@class='article-addons']");
            deleteFromNode(articleNode, "//div[@class='article-readmore-bottom article-readmore']");
            deleteFromNode(articleNode, "//div[@class='articlevideo']");
            deleteFromNode(articleNode, "//div[@class='block']");
            deleteFromNode(articleNode, "//div[@class='box-advert']");
            deleteFromNode(articleNode, "//div[@class='box-advert clear']");
            deleteFromNode(articleNode, "//div[@class='box-advert clear advert-init']");
            deleteFromNode(articleNode, "//div[@class='content-wrap']");
            deleteFromNode(articleNode, "//div[@class='paragraph-review']");
            deleteFromNode(articleNode, "//div[@class='photo']");
            deleteFromNode(articleNode, "//div[@class='photo smallimage']");
            deleteFromNode(articleNode, "//div[@class='recommend']");
            deleteFromNode(articleNode, "//p[@class='preamble-hiden']");
            deleteFromNode(articleNode, "//span[@class='ad-head']");
            deleteFromNode(articleNode, "//ul[@class='box-toolbox']");
            deleteFromNode(articleNode, "//ul[@class='test-print']");

            {
                // Trace for children [nav, header with h1, p, p, div with byline, footer]: nav is
                // removed, header through the byline div are kept, and footer is removed. With no
                // h1 child every child is removed; with no byline child everything from the h1
                // child on is kept.
                Boolean firstFound = false;
                Boolean lastFound = false;
                // The child array is taken once, so removing nodes from the tree inside the loop
                // does not shift the indices being walked.
                TagNode[] nodes = articleNode.getChildTags();
                for (int i = 0; i < nodes.length; i++) {
                    if (lastFound) {
                        nodes[i].removeFromTree();
                        continue;
                    }
    
                    if (!firstFound) {
                        if (nodeContains(nodes[i], "h1")) {
                            firstFound = true;
                        } else {
                            nodes[i].removeFromTree();
                            continue;
                        }
                    }
    
                    // This runs on the same pass that set firstFound, so one child holding both
                    // the h1 and the byline div ends the kept range at itself.
                    if (firstFound) {
                        if (nodeContains(nodes[i], "div", "id", "byline")) {
                            lastFound = true;
                            continue;
                        }
                    }
                }
            }
            
            // Convert back to HTML.
            BrowserCompactXmlSerializer serializer = new BrowserCompactXmlSerializer(mCleanerProperties);
            // The serializer uses the inherited cleaner properties, so output settings match those
            // used for cleaning.
            result = serializer.getXmlAsString(articleNode);
            // Empty strong elements as written by the serializer are dropped, and every '%'
            // becomes the text "&#37".
            result = result.replaceAll("<strong />", "");
            result = result.replaceAll("%", "&#37");
        } catch (MalformedURLException e) {
            // Each caught exception is only printed, and result keeps the value it held when the
            // exception was thrown.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XPatherException e) {
            e.printStackTrace();
        }

        return result;
    }

}
