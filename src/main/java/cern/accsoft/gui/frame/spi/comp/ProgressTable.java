/*
 * Shows one row per Progressable, stacked vertically in a scroll pane under a header row that uses
 * the same three-column grid, with columns for name, progress bar and cancel button.
 * addProgressable and removeProgressable keep a map from each progressable to its row panel, and
 * they queue the actual adding and removing of rows on the Swing event thread. Each row registers
 * itself as a progress listener when it is built, and it updates its label, bar and button from
 * the events it gets. Ending, failing or cancelling marks a row finished, which disables its
 * cancel button and enables the shared "Remove finished tasks" action offered in the popup menu.
 * That action, the delayed removal after a normal end and cancellation all go through the
 * mediator, so setProgressMediator must be called before any of them run.
 */
package cern.accsoft.gui.frame.spi.comp;

import cern.accsoft.gui.frame.Progressable;
import cern.accsoft.gui.frame.spi.ProgressListenerExt;
import cern.accsoft.gui.frame.spi.ProgressMediator;
import cern.accsoft.gui.frame.spi.images.IconSourceExt;
import cern.accsoft.gui.frame.spi.util.DelayedGUITask;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

import org.jdesktop.swingx.event.ProgressEvent;

/**
 * Instances of this class manage the visualization of instances of <code>Progressable</code>. Every progressable element
 * is represented by a JProgressBar in this component.
 * 
 * @see cern.accsoft.gui.frame.Progressable
 * @see cern.accsoft.gui.frame.spi.ProgressMediator
 */
public class ProgressTable extends JPanel {

    // --------------------------------------------------------------------------------

    private static final long serialVersionUID = 8568144935305858579L;

    /**
     * Preferred size of each row panel. The header uses its own 300x20 size instead.
     */
    private static final Dimension PROGRESS_PANEL_PREFERRED_SIZE = new Dimension(500, 40);

    private static final Dimension PROGRESS_PANEL_MIN_SIZE = new Dimension(400, 40);

    /**
     * Shared by each row's progress bar and the header's "Progress" label, so the middle column is
     * sized alike in both.
     */
    private static final Dimension PROGRESS_BAR_PREFERRED_SIZE = new Dimension(200, 24);

    /**
     * Fixes the cancel button to a 24x24 square. The header's 44-pixel "Cancel" column is derived
     * from this width.
     */
    private static final Dimension CANCEL_BUTTON_PREFERRED_SIZE = new Dimension(24, 24);

    /**
     * Vertical box holding one ProgressPanel per progressable. It is only changed inside Runnables
     * queued with invokeLater.
     */
    private JPanel pnlMain;

    /**
     * Created on the first add. Keyed by progressable, so a second add for the same progressable
     * replaces the panel mapped to it.
     */
    private Map<Progressable, ProgressPanel> progressSources;

    /**
     * Stays null until setProgressMediator is called. clear, the delayed removal in progressEnded
     * and progressCancelled all dereference it.
     */
    private ProgressMediator mediator;

    /**
     * Its enabled state is meant to reflect whether any row is finished; see setProgressFinished
     * and removeProgressable.
     */
    private Action clearAction;

    /**
     * Kept so that setPopupMenu can detach the previous listener before attaching a new one.
     */
    private PopupHandler popupHandler;

    // ----------------------------------------------------------------------------------

    public ProgressTable() {
        // initComponent must run first because initActions installs the popup listener on the
        // fully built panel.
        this.initComponent();
        this.initActions();
    }

    // ----------------------------------------------------------------------------------

    /**
     * Add the specified progressable, indicating that it's progress is to be graphically represented in this GUI
     * component.
     * 
     * @param progressable the progressable instance
     */
    public void addProgressable(Progressable progressable) {
        if (this.progressSources == null) {
            this.progressSources = new HashMap<Progressable, ProgressPanel>();
        }
        // The constructor registers the panel as a listener at once, so events arriving before the
        // queued add runs still update the panel, which is simply not visible yet.
        final ProgressPanel progressPanel = new ProgressPanel(progressable);
        this.progressSources.put(progressable, progressPanel);
        // The caller may be on any thread, so the change to the visible hierarchy is deferred to
        // the event thread.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                pnlMain.add(progressPanel);
                pnlMain.revalidate();
            }
        });
    }

    /**
     * Remove the specified progressable, indicating that it no more have do be handled here (i.e., its progress will not
     * be graphically represented by this instance).
     * 
     * @param p the progressable instance
     */
    public void removeProgressable(Progressable p) {
        // Before any add the map is null and the call does nothing.
        if (this.progressSources != null) {
            final ProgressPanel progressPanel = this.progressSources.get(p);
            // Unregistering first stops further progress events from reaching a panel that is
            // about to leave the display.
            progressPanel.disposePanel();
            this.progressSources.remove(p);
            // Removal and the recheck of the clear action run together on the event thread, after
            // any earlier queued adds.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    pnlMain.remove(progressPanel);
                    pnlMain.revalidate();
                    pnlMain.repaint();
                    // Recomputed from the remaining rows, because the removed row may have been
                    // the last finished one, and then the action must turn off again.
                    if (getFinishedPanels().length > 0) {
                        setClearActionEnabled(true);
                    } else {
                        setClearActionEnabled(false);
                    }
                }
            });
        }
    }

    /**
     * Use this method to link this component to its own ProgressMediator; to be used when this component is
     * instantiated manually.
     * 
     * @param newMediator a new ProgressMediator to be linked to this instance
     */
    public void setProgressMediator(ProgressMediator newMediator) {
        this.mediator = newMediator;
    }

    /**
     * Assign this instance the given <code>JPopupMenu</code> to be used as a react over the conditions defined for a
     * contextual menu.
     * 
     * @param menu the JPopupMenu to be used as contextual menu
     */
    public void setPopupMenu(JPopupMenu menu) {
        // Without removing the old handler, both menus would react to the same popup trigger.
        if (this.popupHandler != null) {
            removeMouseListener(this.popupHandler);
        }
        this.popupHandler = new PopupHandler(menu);
        addMouseListener(this.popupHandler);
    }

    /**
     * Returns the assigned popup menu for this instance, if any.
     * 
     * @return the assigned popup menu for this instance, if any.
     */
    public JPopupMenu getPopupMenu() {
        return (this.popupHandler != null) ? this.popupHandler.popup : null;
    }

    // -----------------------------------------------------------------------------

    private final void initComponent() {
        // The header goes north and the scrolled box of rows goes in the center, so the header
        // stays put while rows scroll.
        setLayout(new BorderLayout());
        add(new Header(), BorderLayout.NORTH);
        this.pnlMain = new JPanel();
        BoxLayout box = new BoxLayout(this.pnlMain, BoxLayout.Y_AXIS);
        this.pnlMain.setLayout(box);
        setBackground(Color.white);
        JScrollPane spMain = new JScrollPane(this.pnlMain);
        add(spMain, BorderLayout.CENTER);
    }

    /**
     * Builds the clear action, registers it under the key "clear" in the action map, and installs
     * a default popup menu whose only item is that action.
     */
    private final void initActions() {
        this.clearAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                clear();
            }
        };
        this.clearAction.putValue(Action.NAME, "Remove finished tasks");
        this.clearAction.putValue(Action.SMALL_ICON, IconSourceExt.getIconByName("icon.clear"));
        // Starts disabled because no row has finished yet.
        this.setClearActionEnabled(false);
        this.getActionMap().put("clear", this.clearAction);
        JPopupMenu popup = new JPopupMenu();
        popup.add(new JMenuItem(this.clearAction));
        this.setPopupMenu(popup);
    }

    private void setClearActionEnabled(boolean enabled) {
        this.clearAction.setEnabled(enabled);
    }

    /**
     * Returns a snapshot of the rows whose finished flag is set. If no progressable was ever
     * added, it returns an empty array.
     */
    private ProgressPanel[] getFinishedPanels() {
        if (this.progressSources != null) {
            Collection<ProgressPanel> finishedPanels = new ArrayList<ProgressPanel>();
            Iterator<ProgressPanel> iter = this.progressSources.values().iterator();
            while (iter.hasNext()) {
                ProgressPanel p = iter.next();
                if (p.isProgressFinished()) {
                    finishedPanels.add(p);
                }
            }
            return finishedPanels.toArray(new ProgressPanel[finishedPanels.size()]);
        }
        return new ProgressPanel[0];
    }

    /**
     * Works on a snapshot array, so changes that the mediator makes to progressSources while
     * removing each row do not disturb the loop.
     */
    private void clear() {
        ProgressPanel[] finishedPanels = getFinishedPanels();
        for (int i = 0; i < finishedPanels.length; i++) {
            this.mediator.removeProgressable(finishedPanels[i].progressable);
        }
    }

    /**
     * Column 0 is the only column with a nonzero weight (0.7), so all extra width goes to the name
     * column, and the bar and button columns keep their preferred widths. The single row has
     * weight 0.1 and so takes all extra height. Header and rows each build their own copy so their
     * columns are laid out with the same parameters.
     */
    private LayoutManager createProgressLayout() {
        GridBagLayout progressLayout = new GridBagLayout();
        progressLayout.columnWidths = new int[] {1, 1, 1};
        progressLayout.rowHeights = new int[] {1};
        progressLayout.columnWeights = new double[] {0.7, 0.0, 0.0};
        progressLayout.rowWeights = new double[] {0.1};
        return progressLayout;
    }

    // ==============================================================================

    /**
     * This is the actual component displaying the progress for the single progressable instance. It is updated when
     * progress events get notified.
     * 
     * <p>
     * See <code>Progressable</code> interface for further details.
     * </p>
     * 
     * @see cern.accsoft.gui.frame.Progressable
     */
    private class ProgressPanel extends JPanel implements ProgressListenerExt {

        private static final long serialVersionUID = -5424045993083844019L;

        /**
         * Its text gains a " - [...]" suffix on an exception or a cancel.
         */
        private JLabel lblName;

        private JButton btnCancel;

        private JProgressBar progressBar;

        /**
         * Read by getFinishedPanels to decide which rows the clear action removes.
         */
        private boolean progressFinished = false;

        private Progressable progressable;

        // --------------------------------------------------------------------

        public ProgressPanel(Progressable p) {
            // The progressable must be set before initComponent, which reads its name and
            // cancellable flag. The listener is registered last, so no event can reach a panel
            // whose progress bar does not exist yet.
            this.progressable = p;
            this.initComponent();
            this.progressable.addProgressListener(this);
        }

        // --------------------------------------------------------------------

        public void disposePanel() {
            if (this.progressable != null) {
                this.progressable.removeProgressListener(this);
            }
        }

        public boolean isProgressFinished() {
            return this.progressFinished;
        }

        // --------------------------------------------------------------------

        public void progressStarted(ProgressEvent evt) {
            // A restart only clears the flag. setProgressFinished(false) neither re-enables the
            // cancel button nor disables the clear action.
            setProgressFinished(false);
            this.progressBar.setIndeterminate(evt.isIndeterminate());
        }

        /**
         * Marks the row finished and fills the bar to its maximum of 100. Then, after a delay of
         * 2000 ms, DelayedGUITask asks the mediator to remove this progressable, so a normally
         * ended row disappears by itself.
         */
        public void progressEnded(ProgressEvent evt) {
            setProgressFinished(true);
            if (this.progressBar.isIndeterminate()) {
                this.progressBar.setIndeterminate(false);
            }
            this.progressBar.setValue(100);
            this.progressBar.setToolTipText("Finished");
            new DelayedGUITask(2000L, true, new Runnable() {
                @Override
                public void run() {
                    mediator.removeProgressable(progressable);
                }
            }).start();
        }

        /**
         * The first increment switches an indeterminate bar to determinate mode and turns on the
         * painted percentage string. Values are taken against the 0..100 range set in
         * initComponent; for example 150 is clamped by the bar's model to 100.
         */
        public void progressIncremented(ProgressEvent evt) {
            if (this.progressBar.isIndeterminate()) {
                this.progressBar.setIndeterminate(false);
                this.progressBar.setStringPainted(true);
            }
            this.progressBar.setValue(evt.getProgress());
        }

        /**
         * @see cern.accsoft.gui.frame.spi.ProgressListenerExt#exceptionOccured
         */
        @Override
        public void exceptionOccured(ProgressEvent evt, Throwable throwable) {
            // Unlike progressEnded, no delayed removal is scheduled, so a failed row stays visible
            // until the clear action removes it. For example, name "Load" with the message
            // "timeout" becomes "Load - [timeout]".
            setProgressFinished(true);
            this.lblName.setForeground(Color.red);
            this.lblName.setText(this.lblName.getText() + " - [" + throwable.getMessage() + "]");
            this.lblName.setForeground(Color.red);
            this.progressBar.setToolTipText("Exception occured - [" + throwable.getMessage() + "]");
            if (this.progressBar.isIndeterminate()) {
                this.progressBar.setIndeterminate(false);
            }
            this.progressBar.setValue(100);
        }

        // ---------------------------------------------------------------------

        private final void initComponent() {
            // Any exception while building the row is printed, and the panel is left as far as it
            // got.
            try {
                this.progressBar = new JProgressBar();
                this.btnCancel = new JButton();
                this.lblName = new JLabel();
                setPreferredSize(PROGRESS_PANEL_PREFERRED_SIZE);
                setMinimumSize(PROGRESS_PANEL_MIN_SIZE);
                setBorder(new LineBorder(Color.black));
                setLayout(createProgressLayout());
                this.progressBar.setPreferredSize(PROGRESS_BAR_PREFERRED_SIZE);
                this.progressBar.setMinimumSize(PROGRESS_BAR_PREFERRED_SIZE);
                this.progressBar.setMaximumSize(PROGRESS_BAR_PREFERRED_SIZE);
                this.progressBar.setMinimum(0);
                this.progressBar.setMaximum(100);
                // Whether the row can be cancelled is read once, at construction.
                this.btnCancel.setEnabled(this.progressable.isCancellable());
                this.btnCancel.setIcon(IconSourceExt.getIconByName("icon.cancel"));
                this.btnCancel.setPreferredSize(CANCEL_BUTTON_PREFERRED_SIZE);
                this.btnCancel.setMinimumSize(CANCEL_BUTTON_PREFERRED_SIZE);
                this.btnCancel.setMaximumSize(CANCEL_BUTTON_PREFERRED_SIZE);
                this.btnCancel.setToolTipText("Cancel");
                this.btnCancel.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent evt) {
                        progressCancelled();
                    }
                });
                this.lblName.setText(this.progressable.getName());
                this.lblName.setVerticalAlignment(SwingConstants.CENTER);
                this.lblName.setHorizontalAlignment(SwingConstants.CENTER);
                // Columns 0, 1 and 2 hold the name, bar and button, matching the header's column
                // order. Only the name stretches horizontally.
                this
                        .add(this.lblName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
                this
                        .add(this.progressBar, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
                this
                        .add(this.btnCancel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
                setBackground(Color.white);
                // Sets the same white background on every nested child, not just this panel.
                setBackgroundColor(this, Color.white);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Recurses depth-first, coloring a child's own children before the child itself.
         */
        private void setBackgroundColor(Container container, Color color) {
            Component[] components = container.getComponents();
            for (int i = 0; i < components.length; i++) {
                if (components[i] instanceof Container) {
                    setBackgroundColor((Container) components[i], color);
                }
                components[i].setBackground(color);
            }
        }

        // -------------------------------------------------------------------------

        private void progressCancelled() {
            // Asks the progressable to cancel, then marks the row finished and notifies the
            // mediator. The row itself stays listed until the clear action removes it.
            this.progressable.cancel();
            setProgressFinished(true);
            mediator.progressCancelled(this.progressable);
            this.lblName.setForeground(Color.blue);
            this.lblName.setText(this.lblName.getText() + " - [Cancelled]");
            // Enabled here directly, in addition to the queued update from setProgressFinished,
            // because this runs from the button's action listener on the event thread.
            setClearActionEnabled(true);
            if (this.progressBar.isIndeterminate()) {
                this.progressBar.setIndeterminate(false);
            }
            this.progressBar.setValue(100);
            this.progressBar.setToolTipText("Cancelled");
        }

        /**
         * Progress events may come from any thread, so the button and action changes for the
         * finished case are queued on the event thread. The false case only resets the flag.
         */
        private void setProgressFinished(boolean finished) {
            this.progressFinished = finished;
            if (this.progressFinished) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        btnCancel.setEnabled(false);
                        setClearActionEnabled(true);
                    }
                });
            }
        }
    }

    // ==============================================================================

    private class Header extends JPanel {

        private static final long serialVersionUID = 2101566464803140833L;

        // ---------------------------------------------------------------------

        public Header() {
            this.initComponents();
        }

        private void initComponents() {
            // Uses the same column setup as each row so the header labels sit above the matching
            // row columns.
            setLayout(createProgressLayout());
            JLabel lblName = new JLabel("Task Description");
            lblName.setHorizontalAlignment(SwingConstants.CENTER);
            lblName.setVerticalAlignment(SwingConstants.CENTER);
            JLabel lblProgress = new JLabel("Progress");
            lblProgress.setPreferredSize(PROGRESS_BAR_PREFERRED_SIZE);
            lblProgress.setMaximumSize(PROGRESS_BAR_PREFERRED_SIZE);
            lblProgress.setMinimumSize(PROGRESS_BAR_PREFERRED_SIZE);
            lblProgress.setHorizontalAlignment(SwingConstants.CENTER);
            lblProgress.setVerticalAlignment(SwingConstants.CENTER);
            JLabel lblCancel = new JLabel("Cancel");
            // A width of 44 equals the cancel button's 24 plus its 10-pixel left and right insets
            // in each row.
            Dimension dim = new Dimension(44, 20);
            lblCancel.setPreferredSize(dim);
            lblCancel.setMinimumSize(dim);
            lblCancel.setMaximumSize(dim);
            lblCancel.setHorizontalAlignment(SwingConstants.CENTER);
            add(lblName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 7, 0, 5), 0, 0));
            add(lblProgress, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
            add(lblCancel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
            // Gives the header a fixed 20-pixel preferred height above the scrolled rows.
            this.setPreferredSize(new Dimension(300, 20));
        }
    }

    // ==============================================================================

    /**
     * Handler for popup events on this <code>ProgressTable</code> component.
     * 
     */
    private class PopupHandler extends MouseAdapter {

        /**
         * Read directly by getPopupMenu. It may be null, in which case showPopup does nothing.
         */
        JPopupMenu popup;

        // -----------------------------------------------------------------

        /**
         * Set a new JPopupMenu to be managed by this instance.
         * 
         * @param menu the new JPopupMenu to be managed by this instance
         */
        public void setPopup(JPopupMenu menu) {
            this.popup = menu;
        }

        /**
         * @see java.awt.event.MouseEvent
         */
        @Override
        public void mousePressed(MouseEvent event) {
            // Both press and release are checked because isPopupTrigger is true on press on some
            // platforms and on release on others.
            showPopup(event);
        }

        /**
         * @see java.awt.event.MouseEvent
         */
        @Override
        public void mouseReleased(MouseEvent event) {
            showPopup(event);
        }

        // -----------------------------------------------------------------

        private void showPopup(MouseEvent event) {
            if (event.isPopupTrigger()) {
                if (this.popup != null) {
                    // Shows the menu at the mouse position, relative to the component that
                    // received the event.
                    this.popup.show((Component) event.getSource(), event.getX(), event.getY());
                }
            }
        }

        /**
         * Instantiate a new PopupHandler, linked to the given <code>JPopupMenu</code>.
         * 
         * @param menu the <code>JPopupMenu</code> to bind to this instance
         */
        public PopupHandler(JPopupMenu menu) {
            this.setPopup(menu);
        }
    }
}
