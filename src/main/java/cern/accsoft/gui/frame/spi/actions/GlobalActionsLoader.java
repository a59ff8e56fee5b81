/*
 * Builds one shared instance that, on construction, parses the GlobalActions.xml resource beside
 * this class, finds the first "defs" element under the root and indexes each of its child elements
 * by its id (or xml:id) attribute. loadAction looks an element up by id and builds a new SwingX
 * action from it. The action is bound when a "bound" attribute is present and targetable
 * otherwise, and optional attributes then fill in mnemonic, icons, accelerator, description, group
 * and toggle state. If reading or parsing fails, the error is printed to standard error and the
 * map stays null, so later lookups return null.
 */
package cern.accsoft.gui.frame.spi.actions;

import cern.accsoft.gui.frame.images.IconSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.jdesktop.swingx.action.AbstractActionExt;
import org.jdesktop.swingx.action.ActionFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class provides methods for getting actions which are defined in an XML file. Each global action id is unique.
 * 
 */
public class GlobalActionsLoader {
	
	/**
	 * Resolved relative to this class's package by getResourceAsStream.
	 */
	private static final String GLOBAL_ACTIONS_FILE = "GlobalActions.xml";
	private static GlobalActionsLoader INSTANCE;
	/**
	 * Maps each action id to its XML element. It stays null until the first id is stored, which is
	 * why every reader checks for null.
	 */
	private Map<String, Element> actionElements;
	
	private GlobalActionsLoader() {
		loadActionsFile();
	}
	
	/**
	 * Locking on the class makes concurrent first callers share one instance, so the file is
	 * parsed only once.
	 */
	public static GlobalActionsLoader getInstance() {
		synchronized (GlobalActionsLoader.class) {
			if (INSTANCE == null) {
				INSTANCE = new GlobalActionsLoader();
			}
			return INSTANCE;
		}
	}
	
	/**
	 * Builds a new action object on each call for a known id, so callers such as ActionManagerExt
	 * register the result to reuse it. An unknown id or a failed load gives null.
	 */
	public Action loadAction(String id) {
		synchronized (this) {
			if (actionElements != null) {
				Element actionElem = actionElements.get(id);
				if (actionElem != null) {
					return createAction(actionElem);
				} else {
					return null;
				}
			} else {
				return null;
			}
		}
	}
	
	/**
	 * Gives null rather than an empty array when nothing was loaded.
	 */
	public String[] getGlobalActionNames() {
		if (actionElements != null) {
			return actionElements.keySet().toArray(new String[actionElements.size()]);
		}
		
		return null;
	}
	
	private void loadActionsFile() {
		InputStream stream = null;
		try {
			// create the factory
			DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
			builderFactory.setNamespaceAware(true);
			
			// use the factory to take an instance of the document builder
			DocumentBuilder builder;
			Document document;
			
			// parse using the builder to get the DOM mapping of the XML file
			builder = builderFactory.newDocumentBuilder();
			// When the resource is missing, the stream is null and parse throws, which the catch
			// below reports.
			stream = GlobalActionsLoader.class.getResourceAsStream(GLOBAL_ACTIONS_FILE);
			document = builder.parse(stream);
			
			NodeList nodeList = document.getDocumentElement().getChildNodes();
			Node node;
			Element element;
			
			// Only the first element whose local name is "defs" is read, and the break skips any
			// later ones. The local name ignores any prefix because the factory is namespace
			// aware.
			for (int i = 0; i < nodeList.getLength(); i++) {
				node = nodeList.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					element = (Element) node;
					if ("defs".equals(node.getLocalName())) {
						loadActions(element);
						break;
					}
				}
			}
		} catch (Exception ex) {
			System.err.println("Exception while loading global actions: " + ex.getMessage());
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException ioe) {
					System.err.println("Exception while closing file stream: " + ioe.getMessage());
				}
			}
		}
	}
	
	private void loadActions(Element defsElement) {
		NodeList elemNodes = defsElement.getChildNodes();
		Node node;
		for (int i = 0; i < elemNodes.getLength(); i++) {
			node = elemNodes.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				putIdentifier((Element) node);
			}
		}
	}
	
	/**
	 * Element.getAttribute returns "" for a missing attribute, so an empty value is treated as
	 * absent before falling back to the "xml:id" name.
	 */
	private String getId(Element elem) {
		// try id first
		String value = elem.getAttribute("id");
		if ("".equals(value)) { // -> "" if not specified
			// second try xml:id
			value = elem.getAttribute("xml:id");
		}
		return value;
	}
	
	/**
	 * Elements with no id are skipped. A later element with the same id replaces the earlier one
	 * in the map.
	 */
	private void putIdentifier(Element elem) {
		String id = getId(elem);
		if ((id != null) && (id.length() > 0)) {
			putIdentifier(id, elem);
		}
	}
	
	private void putIdentifier(String idvalue, Element element) {
		if (actionElements == null) {
			actionElements = new HashMap<String, Element>();
		}
		actionElements.put(idvalue, element);
	}
	
	private Action createAction(Element element) {
		String id = getId(element);
		String name = element.getAttribute("title");
		AbstractActionExt action = null;
		
		// Only presence matters: bound="false" still produces a bound action, since any non-empty
		// value counts.
		String isBound = getAttribute(element, "bound");
		
		if (isBound != null) {
			action = ActionFactory.createBoundAction(id, name, null);
			
		} else {
			action = ActionFactory.createTargetableAction(id, name);
		}
		
		String mnemonic = getAttribute(element, "mnemonic");
		if (mnemonic != null) {
			action.setMnemonic(mnemonic);
		}
		
		String icon = getAttribute(element, "icon");
		if (icon != null) {
			action.setLargeIcon(IconSource.getIcon(icon));
		}
		
		String smallIcon = getAttribute(element, "smallIcon");
		if (smallIcon != null) {
			action.setSmallIcon(IconSource.getIcon(smallIcon));
		}
		
		String accelerator = getAttribute(element, "accelerator");
		if (accelerator != null) {
			// KeyStroke.getKeyStroke parses strings such as "control S" and returns null for text
			// it cannot parse.
			action.setAccelerator(KeyStroke.getKeyStroke(accelerator));
		}
		
		String description = getAttribute(element, "description");
		if (description != null) {
			action.setLongDescription(description);
			action.setShortDescription(description);
		}
		
		String group = getAttribute(element, "group");
		if (group != null) {
			action.setGroup(group);
		}
		
		String isToggle = getAttribute(element, "isToggle");
		if (isToggle != null) {
			// Boolean.valueOf yields true only for "true", ignoring case, so a value like "yes"
			// gives a non-toggle action.
			action.setStateAction(Boolean.valueOf(isToggle));
		}
		
		return action;
	}
	
	/**
	 * Turns an empty attribute into null so that createAction can test for absence the same way
	 * for every attribute.
	 */
	private String getAttribute(Element elem, String attribute) {
		String value = elem.getAttribute(attribute);
		if (!"".equals(value)) {
			return value;
		} else {
			return null;
		}
	}
	
	public static void main(String[] args) {
		GlobalActionsLoader.getInstance().loadAction("delete-emp");
	}
	
}
