package cern.accsoft.gui.frame;

import java.awt.Color;
import java.awt.Component;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

/**
 * A desktop pane that carries a name, an icon and a closable flag as bound properties, firing
 * property change events under the PROPERTY_ constants.
 */
public class Workspace extends JDesktopPane {

    private static final long serialVersionUID = -8455051940932871098L;

    /** The name of the 'name' property. */
    static String PROPERTY_NAME = "name";

    /** The name of the 'icon' property. */
    static String PROPERTY_ICON = "icon";

    /** The name of the 'is closable' property. */
    static String PROPERTY_CLOSABLE = "closable";

    /** The name of the workspace as shown on the tabbed pane */
    private String name;

    /** The icon for the workspace */
    private Icon icon;

    /** Whether the workspace can be closed manually */
    private boolean closable;

    public Workspace(String name) {
	this(name, null);
    }

    public Workspace(String name, Icon icon) {
	if (name == null) {
	    throw new IllegalArgumentException("Workspace name must be specified");
	}
	// The setters are final, so calling them from the constructor cannot reach a subclass override
	// before construction ends.
	setName(name);
	setIcon(icon);
	// a workspace is not closable by default
	setClosable(false);
	setBackground(new Color(0xccccff));		
    }

    /**
     * @return the identifier of the Workspace
     */
    public final String getName() {
	return name;
    }

    public final void setName(String name) {
	if (name == null) {
	    throw new IllegalArgumentException("Workspace name cannot be null!");
	}
	// Compares references, so the event is only fired when a different object is set.
	if (this.name != name) {
	    String oldName = this.name;
	    this.name = name;
	    firePropertyChange(PROPERTY_NAME, oldName, name);
	}
    }

    /**
     * Sets the icon for this workspace.
     * 
     * @param icon the icon for the workspace.
     */
    public final void setIcon(Icon icon) {
	if (this.icon != icon) {
	    Icon oldIcon = this.icon;
	    this.icon = icon;
	    firePropertyChange(PROPERTY_ICON, oldIcon, icon);
	}
    }

    /** @return the icon for the workspace. */
    public final Icon getIcon() {
	return icon;
    }

    /** Return true if the workspace can be closed manually. */
    public final boolean isClosable() {
	return closable;
    }

    /** Sets whether the workspace can be closed manually. */
    public final void setClosable(boolean closable) {
	if (this.closable != closable) {
	    this.closable = closable;
	    // The guard above ensures the flag changed, so the old value is always the negation of the
	    // new one.
	    firePropertyChange(PROPERTY_CLOSABLE, (!closable), closable);
	}
    }

    public void add(InternalFrame frame) {
	super.add(frame.getJInternalFrame());
    }

    /**
     * Removing a frame also marks it closed.
     */
    public void remove(InternalFrame frame) {
	super.remove(frame.getJInternalFrame());
	frame.setClosed(true);
    }

    /**
     * Returns null when the component at index is not an InternalFrame; an index out of range
     * throws from getComponent.
     */
    public InternalFrame getInternalFrame(int index) {
	Component c = getComponent(index);
	if (c instanceof InternalFrame) {
	    return (InternalFrame) c;
	} else {
	    return null;
	}
    }

    /**
     * Frames that are not InternalFrame instances are skipped; an empty array is returned when
     * none match.
     */
    public InternalFrame[] getInternalFrames() {
	JInternalFrame[] allFrames = getAllFrames();
	List<InternalFrame> internalFrames = new LinkedList<InternalFrame>();
	for (int i = 0; i < allFrames.length; i++) {
	    if (allFrames[i] instanceof InternalFrame) {
		internalFrames.add((InternalFrame) allFrames[i]);
	    }
	}
	return internalFrames
		.toArray(new InternalFrame[internalFrames.size()]);
    }

    public void setSelectedInternalFrame(InternalFrame frame) {
	super.setSelectedFrame(frame.getJInternalFrame());
    }

    /**
     * Null when nothing is selected or the selected frame is not an InternalFrame.
     */
    public InternalFrame getSelectedInternalFrame() {
	JInternalFrame frame = super.getSelectedFrame();
	if (frame instanceof InternalFrame) {
	    return (InternalFrame) frame;
	} else {
	    return null;
	}
    }

    public String toString() {
	return "Workspace[" + getName() + "]";
    }
}
