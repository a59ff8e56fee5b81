package cern.accsoft.gui.beans;

/**
 * Layout of a {@link MultiSplitPane}: a tree of rows and columns of named leaves separated by dividers, as SwingX's
 * {@link org.jdesktop.swingx.MultiSplitLayout} lays it out (its model is built with {@code parseModel}).
 */
public class MultiSplitLayout extends org.jdesktop.swingx.MultiSplitLayout {

    public MultiSplitLayout() {
        super();
    }

    /**
     * Lays out the given node tree; components are placed by matching their add constraint to a
     * leaf name.
     */
    public MultiSplitLayout(Node model) {
        super(model);
    }
}
