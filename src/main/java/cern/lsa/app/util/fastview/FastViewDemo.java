/*
 * Builds two sample screens for a layered pane that pops hidden panels ("fast views") over a main
 * panel when toggle buttons are pressed. Each builder installs a PanelWithFastViews as the root
 * pane's layered pane, fills its main panel through addNormalComponent, and registers each fast
 * view with addPanelAsFastView against a trigger button and a placement constant. main shows only
 * the accelerator selection screen.
 */
package cern.lsa.app.util.fastview;

import cern.lsa.app.selection.GlobalSelection;
import cern.lsa.app.selection.spi.AcceleratorSelectorImpl;
import cern.lsa.app.selection.spi.ContextSelectorImpl;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JToggleButton;

public class FastViewDemo {

    /**
     * Static so the anonymous listeners in createSimpleTest can reach them; both stay null until
     * that method runs.
     */
    public static JLabel sillyText;
    public static String[] sillyTexts;

    public static void main(String[] args) {
        JFrame frame = new JFrame();
        createSettingsTest(frame.getRootPane());
        frame.pack();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // Calling setSize after pack replaces the packed size with a fixed 850 by 500 window.
        frame.setSize(850, 500);
        frame.setVisible(true);
    }

    public static void createSettingsTest(JRootPane p) {
        AcceleratorSelectorImpl as = new AcceleratorSelectorImpl();
        as.getSelectedAccelerator();
        GlobalSelection g = new GlobalSelection();
        // Hooks the context selector up to accelerator changes; the cast throws ClassCastException
        // if GlobalSelection returns another selector type.
        as.addAcceleratorSelectionListener((ContextSelectorImpl) g.getContextSelector());
        PanelWithFastViews fw = new PanelWithFastViews();
        // Once the main panel exists, setLayout is forwarded to it, so the BorderLayout
        // constraints below apply to that panel.
        fw.setLayout(new BorderLayout());
        // Replacing the root pane's layered pane makes the fast-view pane the host of the frame's
        // content.
        p.setLayeredPane(fw);
        fw.addNormalComponent(g, BorderLayout.CENTER);
        JToggleButton accelerator = new JToggleButton("Select accel.");
        // With POSITION_IS_LEFTMOST_POINT, the selector panel appears just under the trigger,
        // aligned with its left edge.
        fw.addPanelAsFastView(as.getBarePanel(null), "view", accelerator, PanelWithFastViews.POSITION_IS_LEFTMOST_POINT);

        JPanel otherFastView = new JPanel(new FlowLayout());
        otherFastView.add(new JButton("fw button 0"));
        otherFastView.add(new JButton("fw button 1"));
        otherFastView.add(new JButton("fw button 2"));
        otherFastView.add(new JButton("fw button 3"));
        otherFastView.add(new JButton("fw button 4"));
        otherFastView.add(new JButton("fw button 5"));

        JPanel top = new JPanel(new FlowLayout());
        JToggleButton btn = new JToggleButton("Trigger");
        JToggleButton expl = new JToggleButton("explanations");
        top.add(accelerator);
        // The spacer toggles get no listener and are not triggers; they only take room in the row.
        top.add(new JToggleButton("spacer 1/3"));
        top.add(expl);
        top.add(new JToggleButton("spacer 3/3"));
        top.add(btn);

        JPanel explanations = new JPanel(new BorderLayout());
        // Wrapping the text in html makes the JLabel render it as HTML and wrap it.
        String text = "<html><body>";
        text = text + "Click outside the panel that have been poped up to hide it";
        text = text + "</body></html>";
        explanations.add(new JLabel(text), BorderLayout.CENTER);

        // DISPLAY_BOTTOM centres the buttons along the pane's bottom edge, while
        // POSITION_IS_CENTER_POINT centres the explanations under the middle of their trigger.
        fw.addPanelAsFastView(otherFastView, "secondView", btn, PanelWithFastViews.DISPLAY_BOTTOM);
        fw.addPanelAsFastView(explanations, "thirdView", expl, PanelWithFastViews.POSITION_IS_CENTER_POINT);
        // addNormalComponent also walks top's children, so presses on the trigger buttons reach
        // the pane's mouse handler, which hides an open view when a press lands outside it.
        fw.addNormalComponent(top, BorderLayout.NORTH);
    }

    /**
     * Same layout as createSettingsTest, but with a text grid as the main content and a fast view
     * of four buttons that change the south label.
     */
    public static void createSimpleTest(JRootPane p) {
        PanelWithFastViews fw = new PanelWithFastViews();
        fw.setLayout(new BorderLayout());
        p.setLayeredPane(fw);
        JPanel base = new JPanel();
        base.setLayout(new GridLayout(5, 10));
        // Fifty labels fill the 5 by 10 grid exactly.
        for (int i = 0; i < 50; i++) {
            base.add(new JLabel("some text here, some text there, i don't know what to put ;) "));
        }
        fw.addNormalComponent(base, BorderLayout.CENTER);

        sillyText = new JLabel();
        JPanel firstFastView = new JPanel(new GridLayout(2, 2));
        sillyTexts = new String[]{"hello world !", "hell to world !", "world to hell !", "word to hell !"};
        for (int i = 0; i < 4; i++) {
            JButton silly = new JButton("set silly test " + i);
            silly.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    String btnName = e.getActionCommand();
                    // The action command defaults to the button text, so its last character is the
                    // index: "set silly test 2" yields 2 and shows sillyTexts[2], "world to hell
                    // !". This works only for single digits, which covers the four buttons.
                    int i = Integer.parseInt(btnName.substring(btnName.length() - 1));
                    sillyText.setText(sillyTexts[i]);
                }
            });
            firstFastView.add(silly);
        }
        JToggleButton sillyButton = new JToggleButton("show sillyButton");
        fw.addPanelAsFastView(firstFastView, "silly", sillyButton, PanelWithFastViews.POSITION_IS_LEFTMOST_POINT);

        JPanel otherFastView = new JPanel(new FlowLayout());
        for (int i = 0; i < 6; i++) {
            otherFastView.add(new JButton("fw button " + i));
        }

        JPanel top = new JPanel(new FlowLayout());
        JToggleButton btn = new JToggleButton("Trigger");
        JToggleButton expl = new JToggleButton("explanations");
        top.add(sillyButton);
        top.add(new JToggleButton("spacer 1/3"));
        top.add(expl);
        top.add(new JToggleButton("spacer 3/3"));
        top.add(btn);

        JPanel explanations = new JPanel(new BorderLayout());
        String text = "<html><body>";
        text = text + "Click outside the panel that have been poped up to hide it";
        text = text + "</body></html>";
        explanations.add(new JLabel(text), BorderLayout.CENTER);

        fw.addPanelAsFastView(otherFastView, "secondView", btn, PanelWithFastViews.DISPLAY_BOTTOM);
        fw.addPanelAsFastView(explanations, "thirdView", expl, PanelWithFastViews.POSITION_IS_CENTER_POINT);
        fw.addNormalComponent(top, BorderLayout.NORTH);
        // sillyText was created before the buttons, so the listeners always have a label to write
        // into.
        fw.addNormalComponent(sillyText, BorderLayout.SOUTH);
    }
}
