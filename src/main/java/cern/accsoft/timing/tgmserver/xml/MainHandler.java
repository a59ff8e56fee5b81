package cern.accsoft.timing.tgmserver.xml;

import cern.accsoft.timing.tgmserver.SrvConfigInterface;

import java.io.PrintStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handler for the main tag (<TT>TGMCONFIGSRV</TT>)
 *
 * @see org.xml.sax.ContentHandler
 */
public class MainHandler extends AbstractHandler {
  /**
   * Root tag of the configuration file; it is traced but has no handler of its own.
   */
  private static final String TAG = "TGMCONFIGSRV";

  /**
   * array of server configurations
   */
  SrvConfigInterface[] srvConfigs;

  /**
   * Create an instance of this handler.
   *
   * @param ps the stream receiving the trace output
   */
  public MainHandler(PrintStream ps) {
    super(ps);
  }

  /**
   * Returns the array of configurations for the servers
   *
   * @return the server configurations
   */
  SrvConfigInterface[] getSrvConfigs() {
    // Nothing shown assigns this array; server configurations go to Config in HostHandler.
    return srvConfigs;
  }

  public void startElement(String namespaceURI, // URI
      String localName, // simple name
      String qName, // qualified name
      Attributes attributs) throws SAXException {
    if (nestedHandler != null) {
      nestedHandler.startElement(namespaceURI, localName, qName, attributs);
    } else {
      // Tags other than the root and HOST are ignored outside a HOST section.
      if (qName.equals(TAG)) { // main tag

        printOpenTag(TAG);
      } else if (qName.equals(HostHandler.TAG)) { // host handler

        try {
          printOpenTag(HostHandler.TAG);
          nestedHandler = new HostHandler(out);
          nestedHandler.OpenTag(attributs);
        } catch (Exception ex) {
          throw new SAXException("Error processing HOST tag", ex);
        }
      }
    }
  }

  /**
   * Overload the end tag method
   */
  public void endElement(String namespaceURI, String localName, String qName)
      throws SAXException {
    if (nestedHandler != null) {
      if (qName.equals(HostHandler.TAG)) {
        try {
          printCloseTag(HostHandler.TAG);
          nestedHandler.CloseTag();
          nestedHandler = null;
        } catch (Exception ex) {
          throw new SAXException("Error processing HOST tag", ex);
        }
      } else {
        nestedHandler.endElement(namespaceURI, localName, qName);
      }
    } else if (qName.equals(TAG)) { // main tag
      printCloseTag(TAG);
    }
  }

  /**
   * Replaces the base forwarding because no nested handler exists at the start of the document.
   */
  public void startDocument() throws SAXException {
    out.println("Start processing of the XML file");
  }

  public void endDocument() throws SAXException {
    out.println("Processing finished");
  }
}
