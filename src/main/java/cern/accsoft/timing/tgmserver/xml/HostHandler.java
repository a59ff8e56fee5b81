package cern.accsoft.timing.tgmserver.xml;

import cern.accsoft.timing.tgmserver.Config;

import java.io.PrintStream;
import java.net.InetAddress;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Define the behaviour on the tag <TT>HOST</TT>
 *
 * @see org.xml.sax.ContentHandler
 */
class HostHandler extends AbstractHandler {
  /**
   * Computed once and cached for every HostHandler instance, without the domain part.
   */
  private static String localHostName; // name of the local host

  static final String TAG = "HOST";

  // HOST attributes
  String name;
  boolean localHost = false;

  /**
   * Create an instance of this handler
   *
   * @param ps the stream receiving the trace output
   */
  public HostHandler(PrintStream ps) {
    super(ps);
  }

  /**
   * Process the attributes of the current tag.
   *
   * @param attributs the XML attributes of the current tag
   *
   * @throws Exception if any error occurs
   */
  public void OpenTag(Attributes attributs) throws Exception {
    String attrName;
    String attrValue;

    int nbAttr = attributs.getLength();

    for (int index = 0; index < nbAttr; index++) {
      attrName = attributs.getQName(index);
      attrValue = attributs.getValue(index);

      // Only the NAME attribute is read; both names are cut at the first dot, so "a.b" matches
      // local host "a".
      if (attrName.equals("NAME")) {
        printTagAttr(attrName, attrValue);
        name = attrValue;

        // remove the domain name if any
        int idx = name.indexOf('.');

        if (idx != -1) {
          name = name.substring(0, idx);
        }

        if (localHostName == null) {
          // Can throw UnknownHostException, which becomes a SAXException in MainHandler.
          localHostName = InetAddress.getLocalHost().getHostName();
          idx = localHostName.indexOf('.');

          if (idx != -1) {
            localHostName = localHostName.substring(0, idx);
          }
        }

        // check if it's the local host
        localHost = name.equalsIgnoreCase(localHostName);
      }
    }
  }

  /**
   * Don't do anything on this tag
   *
   */
  public void CloseTag() {
  }

  public void startElement(String namespaceURI, String localName, String qName,
      Attributes attributs) throws SAXException {
    if (nestedHandler != null) {
      nestedHandler.startElement(namespaceURI, localName, qName, attributs);
    } else if (localHost && qName.startsWith("SRV")) {
      try {
        printOpenTag(qName);
        // assign handler to the SRVxxxx tag
        nestedHandler = new SrvHandler(out);
        nestedHandler.OpenTag(attributs);
      } catch (Exception ex) {
        throw new SAXException("Error processing " + qName + " tag", ex);
      }
    }
  }

  /**
   * Overload the end tag method
   */
  public void endElement(String namespaceURI, String localName, String qName)
      throws SAXException {
    if (nestedHandler != null) {
      if (localHost && qName.startsWith("SRV")) {
        try {
          printCloseTag(qName);

          // CloseTag runs before the configuration is read out, so the plugged-in handler can
          // finish it first.
          nestedHandler.CloseTag();

          // add the server configuration to the global configuration
          Config.getConfig().addSrvConfig(
              ((SrvHandler) nestedHandler).getSrvCfg());
          // Cleared after the configuration is added, so a failed add still leaves the handler in
          // place.
          nestedHandler = null;
        } catch (Exception ex) {
          throw new SAXException("Error processing " + qName + " tag", ex);
        }
      } else {
        nestedHandler.endElement(namespaceURI, localName, qName);
      }
    }
  }
}
