/*
 * Two small demos that open a feedback panel built by FeedbackPanelBuilder: one inside the
 * framework's ExternalFrame with a ModalFrame, the other in a plain Swing JFrame with a JDialog.
 * Each demo shows a main window holding a single button. The button's listener creates a new
 * builder on every click, passes it the owning frame, the recipients, a project key and a
 * component map, then builds the panel and shows it in a new window. main runs the external-frame
 * demo.
 */
package cern.accsoft.gui.feedback;

import cern.accsoft.gui.frame.ExternalFrame;
import cern.accsoft.gui.frame.FrameManager;
import cern.accsoft.gui.frame.ModalFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;
import java.util.TreeMap;

import javax.mail.Address;
import javax.mail.internet.InternetAddress;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

class FeedbackPanelDemo {
    
    /**
     * The owner is the shared main frame from FrameManager, so the builder is given it through
     * setExternalFrame rather than setJFrame.
     */
    private static void feedbackPanelInExtFrameDemo() throws Exception {
        Address[] to = {
            new InternetAddress("feedback.inbox@mail.example")
        };
        Address[] cc = {
            new InternetAddress("first.developer@mail.example")
        };
        // Declared final because the anonymous listener captures it and hands it to the builder on
        // each click.
        final ExternalFrame frame = FrameManager.getInstance().getMainFrame();
        frame.setSize(900, 600);
        frame.setLocation(300, 200);
        JButton showFeedbackBtn = new JButton("Show feedback dialog");
        showFeedbackBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // A new modal frame is created on every click, so closing one dialog leaves
                // nothing for the next click to reuse.
                ModalFrame issuesFrame = FrameManager.getInstance().createModalFrame(true);
                issuesFrame.setTitle("Send feedback");
                // Keys and values are the same strings here, so looking up a key from a displayed
                // value returns that same string; TreeMap iterates the entries sorted by key.
                Map<String, String> comps = new TreeMap<String, String>();
                comps.put("lsa-client", "lsa-client");
                comps.put("lsa-settings", "lsa-settings");
                try {
                    FeedbackPanelBuilder feedbackPanelBuilder = new FeedbackPanelBuilder();
                    feedbackPanelBuilder.setExternalFrame(frame);
                    feedbackPanelBuilder.setAddressTo(to);
                    feedbackPanelBuilder.setAddressCc(cc);
                    feedbackPanelBuilder.setJiraProjectKey("LSA");
                    feedbackPanelBuilder.setJiraComponents(comps);
                    // Building sits inside the try block, so a failure in build() or in any setter
                    // is only printed and no feedback window opens.
                    FeedbackPanel feedbackPanel = feedbackPanelBuilder.build();
                    issuesFrame.setRootComponent(feedbackPanel);
                    issuesFrame.setVisible(true);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        JPanel rootPanel = new JPanel();
        rootPanel.add(showFeedbackBtn);
        frame.setRootComponent(rootPanel);
        // The debug entry is written before setVisible, so the frame's console already holds a
        // line when the window appears.
        frame.getConsoleLogger().debug("Some useful to have debug information");
        frame.setVisible(true);
    }

    /**
     * Plain Swing variant: there is no ExternalFrame here, so the frame goes in through setJFrame
     * and a sender is set explicitly with setAddressFrom.
     */
    private static void feedbackPanelInJFrameDemo() throws Exception {
        Address[] to = {
            new InternetAddress("second.developer@mail.example")
        };
        Address[] cc = {
            new InternetAddress("second.developer@mail.example")
        };
        final Address from = new InternetAddress("first.developer@mail.example");
        final JFrame frame = new JFrame("Feedback demo");
        frame.setSize(900, 600);
        frame.setLocation(300, 200);
        JButton showFeedbackBtn = new JButton("Show feedback dialog");
        showFeedbackBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JDialog dialog = new JDialog();
                dialog.setTitle("Send feedback");
                Map<String, String> comps = new TreeMap<String, String>();
                comps.put("IQC", "IQC");
                comps.put("XPOC", "XPOC");
                try {
                    FeedbackPanelBuilder feedbackPanelBuilder = new FeedbackPanelBuilder();
                    feedbackPanelBuilder.setJFrame(frame);
                    feedbackPanelBuilder.setAddressFrom(from);
                    feedbackPanelBuilder.setAddressTo(to);
                    feedbackPanelBuilder.setAddressCc(cc);
                    feedbackPanelBuilder.setJiraProjectKey("LPM");
                    feedbackPanelBuilder.setJiraComponents(comps);
                    FeedbackPanel feedbackPanel = feedbackPanelBuilder.build();
                    dialog.getContentPane().add(feedbackPanel);
                    // pack() must run before setLocationRelativeTo so that the centering uses the
                    // dialog's final size, which comes from the panel's preferred size.
                    dialog.pack();
                    dialog.setLocationRelativeTo(frame);
                    dialog.setVisible(true);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        JPanel rootPanel = new JPanel();
        rootPanel.add(showFeedbackBtn);
        // "Center" is the BorderLayout center constraint of the content pane, so the button panel
        // fills the frame.
        frame.getContentPane().add("Center", rootPanel);
        frame.setVisible(true);
    }
 
    /**
     * Runs only the external-frame demo; feedbackPanelInJFrameDemo is not called from here.
     */
    public static void main(String[] args) throws Exception {
        /* External frame demo */
        feedbackPanelInExtFrameDemo();
    }
}
