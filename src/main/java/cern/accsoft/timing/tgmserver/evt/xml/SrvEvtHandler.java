package cern.accsoft.timing.tgmserver.evt.xml;

import cern.accsoft.timing.tgmserver.SrvConfigInterface;
import cern.accsoft.timing.tgmserver.evt.CfgEvt;
import cern.accsoft.timing.tgmserver.xml.AbstractHandler;
import cern.accsoft.timing.tgmserver.xml.SrvHandlerInterface;

import java.io.PrintStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * XML handler for the whole event server configuration. This is the first level handler. This handler knows how
 * to handle nested tag such as 'MACHINE', 'NAME' and 'CLASS'.
 */
public class SrvEvtHandler extends AbstractHandler implements SrvHandlerInterface {
   /**
    * Event server configuration.
    */
   private CfgEvt cfg = new CfgEvt();

   /**
    * @param os the output stream.
    */
   public SrvEvtHandler(PrintStream os) {
      super(os);
      // Nested handlers take their stream from cfg, so it must match the stream given to this
      // handler.
      cfg.setOutputStream(os);
   }

   /**
    * Get the Event Server configuration parsed by this Object.
    */
   public SrvConfigInterface getSrvConfig() {
      return cfg;
   }

   /**
    * Nothing to be done in this function since nested handlers are taking care of the open of the tags for which
    * they are handling the contents.
    * 
    * @param attributs the tag's attributs. Not used.
    */
   public void OpenTag(Attributes attributs) throws Exception {
      return;
   }

   /**
    * Nothing to be done in this function since nested handlers are taking care of the close of the tags for which they
    * are handling the contents.
    */
   public void CloseTag() throws Exception {
      return;
   }

   /**
    * Receive notification of the start of an element. If this handler is not currently handling an other element
    * ('nestedHandler' is null) it's looking for contents to start an other handler. In that case, it will open a
    * handler for the specific tag which it has found.
    * 
    * @param namespaceURI : the element namespace.
    * @param localName : the localName of the element.
    * @param qName : the element name.
    * @param attributs : a list of attributes of the element.
    * @exception SAXException : if a nested handler can't be opened.
    */
   public void startElement(String namespaceURI, String localName, String qName, Attributes attributs)
         throws SAXException {

      /* If current handler has created a subHandler, call its startElement */
      if (nestedHandler != null) {
         nestedHandler.startElement(namespaceURI, localName, qName, attributs);
         return;
      }

      /* Else check for events tag */
      if (qName.equals("MACHINE")) {
         try {
            printOpenTag("MACHINE");
            nestedHandler = new EvtMachineHandler(cfg);
            nestedHandler.OpenTag(attributs);
         } catch (Exception ex) {
            throw new SAXException("Error processing MACHINE tag", ex);
         }
         return;
      }

      /* Name */
      if (qName.equals("NAME")) {
         try {
            printOpenTag("NAME");
            nestedHandler = new EvtNameHandler(cfg);
            nestedHandler.OpenTag(attributs);
         } catch (Exception ex) {
            throw new SAXException("Error processing NAME tag", ex);
         }
         return;
      }

      /* Class */
      if (qName.equals("CLASS")) {
         try {
            printOpenTag("CLASS");
            nestedHandler = new EvtClassHandler(cfg);
            nestedHandler.OpenTag(attributs);
         } catch (Exception ex) {
            throw new SAXException("Error processing CLASS tag", ex);
         }
         return;
      }

   }

   /**
    * Receive notification of the end of an element. The data of a finished nested tag is stored in the
    * configuration and the nested handler is closed; other end tags are passed to the nested handler.
    * 
    * @param namespaceURI The Namespace URI, or the empty string if the element has no Namespace URI or if Namespace
    *        processing is not being performed.
    * @param localName The local name (without prefix), or the empty string if Namespace processing is not being
    *        performed.
    * @param qName The qualified name (with prefix), or the empty string if qualified names are not available.
    */
   public void endElement(String namespaceURI, String localName, String qName)
         throws SAXException {

      if (nestedHandler != null) {

         /*
          * Machine...
          */
         if (qName.equals("MACHINE")) {
            try {
               EvtMachineHandler handler = (EvtMachineHandler) nestedHandler;
               String mchName = handler.getMachineName();
               cfg.addMachine(mchName);
               printTagData(mchName);
               printCloseTag("MACHINE");
               nestedHandler.CloseTag();
               nestedHandler = null;
            } catch (Exception ex) {
               throw new SAXException("Error processing MACHINE tag", ex);
            }
            return;
         }

         /*
          * Name...
          */
         if (qName.equals("NAME")) {
            try {
               EvtNameHandler handler = (EvtNameHandler) nestedHandler;
               String name = handler.getName();
               cfg.setName(name);
               printTagData(name);
               printCloseTag("NAME");
               nestedHandler.CloseTag();
               nestedHandler = null;
            } catch (Exception ex) {
               throw new SAXException("Error processing NAME tag", ex);
            }
            return;
         }

         /*
          * Class...
          */
         if (qName.equals("CLASS")) {
            try {
               EvtClassHandler handler = (EvtClassHandler) nestedHandler;
               String name = handler.getImplClassName();
               cfg.setImpClassName(name);
               printTagData(name);
               printCloseTag("CLASS");
               nestedHandler.CloseTag();
               nestedHandler = null;
            } catch (Exception ex) {
               throw new SAXException("Error processing CLASS tag", ex);
            }
            return;
         }

         // Inner end tags are passed on, so the nested handler stays open until its own closing
         // tag.
         nestedHandler.endElement(namespaceURI, localName, qName);
      }
   }
}
