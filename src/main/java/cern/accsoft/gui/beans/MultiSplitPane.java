package cern.accsoft.gui.beans;

import org.jdesktop.swingx.JXMultiSplitPane;

/**
 * A panel split into several resizable areas by a {@link MultiSplitLayout}.
 */
public class MultiSplitPane extends JXMultiSplitPane {

    private static final long serialVersionUID = 1L;

    public MultiSplitPane() {
        super();
        // Installs this package's subclass as the layout, which keeps the SwingX layout behaviour.
        setLayout(new MultiSplitLayout());
    }
}
