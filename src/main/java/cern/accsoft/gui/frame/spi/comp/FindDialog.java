/*
 * Wraps a find panel for a searchable component in a non-modal dialog, so the user can keep
 * working in the searched component while it is open.
 */
package cern.accsoft.gui.frame.spi.comp;

import java.awt.Dialog;
import java.awt.Frame;

import org.jdesktop.swingx.JXDialog;
import org.jdesktop.swingx.JXFindPanel;
import org.jdesktop.swingx.Searchable;

/**
 * Non-modal dialog to find text in a {@link Searchable}, such as a {@link TextPane}.
 */
public class FindDialog extends JXDialog {

    private static final long serialVersionUID = 1L;

    public FindDialog(Searchable searchable, Frame owner) {
        super(owner, new JXFindPanel(searchable));
        init();
    }

    public FindDialog(Searchable searchable, Dialog owner) {
        super(owner, new JXFindPanel(searchable));
        init();
    }

    private void init() {
        setTitle("Find");
        setModal(false);
        // Packing first gives the dialog its size, which centring on the owner needs.
        pack();
        setLocationRelativeTo(getOwner());
    }
}
