package cern.accsoft.timing.tgmserver.xml;

import java.io.PrintStream;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Abstract handler for all others XML handlers. Define how a handler is responsible of an XML tag and
 * it's XML content. The SAX parser send the events to the current handler which has to hueld it or send
 * it to a nested handler
 *
 * @see org.xml.sax.ContentHandler
 */
public abstract class AbstractHandler implements ContentHandler {
  /**
   * Nested handler Must be set by the child classes
   */
  public AbstractHandler nestedHandler;

  /**
   * Stream receiving the trace output
   */
  PrintStream out = System.out;

  /**
   * Document locator (maintained by the main handler)
   */
  Locator locator;

  /**
   * Creates a new AbstractHandler object.
   *
   * @param ps the stream receiving the trace output (ignored if null)
   */
  public AbstractHandler(PrintStream ps) {
    // A null stream leaves the default System.out in place.
    setOutputStream(ps);
  }

  /**
   * Creates a new AbstractHandler object.
   */
  public AbstractHandler() {
  }

  public void setOutputStream(PrintStream ps) {
    if (ps != null) {
      out = ps;
    }
  }

  /**
   * Called when the parser find the beginning of the XML tag (called before
   * <TT>startElement</TT> callback)
   *
   * @param atts the attributes of the current tag
   */
  public void OpenTag(Attributes atts) throws Exception {
  }

  /**
   * Called on the end tag of the XML file (called before <TT>endElement</TT> callback)
   */
  public void CloseTag() throws Exception {
    // The base behaviour drops the nested handler; most subclasses override this method with an
    // empty body.
    nestedHandler = null;
  }

  /**
   * @see org.xml.sax.ContentHandler#characters
   */
  public void characters(char[] ch, int start, int length)
      throws SAXException {
    if (nestedHandler != null) {
      nestedHandler.characters(ch, start, length);
    }
  }

  /**
   * @see org.xml.sax.ContentHandler#endDocument
   */
  public void endDocument() throws SAXException {
    if (nestedHandler != null) {
      nestedHandler.endDocument();
    }
  }

  /**
   * @see org.xml.sax.ContentHandler#endElement
   */
  public void endElement(String namespaceURI, String localName, String qName)
      throws SAXException {
    if (nestedHandler != null) {
      nestedHandler.endElement(namespaceURI, localName, qName);
    }
  }

  /**
   * @see org.xml.sax.ContentHandler#endPrefixMapping
   */
  public void endPrefixMapping(String prefix) throws SAXException {
    if (nestedHandler != null) {
      nestedHandler.endPrefixMapping(prefix);
    }
  }

  /**
   * @see org.xml.sax.ContentHandler#ignorableWhitespace
   */
  public void ignorableWhitespace(char[] ch, int start, int length)
      throws SAXException {
    if (nestedHandler != null) {
      nestedHandler.ignorableWhitespace(ch, start, length);
    }
  }

  /**
   * @see org.xml.sax.ContentHandler#processingInstruction
   */
  public void processingInstruction(String target, String data)
      throws SAXException {
    if (nestedHandler != null) {
      nestedHandler.processingInstruction(target, data);
    }
  }

  /**
   * @see org.xml.sax.ContentHandler#setDocumentLocator
   */
  public void setDocumentLocator(Locator loc) {
    // Once a nested handler exists, it gets the stored locator, not loc.
    if (nestedHandler != null) {
      nestedHandler.setDocumentLocator(locator);
    } else {
      locator = loc;
    }
  }

  /**
   * @see org.xml.sax.ContentHandler#skippedEntity
   */
  public void skippedEntity(String name) throws SAXException {
    if (nestedHandler != null) {
      nestedHandler.skippedEntity(name);
    }
  }

  /**
   * @see org.xml.sax.ContentHandler#startDocument
   */
  public void startDocument() throws SAXException {
    if (nestedHandler != null) {
      nestedHandler.startDocument();
    }
  }

  /**
   * @see org.xml.sax.ContentHandler#startElement
   */
  public void startElement(String namespaceURI, String localName, String qName,
      Attributes atts) throws SAXException {
    if (nestedHandler != null) {
      nestedHandler.startElement(namespaceURI, localName, qName, atts);
    }
  }

  /**
   * @see org.xml.sax.ContentHandler#startPrefixMapping
   */
  public void startPrefixMapping(String prefix, String uri)
      throws SAXException {
    if (nestedHandler != null) {
      nestedHandler.startPrefixMapping(prefix, uri);
    }
  }

  /////////////////////////////////////////////////////////////////////
  // DEBUG OUTPUT
  /////////////////////////////////////////////////////////////////////
  private static String blank =
      "                                                                ";
  /**
   * Indentation and the last action are static, so all handlers share one trace layout; parsing
   * two files at the same time would mix the indentation.
   */
  private static int level = 0;
  // 'N' none, 'O' open tag pending '>', 'I' inline data, 'C' closed tag
  private static char lastAction = 'N';
  private static boolean debug = true;

  /**
   * An open tag is printed without '>' so that attributes can follow on the next lines; the '>' is
   * added by whatever is printed next.
   */
  protected void printOpenTag(String tag) {
    if (debug) {
      if (lastAction == 'O') {
        out.println(">");
      }

      // blank holds 64 spaces, so nesting deeper than 32 levels throws
      // StringIndexOutOfBoundsException.
      out.print(blank.substring(0, (level * 2)) + "<" + tag);
      lastAction = 'O';
      level++;
    }
  }

  protected void printTagAttr(String attr, String value) {
    if (debug) {
      // One extra space of indentation: at level 1, attributes start after 3 spaces.
      out.print("\n" + blank.substring(0, (level * 2) + 1) + attr + "=" +
                value);
    }
  }

  protected void printTagData(String data) {
    if (debug) {
      // Data printed right after an open tag closes it and stays on the same line, for example
      // <NAME>x</NAME>.
      if (lastAction == 'O') {
        out.print(">");
        lastAction = 'I';
      }

      out.print(data);
    }
  }

  protected void printCloseTag(String tag) {
    if (debug) {
      // The level is lowered first, so the closing tag lines up with its opening tag.
      level--;

      if (lastAction == 'O') {
        out.println(">");
      }

      // Inline data already sits on the tag's line, so no indentation is printed before the
      // closing tag.
      if (lastAction != 'I') {
        out.print(blank.substring(0, (level * 2)));
      }

      out.println("</" + tag + ">");
      lastAction = 'C';
    }
  }
}
