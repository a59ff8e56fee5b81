package cern.accsoft.gui.beans.spi;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class intended to transfer data to be used by beans and components through the clipboard on objects dragging where
 * the available Java flavors does not work. For a more specific implementation change the public data flavor
 * <B>genericFlavour</B> by something else like:
 * 
 * <PRE>
 * public static DataFlavor genericFlavour = new DataFlavor(String.class, &quot;&lt;content type&gt;&quot;);
 * </PRE>
 * 
 */
public class ClipboardData implements Transferable, ClipboardOwner {

	private static final Logger LOGGER = LoggerFactory.getLogger(ClipboardData.class);

	/**
	 * The data flavors supported by this object.
	 */
	private DataFlavor[] supportedFlavors = { genericFlavour };

	/**
	 * Stored data object. This may be an arbitrary object.
	 */
	private Object dataObject;

	/**
	 * Data flavour shared by all instances. Each constructor call replaces it with a flavour built from the class of
	 * the stored object and the given presentable name.
	 */
	public static DataFlavor genericFlavour;

	/**
	 * Constructor from the <CODE>ClipboardData</CODE> class. The parameter <B>data</B> can be an arbitrary object and
	 * its class, together with the given name, is used to build the <B>genericFlavour</B> object.
	 * 
	 * @param data Initial object contained in the format.
	 * @param mimetype Human presentable name of the data flavour.
	 */
	public ClipboardData(Object data, String mimetype) {
		dataObject = data;
		try {
			// The flavour is static, so building a new instance replaces the shared flavour; each
			// instance keeps its own flavour in supportedFlavors.
			genericFlavour = new DataFlavor(Class.forName(data.getClass().getName()), mimetype);
		} catch (ClassNotFoundException e) {
			if (LOGGER.isErrorEnabled()) {
				LOGGER.error("", e);
			}
		}
		// If the flavour could not be built, this array holds the previous static flavour, or null
		// for the first instance.
		supportedFlavors = new DataFlavor[] { genericFlavour };
	}

	/**
	 * Returns the array of flavors in which it can provide the data.
	 * 
	 * @return Array containing only the <CODE>genericFlavour</CODE> defined in this class.
	 */
	public synchronized DataFlavor[] getTransferDataFlavors() {
		return supportedFlavors;
	}

	/**
	 * Tells whether or not this object supports the given flavor.
	 * 
	 * @param lookupFlavor The requested flavour.
	 * @return boolean <CODE>true</CODE> if and only if the given flavor is equal to one 1 of the supported flavors.
	 */
	public boolean isDataFlavorSupported(DataFlavor lookupFlavor) {
		// Compares against this instance's own flavour in the supportedFlavors array.
		return (lookupFlavor.equals(supportedFlavors[0]));
	}

	/**
	 * Returns the Transferable's data in the requested DataFlavor if possible.
	 * 
	 * @param flavour The requested flavour.
	 * @return Object The data.
	 */
	public synchronized Object getTransferData(DataFlavor flavour) throws UnsupportedFlavorException {
		if (flavour.equals(supportedFlavors[0])) {
			return dataObject;
		} else {
			// The exception reports the current static flavour rather than the flavour that was
			// requested.
			throw new UnsupportedFlavorException(genericFlavour);
		}
	}

	/**
	 * Interface implementations for ClipboardOwner.
	 * 
	 * @param clip System Clipboard
	 * @param contents <CODE>Transferable</CODE> object implementing this.
	 */
	public void lostOwnership(Clipboard clip, Transferable contents) {
		if (LOGGER.isErrorEnabled()) {
			// Logged at error level even though losing ownership happens whenever another owner
			// takes the clipboard.
			LOGGER.error(getClass().getName() + " has lost clipboard ownership");
		}
	}
}
