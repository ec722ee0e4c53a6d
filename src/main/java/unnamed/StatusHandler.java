package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the ad XML. Each Status element is one ad: Url (an image address) or Text (a
 * text ad) is its content, Link its link and Title its id. The text of each is handed to
 * AdStatusParser in document order, so an ad's children are written content, link, id; text
 * outside a Status element is skipped.
 */
final class StatusHandler extends DefaultHandler
{
    private AdStatusParser parser;
    private StringBuffer text = new StringBuffer();

    StatusHandler(AdStatusParser parser)
    {
        this.parser = parser;
    }

    public final void startElement(String uri, String localName, String qName, Attributes attributes)
    {
        text.setLength(0);
        setTag(qName, true);
    }

    public final void characters(char[] ch, int start, int length)
    {
        text.append(ch, start, length);
    }

    public final void endElement(String uri, String localName, String qName)
    {
        if (AdStatusParser.isInStatusTag(parser)
                && (AdStatusParser.isInUrlTag(parser) || AdStatusParser.isInTextTag(parser)
                || AdStatusParser.isInLinkTag(parser) || AdStatusParser.isInTitleTag(parser)))
        {
            AdStatusParser.addItem(parser, text.toString().trim());
        }
        setTag(qName, false);
    }

    private void setTag(String name, boolean inside)
    {
        if (name.equals("Status"))
            AdStatusParser.setInStatusTag(parser, inside);
        else if (name.equals("Url"))
            AdStatusParser.setInUrlTag(parser, inside);
        else if (name.equals("Text"))
            AdStatusParser.setInTextTag(parser, inside);
        else if (name.equals("Link"))
            AdStatusParser.setInLinkTag(parser, inside);
        else if (name.equals("Title"))
            AdStatusParser.setInTitleTag(parser, inside);
    }
}
