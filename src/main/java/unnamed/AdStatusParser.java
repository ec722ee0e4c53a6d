/*
 * Turns an ad-status XML string into up to two ad slots on the owner's midlet. parse runs a SAX
 * parse with a StatusHandler given this parser, and strings reaching addItem are appended in
 * document order to parsedItems, each optionally passed through one redirect lookup. applyTopAd
 * then reads items 0 to 2 and applyBottomAd items 3 to 5. Each picks a downloaded image, plain
 * text or the default image, and sets that slot's url and ready flag.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

final class AdStatusParser
{
    private String xmlText;
    /**
     * Filled during a parse, in document order; positions carry meaning, with 0, 1 and 2 feeding
     * the top ad and 3, 4 and 5 the bottom ad.
     */
    private Vector parsedItems;
    private boolean inStatusTag = false;
    private boolean inUrlTag = false;
    private boolean inTextTag = false;
    private boolean inTitleTag = false;
    private boolean inLinkTag = false;
    /**
     * Static, so the id from the latest parse is shared by every parser; it changes only when a
     * parse yields enough items for its slot.
     */
    protected static String topAdId = "0";
    protected static String bottomAdId = "0";
    private AdsManager owner;
    protected static String lastAdUrl = "";
    /**
     * Starts false; when set, addItem runs each item through resolveRedirect before storing it.
     */
    private boolean resolveRedirects = false;

    protected AdStatusParser(AdsManager adsManager)
    {
        owner = adsManager;
    }

    protected final void parse(String xml)
    {
        parsedItems = new Vector();
        xmlText = xml;
        parseXml();
    }

    /**
     * Returns the Location header when the link answers HTTP 302, and the link unchanged for any
     * other status, for strings not starting with "http", and on any exception. Only one hop is
     * followed, and 301 or 303 answers are not followed.
     */
    private static String resolveRedirect(String link)
    {
        try
        {
            if (!link.startsWith("http"))
                return link;
            HttpConnection httpCon = (HttpConnection) Connector.open(link);
            if (httpCon.getResponseCode() == HttpConnection.HTTP_MOVED_TEMP)
            {
                link = httpCon.getHeaderField("location");
                httpCon.close();
                System.out.println("Actual URL :" + link);
            }
            else
                httpCon.close();
            return link;
        }
        catch (Exception e)
        {
            System.out.println("Exception in ActualUrlOfAdd = " + e);
            return link;
        }
    }

    /**
     * Order matters: the handler fills parsedItems first, then the apply methods read it. If the
     * SAX parse throws, the catch skips both apply calls, leaving the midlet's ad fields and ready
     * flags as they were.
     */
    private synchronized void parseXml()
    {
        try
        {
            SAXParserFactory    pf   = SAXParserFactory.newInstance();
            SAXParser           sp   = pf.newSAXParser();
            parsedItems.removeAllElements();
            inStatusTag = false;
            inUrlTag = false;
            inTextTag = false;
            inTitleTag = false;
            StatusHandler sh = new StatusHandler(this);
            byte buffer[] = xmlText.getBytes();
            ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
            sp.parse(new InputSource(bais), sh);
            applyTopAd();
			applyBottomAd();
        }
        catch(Exception e)
        {
            System.out.println("Exception in characters Stautus parser " + e);
            System.out.println(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Item 0 is the content, item 1 the click url and item 2 becomes topAdId. For example, content
     * "Buy now" gives the text "Buy now" with item 1 as url, while content "x" gives the default
     * image and a fixed url.
     */
    private void applyTopAd()
    {
        try
        {
            // Cleared first, so when fewer than three items arrived the early return leaves the
            // slot not ready and topAdId unchanged.
            owner.midlet.topAdReady = false;
            if (parsedItems.size() < 3)
            {
                return;
            }
            String content = parsedItems.elementAt(0).toString();
            topAdId = parsedItems.elementAt(2).toString();
            // Only the "http:" prefix counts as an image link; content starting "https:" fails
            // this test and is treated as text.
            if (content.startsWith("http:"))
            {
                Image img = loadAdImage(content);
                if (img != null)
                {
                    owner.midlet.topAdImage = img;
                    owner.midlet.topAdReady = true;
                    owner.midlet.topAdUrl = parsedItems.elementAt(1).toString();
                }
                else
                {
                    owner.midlet.topAdImage = null;
                    // A failed image download still shows an ad, as the text "VIEW ADS" with the
                    // same click url.
                    owner.midlet.topAdText = "VIEW ADS";
                    owner.midlet.topAdReady = true;
                    owner.midlet.topAdUrl = parsedItems.elementAt(1).toString();
                }
            }
            else if (!content.startsWith("http:") && content.length() > 1) //not a link
            {
                // Reached for content of two or more characters; empty or one-character content
                // falls to the default branch below.
                owner.midlet.topAdImage = null;
                owner.midlet.topAdText = content;
                owner.midlet.topAdReady = true;
                owner.midlet.topAdUrl = parsedItems.elementAt(1).toString();
            }
            else
            {
                owner.midlet.topAdImage = owner.midlet.defaultTopImage;
                owner.midlet.topAdReady = true;
				owner.midlet.topAdUrl = "http://portal.example/scms/wap/index.aspx";
            }
        }
        catch (Exception ex)
        {
            // Any exception while applying still marks the slot ready, with the default image and
            // fixed url.
            owner.midlet.topAdImage = owner.midlet.defaultTopImage;
			owner.midlet.topAdUrl = "http://portal.example/scms/wap/index.aspx";
            owner.midlet.topAdReady = true;
            System.out.println("Exception in setTopAdd " + ex.toString());
        }
    }

	/**
	 * Mirrors applyTopAd on items 3, 4 and 5 and needs at least six items, so a response carrying
	 * only one ad leaves the bottom slot not ready and bottomAdId unchanged.
	 */
	private void applyBottomAd()
    {
        try
        {
            owner.midlet.bottomAdReady = false;
            if (parsedItems.size() < 6)
            {
                return;
            }
            String content = parsedItems.elementAt(3).toString();
            bottomAdId = parsedItems.elementAt(5).toString();
            if (content.startsWith("http:"))
            {
                Image img = loadAdImage(content);
                if (img != null)
                {
                    owner.midlet.bottomAdImage = img;
                    owner.midlet.bottomAdReady = true;
                    owner.midlet.bottomAdUrl = parsedItems.elementAt(4).toString();
                }
                else
                {
                    owner.midlet.bottomAdImage = null;
                    owner.midlet.bottomAdText = "VIEW ADS";
                    owner.midlet.bottomAdReady = true;
                    owner.midlet.bottomAdUrl = parsedItems.elementAt(4).toString();
                }
            }
            else if (!content.startsWith("http:") && content.length() > 1) //not a link
            {
                owner.midlet.bottomAdImage = null;
                owner.midlet.bottomAdText = content;
                owner.midlet.bottomAdReady = true;
                owner.midlet.bottomAdUrl = parsedItems.elementAt(4).toString();
            }
            else
            {
                owner.midlet.bottomAdImage = owner.midlet.defaultBottomImage;
				owner.midlet.bottomAdUrl = "http://portal.example/scms/wap/index.aspx";
                owner.midlet.bottomAdReady = true;
            }
        }
        catch (Exception ex)
        {
            owner.midlet.bottomAdImage = owner.midlet.defaultBottomImage;
			owner.midlet.bottomAdUrl = "http://portal.example/scms/wap/index.aspx";
            owner.midlet.bottomAdReady = true;
            System.out.println("Exception in setBottomAdd " + ex.toString());
        }
    }
	
    /**
     * Reads the whole body into a byte array and decodes it: with a known length exactly that many
     * bytes, with length -1 byte by byte to the end of the stream. A read or decode failure leaves
     * image null, and a failure to open returns null, so callers only need a null check.
     */
    private static Image loadAdImage(String path)
    {
        try
        {
            ContentConnection c = (ContentConnection) Connector.open(path);
            DataInputStream dis = c.openDataInputStream();
            byte[] byteBuf = null; Image image = null; ByteArrayOutputStream bos = null;
            try
            {
				int len = (int) c.getLength();
				if (len == -1)
				{
					bos = new ByteArrayOutputStream();
					int ch;
					while ((ch = dis.read()) != -1)
					{
						bos.write(ch);
					}
					byteBuf = bos.toByteArray();
					bos.close();
				}
				else
				{
					byteBuf = new byte[len];
					dis.readFully(byteBuf);
				}
                image = Image.createImage(byteBuf, 0, byteBuf.length);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            finally
            {
                if (dis != null)
                {  dis.close(); }

                if (c != null)
                {  c.close(); }
                
                if(bos != null)
                {  bos.close(); }
            }
            return image;
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            return null;
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * These static accessors take the parser explicitly, letting code outside the instance read
     * and set its tag flags and append items.
     */
    static void setInStatusTag(AdStatusParser parser, boolean value)
    {
        parser.inStatusTag = value;
    }

    static void setInUrlTag(AdStatusParser parser, boolean value)
    {
        parser.inUrlTag = value;
    }

    static void setInTextTag(AdStatusParser parser, boolean value)
    {
        parser.inTextTag = value;
    }

    static void setInTitleTag(AdStatusParser parser, boolean value)
    {
        parser.inTitleTag = value;
    }

    static void setInLinkTag(AdStatusParser parser, boolean value)
    {
        parser.inLinkTag = value;
    }

    static boolean isInStatusTag(AdStatusParser parser)
    {
        return parser.inStatusTag;
    }

    static void setResolveRedirects(AdStatusParser parser, boolean value)
    {
        parser.resolveRedirects = value;
    }

    /**
     * Maps '*' to '?' and '^' to '@', so "page*id=5^x" is stored as "page?id=5@x". If anything
     * throws, such as on a null string, the item is printed and not added, and every later item
     * then sits one index lower than the apply methods expect.
     */
    static void addItem(AdStatusParser parser, String str)
    {
        try
        {
            str = str.replace('*','?');
            str = str.replace('^','@');
            if (parser.resolveRedirects)
            {
                str = resolveRedirect(str);
            }
            parser.parsedItems.addElement(str);
        }
        catch (Exception e)
        {
            System.out.println("Exception in  addInVector -----------    = " + e);
        }
    }

    static boolean isInUrlTag(AdStatusParser parser)
    {
        return parser.inUrlTag;
    }

    static boolean isInTextTag(AdStatusParser parser)
    {
        return parser.inTextTag;
    }

    static boolean isInTitleTag(AdStatusParser parser)
    {
        return parser.inTitleTag;
    }

    static boolean isInLinkTag(AdStatusParser parser)
    {
        return parser.inLinkTag;
    }
}
