package cern.accsoft.gui.list;

import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXList;

/**
 * This is a thread safe {@link JList} derivate.
 */
public class ThreadsafeList extends JXList {
	/**
	 * UID for java serialization.
	 */
	private static final long serialVersionUID = 7989858528262149483L;

	/**
	 * Constructor.
	 * 
	 * @param dataModel
	 *            Model this list is holding.
	 * @param filterEnabled
	 *            True if this list should support filtering.
	 */
	public ThreadsafeList(final ListModel dataModel,
			final boolean filterEnabled) {
		super(dataModel, filterEnabled);
	}

    /**
     * {@inheritDoc}
     * 
     * @see javax.swing.JComponent#revalidate()
     */
    @Override
    public void revalidate() {
        // Swing components must be touched on the event dispatch thread; calls from other threads
        // are queued there instead of running directly.
        if (SwingUtilities.isEventDispatchThread()) {
            revalidateImpl();
        } else {
            // invokeLater does not wait, so the revalidation happens after this method returns.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    revalidateImpl();
                }
            });
        }
    }
    
    /**
     * {@inheritDoc}
     * 
     * @see javax.swing.JComponent#repaint()
     */
    @Override
    public void repaint() {
        if (SwingUtilities.isEventDispatchThread()) {
            repaintImpl();
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    repaintImpl();
                }
            });
        }
    }
    
    /**
     * Calls the super implementation of revalidate.
     */
    private void revalidateImpl() {
        // Bypasses the thread check above; call only from the event dispatch thread.
        super.revalidate();
    }
    
    /**
     * Calls the super implementation of repaint.
     */
    private void repaintImpl() {
        super.repaint();
    }
    
}
