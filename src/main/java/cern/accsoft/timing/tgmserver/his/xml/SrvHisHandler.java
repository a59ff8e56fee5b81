/*
 * Reads the history service's XML configuration with SAX and fills one CfgHis object, which
 * callers obtain through getSrvConfig. At most one child handler is active at a time. startElement
 * picks the child by tag name (MACHINE, NAME, CLASS, WPATH or STPATH) and from then on forwards
 * all events to it. When the tag of the same name closes, endElement copies the child's parsed
 * value into the config, closes the child and clears it. The config carries the same output stream
 * used to echo tags, and each child handler takes its stream from it. Elements with other names at
 * this level are ignored.
 */
package cern.accsoft.timing.tgmserver.his.xml;

import cern.accsoft.timing.tgmserver.SrvConfigInterface;
import cern.accsoft.timing.tgmserver.his.CfgHis;
import cern.accsoft.timing.tgmserver.xml.AbstractHandler;
import cern.accsoft.timing.tgmserver.xml.SrvHandlerInterface;

import java.io.PrintStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * xml SAX parser of configuration information of TGM History
 * service manager.
 * 
 * handler is created on particular task basis
 * 
 * config object is accessed via SrvConfigInterface
 * 
 */
public class SrvHisHandler  extends AbstractHandler implements SrvHandlerInterface {
    /**
     * Created together with the handler and updated as tags close; getSrvConfig returns this same
     * instance, so it is only complete once parsing has ended.
     */
    CfgHis cfg = new CfgHis();
    /**
     * constructor for TGM History handler
     * 
     * @param os - used output stream
     */
    public SrvHisHandler(PrintStream os)
    {
        super(os);
        // The child handlers are built from cfg and read their stream from it, so the stream must
        // be set before the first tag arrives.
        cfg.setOutputStream(os);
    }
    
    /**
     * acces to task configuration object
     * 
     * @return config object
     */
    public SrvConfigInterface getSrvConfig()
    {
        return cfg;
    }
    
    /**
     * called by parser at begin
     */
    public void OpenTag(Attributes attributs) throws Exception {
        //no handling of open tag at this level       
    }

    /**
     * called by parser at end
     */
    public void CloseTag() throws Exception {
        //no handling of close tag  at this level        
    }
    
    /**
     * called by parser at the start of every tag
     */
    public void startElement(String namespaceURI, String localName, String qName,
            Attributes attributs) throws SAXException {
        
        // While a child is active, every start tag goes to it, even one with a name listed below,
        // so a MACHINE nested inside another element does not start a new child here.
        if(nestedHandler != null) //if there is nested handler
        {    nestedHandler.startElement(namespaceURI, localName, qName, attributs);
            return;
        } 
        // Each recognised tag echoes itself, installs a fresh child handler and lets it read the
        // attributes; any failure is rethrown as a SAXException naming the tag.
        if(qName.equals("MACHINE"))
        {
            try {
                printOpenTag("MACHINE");
                nestedHandler = new HisMachineHandler(cfg);
                nestedHandler.OpenTag(attributs);
            } catch (Exception ex) {
                throw new SAXException("Error processing MACHINE tag", ex);
            }
            return;
        }   
        if(qName.equals("NAME"))
        {
            try {
                printOpenTag("NAME");
                nestedHandler = new HisNameHandler(cfg);
                nestedHandler.OpenTag(attributs);
            } catch (Exception ex) {
                throw new SAXException("Error processing NAME tag", ex);
            }
            return;
        } 
        if(qName.equals("CLASS"))
        {
            try {
                printOpenTag("CLASS");
                nestedHandler = new HisClassHandler(cfg);
                nestedHandler.OpenTag(attributs);
            } catch (Exception ex) {
                throw new SAXException("Error processing CLASS tag", ex);
            }
            return;
        }       
        // WPATH and STPATH are matched through their handlers' TAG constants, the same names
        // endElement tests when the child is closed.
        if(qName.equals(HisWPathHandler.TAG))
        {
            try {
                printOpenTag(HisWPathHandler.TAG);
                nestedHandler = new HisWPathHandler(cfg);
                nestedHandler.OpenTag(attributs);
            } catch (Exception ex) {
                throw new SAXException("Error processing " + HisWPathHandler.TAG
                        + " tag", ex);
            }
            return;
        }         
        if(qName.equals(HisSTPathHandler.TAG))
        {
            try {
                printOpenTag(HisSTPathHandler.TAG);
                nestedHandler = new HisSTPathHandler(cfg);
                nestedHandler.OpenTag(attributs);
            } catch (Exception ex) {
                throw new SAXException("Error processing " + HisSTPathHandler.TAG
                        + " tag", ex);
            }
            return;
        }         
    }
    
    /**
     * called by parser at the end of every tag
     * 
     */
    public void endElement(String namespaceURI, String localName,
            String qName) throws SAXException {
        //if there is nested handler delegate
        if(nestedHandler != null)
        {    
            // The closing tag's name, not the child's type, selects the branch, so if a child of
            // another kind is active the cast throws ClassCastException, which is reported as a
            // SAXException.
            if(qName.equals("MACHINE"))
            {
                try {
                    HisMachineHandler h = (HisMachineHandler) nestedHandler;
                    String name = h.getMachineName();
                    cfg.addMachine(name);
                    printTagData(name);
                    printCloseTag("MACHINE");
                    nestedHandler.CloseTag();
                    // Clearing the child returns control to this level, so the next start tag is
                    // matched against the names above again.
                    nestedHandler = null;
                } catch (Exception ex) {
                    throw new SAXException("Error processing MACHINE tag", ex);
                }
                return; //sax handler has not been called
            }   
            if(qName.equals("NAME"))
            {
                try {
                    HisNameHandler h = (HisNameHandler) nestedHandler;
                    String name = h.getName();
                    cfg.setName(name);
                    printTagData(name);
                    printCloseTag("NAME");
                    nestedHandler.CloseTag();
                    nestedHandler = null;
                } catch (Exception ex) {
                    throw new SAXException("Error processing NAME tag", ex);
                }
                return; //sax handler has not been called
            }            
            if(qName.equals("CLASS"))
            {
                try {
                    HisClassHandler h = (HisClassHandler) nestedHandler;
                    String name = h.getImplClassName();
                    cfg.setImpClassName(name);
                    printTagData(name);
                    printCloseTag("CLASS");
                    nestedHandler.CloseTag();
                    nestedHandler = null;
                } catch (Exception ex) {
                    throw new SAXException("Error processing CLASS tag", ex);
                }
                return; //sax handler has not been called
            }
            if(qName.equals(HisWPathHandler.TAG))
            {
                try {
                    HisWPathHandler h = (HisWPathHandler) nestedHandler;
                    // getWritePath returns null when the element had no text, because the child
                    // only sets its value in characters; that null is then stored in the config.
                    String name = h.getWritePath();
                    cfg.setWkPath(name);
                    printTagData(name);
                    printCloseTag(HisWPathHandler.TAG);
                    nestedHandler.CloseTag();
                    nestedHandler = null;
                } catch (Exception ex) {
                    throw new SAXException("Error processing " + HisWPathHandler.TAG
                            + " tag", ex);
                }
                return; //sax handler has not been called
            }
            if(qName.equals(HisSTPathHandler.TAG))
            {
                try {
                    HisSTPathHandler h = (HisSTPathHandler) nestedHandler;
                    // The path comes back trimmed, since the child trims the text accumulated over
                    // all character chunks; for example, text "  /a/b \n" yields "/a/b".
                    String name = h.getSTPath();
                    cfg.setSTPath(name);
                    printTagData(name);
                    printCloseTag(HisSTPathHandler.TAG);
                    nestedHandler.CloseTag();
                    nestedHandler = null;
                } catch (Exception ex) {
                    throw new SAXException("Error processing " + HisSTPathHandler.TAG
                            + " tag", ex);
                }
                return; //sax handler has not been called
            }
            // Closing tags with other names belong to the child's own nested elements and are
            // forwarded to it; with no child active, an end tag is ignored.
            nestedHandler.endElement(namespaceURI, localName, qName);
        }
    }
    
}
