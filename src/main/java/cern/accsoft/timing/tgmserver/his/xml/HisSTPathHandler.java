package cern.accsoft.timing.tgmserver.his.xml;

import cern.accsoft.timing.tgmserver.his.CfgHis;
import cern.accsoft.timing.tgmserver.xml.AbstractHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * parser for the STPATH tag of History service manager
 * 
 */
class HisSTPathHandler extends AbstractHandler {
    public static final String TAG = "STPATH";
    
    /**
     * Stays null when the element carries no text, and getSTPath then returns null.
     */
    String path;
    private final StringBuilder text = new StringBuilder();
    /**
     * overriden default constructor
     * in additon to base class constructor initialises
     * output stream
     * @param cfg
     */
    public HisSTPathHandler(CfgHis cfg)
    {
        super(cfg.getOutputStream());
    }
    /**
     * gets Servcie Path parsed from xml
     * @return path
     */
    public String getSTPath()
    {
        return path;
    }
    
    /**
     * handler interface implementation
     */
    public void OpenTag(Attributes attributs) throws Exception {
       //ignore open tag
    }

    /**
     * handler interface implementation
     */
    public void CloseTag() {
        //ignore close tag
    }

    /**
     * handler interface implementation
     */
    public void startElement(String namespaceURI, String localName, String qName,
            Attributes attributs) throws SAXException {
        // Start tags are only forwarded to a nested handler; without one they are ignored.
        if(nestedHandler != null)
        {
            nestedHandler.startElement(namespaceURI, localName, qName, attributs);
            return;
        }   
    }
    
    /**
     * handler interface implementation
     */
    public void endElement(String namespaceURI, String localName,
            String qName) throws SAXException {
        
        // A closing tag whose name begins with STPATH ends the nested handler, if there is one.
        // Other closing tags are forwarded to it.
        if(nestedHandler != null && qName.startsWith(TAG))
        {   
            try {
                printCloseTag(qName);
                nestedHandler.CloseTag();
                nestedHandler = null;
            } catch (Exception ex) {
                throw new SAXException("Error processing " + qName
                        + " tag", ex);
            }
            return; 
        }
        if(nestedHandler != null)
        {
            nestedHandler.endElement(namespaceURI, localName, qName);
        }
    }
     
    /**
     * handler interface implementation
     */
    public void characters(char[] ch, int start, int length)
    throws SAXException {
        if(nestedHandler != null)
        {
            nestedHandler.characters(ch,start,length);
        }
        else 
        {
            // Text is trimmed before it is stored, so whitespace-only content gives an empty
            // string rather than null.
            text.append(ch, start, length);
            this.path = text.toString().trim();           
        }
        
    }
 
}
