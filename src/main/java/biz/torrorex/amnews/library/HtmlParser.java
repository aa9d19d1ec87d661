package biz.torrorex.amnews.library;

import android.net.Uri;

import org.htmlcleaner.CleanerProperties;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;
import org.htmlcleaner.XPatherException;

/**
 * Each feed subclass supplies myFetchArticle(). All subclasses share one HtmlCleaner configured in
 * the constructor.
 */
public abstract class HtmlParser {
	protected HtmlCleaner mHtmlCleaner = new HtmlCleaner();
    protected CleanerProperties mCleanerProperties;

    /**
	 * Fetches an article and returns its HTML content.
	 * 
	 * @param  articleUri  Article to fetch
	 * @return             A string with the fetched HTML code
	 */
	public String fetchArticle(Uri articleUri)
	{
		Log.parser("HtmlParser fetchArticle() BEGIN"); // TODO - Clean-up

		// Must not return null, because length() is called next. The service treats an empty
		// string as no article.
		String articleStr = myFetchArticle(articleUri);
		
		Log.parser("HtmlParser HtmlCleaner fetchArticle() END " + articleStr.length() + " no of characters"); // TODO - Get rid of this log

		return articleStr;
	}

	/**
	 * Constructor. Initializes the html parser's instance variables.
	 */
    public HtmlParser()
    {
    	// Get cleaner properties
        mCleanerProperties = mHtmlCleaner.getProperties();

        // Set on the cleaner's own properties object, so every parse by a subclass uses these
        // options.
        mCleanerProperties.setAllowHtmlInsideAttributes(true);
        mCleanerProperties.setAllowMultiWordAttributes(true);
        mCleanerProperties.setRecognizeUnicodeChars(true);
        mCleanerProperties.setOmitComments(true);
    }

    /**
     * Fetch and parse an article. Implemented per feed.
     */
    protected abstract String myFetchArticle(Uri articleUri);

    /**
     * Help-function delete nodes.
     * @throws XPatherException
     */
	protected void deleteFromNode(TagNode node, String xpathToDelete) throws XPatherException
    {
		// The cast requires the XPath to select elements. A path yielding text or attribute values
		// throws ClassCastException.
		for (Object n : node.evaluateXPath(xpathToDelete))
        {
            ((TagNode)n).removeFromTree();
        }
    }
	
	/**
     * Help-function to find the nodes which needs to be deleted from tree.
     * @throws XPatherException
     */
	protected void findNodeAndDelete(TagNode mainNode, String xpathToFind, String xpathToDelete1, String xpathToDelete2) throws XPatherException
    {
        // Both delete paths are evaluated from each matched node, not from mainNode.
        for (Object n : mainNode.evaluateXPath(xpathToFind))
        {
        	TagNode searchNode = (TagNode)n;
            deleteFromNode(searchNode, xpathToDelete1);
            deleteFromNode(searchNode, xpathToDelete2);
        }
    }
	
	/**
     * Check if the node is, or contains, a tag with the given attribute value.
     */
	protected boolean nodeContains(TagNode node, String tag, String attribute, String attributeValue)
	{
		// The node itself is tested here, case-insensitively. The XPath below covers what it
		// contains.
		if (node.getName().equalsIgnoreCase(tag))
		{
			String value = node.getAttributeByName(attribute);
			if (null != value)
			{
				if (value.equalsIgnoreCase(attributeValue))
				{
					return true;
				}
			}
        }

        // The value goes inside single quotes, so a value containing a quote makes the XPath
        // invalid.
        String xpath = "//" + tag + "[@" + attribute + "='" + attributeValue + "']";
		try
		{
			// An XPath error is swallowed and counts as no match.
			if (node.evaluateXPath(xpath).length > 0)
			{
				return true;
			}
		}
		catch (XPatherException e)
		{
		}
		return false;
	}

	/**
     * Check if the node is, or contains, a tag.
     */
	protected boolean nodeContains(TagNode node, String tag)
	{
		if (node.getName().equalsIgnoreCase(tag))
		{
			return true;
		}
		else
		{
			String xpath = "//" + tag;
			try
			{
				if (node.evaluateXPath(xpath).length > 0)
				{
					return true;
				}
			}
			catch (XPatherException e)
			{
			}
		}
		return false;
	}
}
