package cern.accsoft.timing.tgmserver.xml;

import java.io.PrintStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads the text of a CLASS tag as the name of the implementation class.
 */
public class ClassHandler extends AbstractHandler {
  public static final String TAG = "CLASS";

  /**
   * name of the implementation class of the server
   */
  String className;

  /**
   * Creates a new ClassHandler object.
   *
   * @param ps the stream receiving the trace output
   */
  public ClassHandler(PrintStream ps) {
    super(ps);
  }

  public String getImplClassName() {
    return className;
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
    // nestedHandler is never set here, so this branch does not run, and the else branch calls
    // through a null reference.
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
      // the implementation class name is found -> save the name
      className = new String(ch, start, length).trim();
    }
  }
}
