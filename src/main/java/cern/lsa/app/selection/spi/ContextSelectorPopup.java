/*
 * Shows a modal dialog holding a ContextSelectorImpl with Select and Cancel buttons, and returns
 * the context selection the user confirms. The static getContextSelection builds one shared frame
 * and popup on its first call and reuses them afterwards. The popup listens to its inner selector,
 * keeps the latest selection, and enables Select only while that selection is non-null. Both
 * buttons hide the frame, which lets the blocked call return; Cancel also sets the flag that makes
 * it return null.
 */
package cern.lsa.app.selection.spi;

import cern.accsoft.gui.frame.FrameManager;
import cern.accsoft.gui.frame.ModalFrame;
import cern.lsa.app.selection.ContextSelection;
import cern.lsa.app.selection.ContextSelectionListener;
import cern.lsa.app.selection.ContextSelector;
import cern.lsa.app.selection.filter.StandAloneContextFilter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class ContextSelectorPopup extends JPanel implements ContextSelectionListener {

	private static final long serialVersionUID = -7921895341828071489L;

	/**
	 * Both buttons get this preferred size.
	 */
	private static final Dimension BUTTON_DIMENSION = new Dimension(147, 30);

	/**
	 * The frame and popup are shared statics, created on the first call and kept for later calls.
	 */
	private static ModalFrame selectorFrame;
    private static ContextSelectorPopup selector;
	private final ContextSelectorImpl contextSelector;

	/**
	 * Updated on every selection change from the inner selector, whether or not the dialog is
	 * showing.
	 */
	private ContextSelection contextSelection;
	private boolean cancelled;
	private JButton okButton;
	
    public static ContextSelection getContextSelection(boolean multipleSubContextSelection, boolean multipleParticleTransfersSelection,
    		StandAloneContextFilter[] filters, ContextSelector.ContextSelectionMode... displayType) {
        // Arguments are used only on the first call. For example, a first call with CYCLES mode
        // followed by a call with other modes still shows the CYCLES selector.
        if (selectorFrame == null) {
            FrameManager manager = FrameManager.getInstance();
            selector = new ContextSelectorPopup(manager.getMainFrame().getJFrame(),
                    multipleSubContextSelection, multipleParticleTransfersSelection, filters, displayType);
            selectorFrame = manager.createModalFrame(manager.getMainFrame(), true, selector);
        
            // The frame is handed to SelectionManager for its accelerator and context family
            // selectors and for the refresh-cache actions on the frame's toolbar.
            SelectionManager.getInstance().initAcceleratorSelector(selectorFrame);
            SelectionManager.getInstance().initContextFamilySelector(selectorFrame);
            SelectionManager.getInstance().initRefreshCacheActions(selectorFrame.getToolBar());
	        
	        selectorFrame.setRootComponent(selector);       
	        selectorFrame.setTitle("Context Selection");
	        selectorFrame.setLocation(20, 50);
        }
        // The frame is modal, so this is expected to block until Select or Cancel hides it, after
        // which the stored selection is returned, or null if Cancel was pressed.
        selector.cancelled = false;
        selectorFrame.setVisible(true);
        return selector.cancelled ? null : selector.contextSelection;
    }

    public ContextSelectorPopup(JFrame parentFrame, boolean multipleSubContextSelection,
    		boolean multipleParticleTransfersSelection,
    		StandAloneContextFilter[] filters,
    		ContextSelector.ContextSelectionMode... displayType) {
        // The listener is added after initUI because addContextSelectionListener calls
        // selectedContextChanged at once, and that touches okButton, which initUI creates.
        contextSelector = new ContextSelectorImpl(multipleSubContextSelection,
        		multipleParticleTransfersSelection, filters, displayType);
	    initUI();
	    contextSelector.addContextSelectionListener(this);
    }
	@Override
	public void selectedContextChanged(ContextSelection contextSelection) {
		this.contextSelection = contextSelection;
		// Select is usable only while a selection exists.
		if (contextSelection != null) {
			okButton.setEnabled(true);
		} else {
			okButton.setEnabled(false);
		}
	}    

	private void initUI() {
        this.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        this.setLayout(new BorderLayout());
        
        this.okButton = new JButton("Select");
        // Starts disabled until the inner selector reports a non-null selection.
        okButton.setEnabled(false);
        okButton.setPreferredSize(BUTTON_DIMENSION);
        okButton.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
                // cancelled stays false, so the blocked call returns the stored selection.
                selectorFrame.setVisible(false);
            }
        });
        
        JButton cancelButton = new JButton("Cancel");
        cancelButton.setPreferredSize(BUTTON_DIMENSION);
        cancelButton.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
                // Marking the dialog as cancelled makes getContextSelection return null on cancel.
                cancelled = true;
                selectorFrame.setVisible(false);
            }
        });

        // One row, two equal-width cells.
        JPanel buttonPanel = new JPanel(new GridLayout(1, 2));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        this.add(contextSelector, BorderLayout.CENTER);
        this.add(buttonPanel, BorderLayout.SOUTH);
	}
}
