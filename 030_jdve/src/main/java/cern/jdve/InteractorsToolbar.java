package cern.jdve;

import java.awt.Component;
import javax.swing.AbstractButton;
import javax.swing.JToolBar;

/**
 * A toolbar holding the buttons of a chart's interactors; callers may add their own components.
 */
public class InteractorsToolbar extends JToolBar {
    private static final long serialVersionUID = 1L;
    private boolean editionEnabled = true;
    private boolean editionComboVisible = true;

    public InteractorsToolbar() {
        setFloatable(false);
    }

    /** Puts the toolbar components of the interactors on the toolbar. */
    void setInteractors(ChartInteractor[] interactors) {
        removeAll();
        for (ChartInteractor interactor : interactors) {
            for (Component c : interactor.getToolBarComponents()) {
                add(c);
            }
        }
        revalidate();
    }

    /** Clicks the button whose action command or name is the given one; returns false if none. */
    public boolean selectInteractorButton(String name) {
        for (Component c : getComponents()) {
            if (c instanceof AbstractButton) {
                AbstractButton b = (AbstractButton) c;
                if (name.equalsIgnoreCase(b.getActionCommand()) || name.equalsIgnoreCase(b.getName())) {
                    if (!b.isSelected()) {
                        b.doClick();
                    }
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isEditionEnabled() {
        return editionEnabled;
    }

    public void setEditionEnabled(boolean editionEnabled) {
        this.editionEnabled = editionEnabled;
    }

    public boolean isEditionComboVisible() {
        return editionComboVisible;
    }

    public void setEditionComboVisible(boolean editionComboVisible) {
        this.editionComboVisible = editionComboVisible;
    }
}
