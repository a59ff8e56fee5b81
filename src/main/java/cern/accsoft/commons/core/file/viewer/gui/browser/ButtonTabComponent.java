/*
 * Swing tab header that reads its title live from the owning JTabbedPane and removes its own tab
 * when the x button is clicked. Both actions look up this component's current index in the pane
 * each time they run.
 */
package cern.accsoft.commons.core.file.viewer.gui.browser;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Tab component showing the title of its tab and a button that closes the tab.
 */
public class ButtonTabComponent extends JPanel {

    private static final long serialVersionUID = 1L;

    private final JTabbedPane pane;

    public ButtonTabComponent(final JTabbedPane pane) {
        super(new FlowLayout(FlowLayout.LEFT, 0, 0));
        if (pane == null) {
            throw new IllegalArgumentException("TabbedPane cannot be null");
        }
        this.pane = pane;
        setOpaque(false);

        // The title is read on every getText call, so a renamed tab shows its new title at once;
        // the text is null while this component is not in the pane.
        JLabel label = new JLabel() {
            private static final long serialVersionUID = 1L;

            @Override
            public String getText() {
                int i = pane.indexOfTabComponent(ButtonTabComponent.this);
                return i == -1 ? null : pane.getTitleAt(i);
            }
        };
        label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
        add(label);

        JButton close = new JButton("x");
        close.setToolTipText("Close this tab");
        close.setMargin(new java.awt.Insets(0, 2, 0, 2));
        // Not focusable, so clicking x leaves keyboard focus where it was.
        close.setFocusable(false);
        close.setBorderPainted(false);
        close.setContentAreaFilled(false);
        close.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                closeTab();
            }
        });
        add(close);
        setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
    }

    /**
     * Removes the tab this component stands in.
     */
    public void closeTab() {
        // The index is looked up at click time because closing other tabs shifts the indices; -1
        // means the tab is already gone, and then nothing is removed.
        int i = pane.indexOfTabComponent(this);
        if (i != -1) {
            pane.remove(i);
        }
    }
}
