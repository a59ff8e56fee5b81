/*
 * Builds a switch-server configuration (CfgSwitch) from the MACHINE, NAME, CLASS and CONDITION
 * child tags of a server element while a SAX parser streams events through it. A recognized start
 * tag creates a dedicated child handler, passes it the attributes, and from then on every event
 * goes to that child while nestedHandler is non-null. The matching end tag reads the collected
 * value, stores it in cfg, prints the trace and clears nestedHandler. Text content reaches the
 * child through the inherited characters method.
 */
package cern.accsoft.timing.tgmserver.switchhis.xml;

import cern.accsoft.timing.tgmserver.SrvConfigInterface;
import cern.accsoft.timing.tgmserver.switchhis.CfgSwitch;
import cern.accsoft.timing.tgmserver.xml.AbstractHandler;
import cern.accsoft.timing.tgmserver.xml.SrvHandlerInterface;

import java.io.PrintStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SrvSwitchHisHandler extends AbstractHandler implements SrvHandlerInterface {
  /**
   * the configuration of the server
   */
  CfgSwitch cfg = new CfgSwitch();

  /**
   * Create an instance of this handler.
   *
   * @param os the stream receiving the trace output
   */
  public SrvSwitchHisHandler(PrintStream os) {
    super(os);
    // The child handlers are built from cfg.getOutputStream(), so giving cfg the same stream makes
    // their trace go where this handler's trace goes.
    cfg.setOutputStream(os);
  }

  /**
   * Implementation of the interface <TT>SrvHandlerInterface</TT>
   *
   * @return the configuration of the server
   *
   * @see cern.accsoft.timing.tgmserver.xml.SrvHandlerInterface
   */
  public SrvConfigInterface getSrvConfig() {
    // Returns the live cfg object, which is filled one end tag at a time; calling it before the
    // enclosing element ends gives only the values stored so far.
    return cfg;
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
   * @throws Exception if any error occurs
   */
  public void CloseTag() throws Exception {
  }

  /**
   * @see org.xml.sax.ContentHandler#startElement
   */
  public void startElement(String namespaceURI, String localName, String qName,
      Attributes attributs) throws SAXException {

    // While a child is active, every start tag is routed to it, so a MACHINE tag inside an open
    // CONDITION is not taken as a new child here.
    if (nestedHandler != null) {
      nestedHandler.startElement(namespaceURI, localName, qName, attributs);
    } else {

      // Names are matched exactly and case-sensitively on qName; unknown tags with no active child
      // are silently ignored.
      if (qName.equals("MACHINE")) { // machine name handler

        try {
          // printOpenTag raises the shared static indent level first, so attributes printed by the
          // child's OpenTag are indented one step deeper.
          printOpenTag("MACHINE");
          nestedHandler = new SwMachineHandler(cfg);
          nestedHandler.OpenTag(attributs);
        } catch (Exception ex) {
          // Wrapping the failure in SAXException stops the parse and keeps the original exception
          // as the cause.
          throw new SAXException("Error processing MACHINE tag", ex);
        }
      } else if (qName.equals("NAME")) { // server name handler

        try {
          printOpenTag("NAME");
          nestedHandler = new SwNameHandler(cfg);
          nestedHandler.OpenTag(attributs);
        } catch (Exception ex) {
          throw new SAXException("Error processing NAME tag", ex);
        }
      } else if (qName.equals("CLASS")) { // implementation class name handler

        try {
          printOpenTag("CLASS");
          nestedHandler = new SwClassHandler(cfg);
          nestedHandler.OpenTag(attributs);
        } catch (Exception ex) {
          throw new SAXException("Error processing CLASS tag", ex);
        }
      } else if (qName.equals("CONDITION")) { // condition handler

        try {
          printOpenTag("CONDITION");
          // SwCondHandler.OpenTag keeps the TRIGGER and SRVNAME attribute values, which the
          // CONDITION branch of endElement reads back.
          nestedHandler = new SwCondHandler(cfg);
          nestedHandler.OpenTag(attributs);
        } catch (Exception ex) {
          throw new SAXException("Error processing CONDITION tag", ex);
        }
      }
    }
  }

  /**
   * @see org.xml.sax.ContentHandler#endElement
   */
  public void endElement(String namespaceURI, String localName, String qName)
      throws SAXException {

    // End tags arriving with no active child are ignored, including the end tag of the enclosing
    // server element.
    if (nestedHandler != null) {
      if (qName.equals("MACHINE")) { // machine name handler

        try {
          // The cast relies on the matching start tag having created a SwMachineHandler; the name
          // comes from the text that MachineHandler.characters collected.
          SwMachineHandler handler = (SwMachineHandler) nestedHandler;
          String mchName = handler.getMachineName();
          cfg.setMachine(mchName);

          // Printing the data before the close tag keeps the element on one trace line, e.g.
          // <MACHINE>SPS</MACHINE>, because lastAction becomes 'I' and the close tag is not
          // re-indented.
          printTagData(mchName);
          printCloseTag("MACHINE");

          nestedHandler.CloseTag();
          // Clearing nestedHandler hands routing back to this handler so the next child tag can be
          // recognized.
          nestedHandler = null;
        } catch (Exception ex) {
          throw new SAXException("Error processing MACHINE tag", ex);
        }
      } else if (qName.equals("NAME")) { // server name handler

        try {
          SwNameHandler handler = (SwNameHandler) nestedHandler;
          String name = handler.getName();
          cfg.setName(name);

          printTagData(name);
          printCloseTag("NAME");

          nestedHandler.CloseTag();
          nestedHandler = null;
        } catch (Exception ex) {
          throw new SAXException("Error processing MACHINE tag", ex);
        }
      } else if (qName.equals("CLASS")) { // implementation class name handler

        try {
          SwClassHandler handler = (SwClassHandler) nestedHandler;
          String name = handler.getImplClassName();
          cfg.setImpClassName(name);

          printTagData(name);
          printCloseTag("CLASS");

          nestedHandler.CloseTag();
          nestedHandler = null;
        } catch (Exception ex) {
          throw new SAXException("Error processing MACHINE tag", ex);
        }
      } else if (qName.equals("CONDITION")) { // condition handler

        try {
          SwCondHandler handler = (SwCondHandler) nestedHandler;
          // The trigger and the server name come from separate attributes; either is null if its
          // attribute was absent.
          cfg.addTgmCondition(handler.getCondition(), handler.getSrvName());

          // CONDITION carries only attributes, so no data is printed and the close tag follows '>'
          // on a new line.
          printCloseTag("CONDITION");

          nestedHandler.CloseTag();
          nestedHandler = null;
        } catch (Exception ex) {
          throw new SAXException("Error processing CONDITION tag", ex);
        }
      } else {
        // Any other end tag seen while a child is active is forwarded to that child.
        nestedHandler.endElement(namespaceURI, localName, qName);
      }
    }
  }
}
