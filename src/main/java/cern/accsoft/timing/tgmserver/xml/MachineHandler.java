package cern.accsoft.timing.tgmserver.xml;

import java.io.PrintStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handler for the tag machine
 */
public class MachineHandler extends AbstractHandler {
  /**
   * Reads the text of a MACHINE tag as the machine name.
   */
  public static final String TAG = "MACHINE";

  /**
   * name of the machine
   */
  String mchName;

  /**
   * Creates a new MachineHandler object.
   *
   * @param ps the stream receiving the trace output
   */
  public MachineHandler(PrintStream ps) {
    super(ps);
  }

  public String getMachineName() {
    return mchName;
  }

  /**
   * Don't do anything on this tag.
   *
   * @param attributs the XML attributes of the current tag
   *
   * @throws Exception if any error occurs
   */
  public void OpenTag(Attributes attributs) throws Exception {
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

  /**
   * Overload the end tag method
   */
  public void endElement(String namespaceURI, String localName, String qName)
      throws SAXException {
    // nestedHandler is never set here, so the else branch calls through a null reference.
    if ((nestedHandler != null) && qName.startsWith(TAG)) {
      try {
        printCloseTag(qName);
        nestedHandler.CloseTag();
        nestedHandler = null;
      } catch (Exception ex) {
        throw new SAXException("Error processing " + qName + " tag", ex);
      }
    } else {
      nestedHandler.endElement(namespaceURI, localName, qName);
    }
  }

  /**
   * Called when data are found in the tag.
   */
  public void characters(char[] ch, int start, int length)
      throws SAXException {
    if (nestedHandler != null) {
      nestedHandler.characters(ch, start, length);
    } else {
      // the machine name is found -> save the name
      mchName = new String(ch, start, length).trim();
    }
  }
}
