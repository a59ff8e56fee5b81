package cern.accsoft.timing.tgmserver.switchhis.xml;

import cern.accsoft.timing.tgmserver.switchhis.CfgSwitch;
import cern.accsoft.timing.tgmserver.xml.AbstractHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads a CONDITION tag entirely from its attributes; the tag has no text content.
 */
class SwCondHandler extends AbstractHandler {
  public static final String TAG = "CONDITION";

  /**
   * triggering condition as String
   */
  String condition;

  /**
   * server which will be used to process this condition
   */
  String srvName;

  /**
   * Creates a new SwCondHandler object.
   *
   * @param c the configuration providing the output stream
   */
  public SwCondHandler(CfgSwitch c) {
    super(c.getOutputStream());
  }

  public String getCondition() {
    return condition;
  }

  public String getSrvName() {
    return srvName;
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

    // Unknown attributes are skipped; if an attribute appears twice, the last value wins.
    for (int index = 0; index < nbAttr; index++) {
      attrName = attributs.getQName(index);
      attrValue = attributs.getValue(index);

      if (attrName.equals("TRIGGER")) {
        printTagAttr(attrName, attrValue);
        condition = attrValue;
      } else if (attrName.equals("SRVNAME")) {
        printTagAttr(attrName, attrValue);
        srvName = attrValue;
      }
    }
  }

  /**
   * Don't do anything on this tag
   *
   * @throws Exception if any error occurs
   */
  public void CloseTag() throws Exception {
  }

  public void startElement(String namespaceURI, String localName, String qName,
      Attributes attributs) throws SAXException {
    if (nestedHandler != null) {
      nestedHandler.startElement(namespaceURI, localName, qName, attributs);
    }
  }

  /**
   * This handler never creates a nested handler itself, so the end tag is normally a no-op.
   */
  public void endElement(String namespaceURI, String localName, String qName)
      throws SAXException {
    if (nestedHandler != null) {
      // we need to reset the nestedHandler
      nestedHandler = null;
    }
  }
}
