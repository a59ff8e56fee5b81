package cern.accsoft.timing.tgmserver.xml;

import cern.accsoft.timing.tgmserver.SrvConfigInterface;

import java.io.PrintStream;
import java.lang.reflect.Constructor;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Loads the handler class named by the XMLHANDLER attribute and forwards all content of the SRV
 * section to it.
 */
class SrvHandler extends AbstractHandler {
  static final String TAG = "SRV";

  /**
   * Create an instance of this handler.
   *
   * @param ps the stream receiving the trace output
   */
  public SrvHandler(PrintStream ps) {
    super(ps);
  }

  /**
   * Returns the server configuration
   *
   * @return the configuration built by the nested handler
   */
  public SrvConfigInterface getSrvCfg() {
    // Fails with a NullPointerException when the handler could not be created, and with a
    // ClassCastException if it does not implement SrvHandlerInterface.
    return ((SrvHandlerInterface) nestedHandler).getSrvConfig();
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

      if (attrName.equals("XMLHANDLER")) {
        printTagAttr(attrName, attrValue);

        try {
          // get the clas to process the data
          Class<?>[] intArgsClass = new Class[] {PrintStream.class};
          Class<?> classDefinition = Class.forName(attrValue);

          // Get access to the constructor
          Constructor<?> intArgsConstructor =
              classDefinition.getConstructor(intArgsClass);

          // instantiate the handler object
          Object[] arguments = new Object[] {out};
          nestedHandler = (AbstractHandler) intArgsConstructor.newInstance(
              arguments);
        } catch (Exception e) {
          // A loading failure is only traced, so the tags inside the section are silently ignored
          // afterwards.
          out.println(getClass().getName() + ": Can't instantiate " + attrValue +
                      " class");
          e.printStackTrace(out);
        }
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
    }
  }

  public void endElement(String namespaceURI, String localName, String qName)
      throws SAXException {
    if (nestedHandler != null) {
      nestedHandler.endElement(namespaceURI, localName, qName);
    }
  }
}
