package cern.accsoft.gui.help;

import cern.accsoft.commons.util.Cleanable;
import cern.accsoft.commons.util.StringUtils;
import cern.accsoft.gui.beans.BrowserLauncher;
import cern.accsoft.gui.frame.MessageManager;
import cern.accsoft.gui.frame.util.FrameUtilities;

import com.google.common.eventbus.Subscribe;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;

public class HelpProviderViewer extends JPanel implements Cleanable {

    private static final long serialVersionUID = -7932498853431926548L;

    /** The default name for this help-viewer. */
    public static final String NAME = "Contextual Help";

    private AtomicBoolean cleaning = new AtomicBoolean(false);

    /** The default font. */
    private static final Font DEFAULT_FONT = new Font("Lucida sans typewriter", Font.PLAIN, 11);

    /** The default color of the background. */
    private static final Color BGCOLOR = new Color(255, 255, 200);

    /** The default delay after which the help will be hidden. */
    private static final int DEFAULT_DELAY = 3000;

    /** The editor pane to contain the help message. */
    private JEditorPane editorPane;

    /** Properties for showing the explanation message in the label. */
    private JLabel f2Label;

    /** Timer to hide the help. */
    private Timer timerHideHelp;

    /** Flag used to know if the help has been temporarily 'paused'. */
    private boolean isFreezed = false;

    /** Key event dispatcher. */
    private KeyEventDispatcher keyEventDispatcher;

    public HelpProviderViewer() {
        super();
        setLayout(new BorderLayout());
        setOpaque(true);
        setBackground(BGCOLOR);
        setPreferredSize(new Dimension(500, 400));

        // create the editor pane for the HTML contents
        editorPane = new JEditorPane("text/html", "") {
            private static final long serialVersionUID = 583089685478512499L;

            // Prepare the viewport on which the HTML document will be
            // displayed.
            @Override
            public boolean getScrollableTracksViewportWidth() {
                // Tracking the viewport width makes the HTML wrap to the visible width, which is
                // needed because the horizontal scrollbar is disabled.
                return true;
            }
        };

        // prepare the editor pane
        editorPane.setToolTipText("Help contents of the mouse hovered component is displayed here.");
        editorPane.setEditable(false);
        editorPane.setOpaque(true);
        editorPane.setBackground(BGCOLOR);
        editorPane.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

        // changing the font of the editor pane
        // use the same font face and size as in the UIManager
        Font font = UIManager.getFont("Label.font");
        // This rule copies the Swing label font and the panel background into the HTML body so the
        // help text matches the rest of the UI; for example, a 12 point label font gives
        // font-size: 12pt.
        final String bodyRule = "body { font-family: " + font.getFamily() + "; " + "font-size: " + font.getSize()
                + "pt; " + "background-color:" + awtColor2HTML(BGCOLOR) + "; }";
        ((HTMLDocument) editorPane.getDocument()).getStyleSheet().addRule(bodyRule);

        // open the links of the help contents in the web browser
        editorPane.addHyperlinkListener(new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent e) {
                // Only ACTIVATED link events are acted on, so hovering over a link does not open
                // the browser.
                if ((e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) && !isCleaning()) {
                    try {
                        BrowserLauncher.openURL(e.getURL().toString());
                    } catch (java.io.IOException ex) {
                        MessageManager.error("Cannot open URL: " + e.getURL(), ex, this);
                    }
                }
            }
        });

        // adding the editor pane with a scroll pane
        add(new JScrollPane(editorPane, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER), BorderLayout.CENTER);

        // The JPanel at the bottom.
        JPanel bottomPanel = new JPanel(new BorderLayout());

        // The help button. It will open the Context-Help Wiki
        // Web page.
        JButton helpButton = new JButton(getImage("help.gif"));
        helpButton.setBorder(null);
        helpButton.setBorderPainted(false);
        helpButton.setFocusPainted(false);
        helpButton.setOpaque(false);
        helpButton.setBackground(BGCOLOR);
        helpButton.setContentAreaFilled(false);
        helpButton.setToolTipText("Press this button to get more help about how to use this component");
        helpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                String URL = "https://wiki.example/display/InCA/How+to+use+the+contextual+help+in+your+application";
                try {
                    // open the page using the web browser launcher.
                    BrowserLauncher.openURL(URL);
                } catch (java.io.IOException ex) {
                    // try to display the error.
                    MessageManager.error("Cannot open URL: " + URL, ex, this);
                }
            }
        });
        helpButton.setMargin(new Insets(0, 0, 0, 0));
        bottomPanel.add(helpButton, BorderLayout.WEST);

        // The label explaining the key short-cuts.
        f2Label = new JLabel(" Press 'F2' to toggle focus.");
        f2Label.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    HelpProviderViewer.this.toggleFreezeMode();
                }
            }
        });
        f2Label.setToolTipText(f2Label.getText() + " or double click this text");
        f2Label.setOpaque(true);
        f2Label.setFont(DEFAULT_FONT);
        f2Label.setBackground(BGCOLOR);
        bottomPanel.add(f2Label, BorderLayout.CENTER);

        add(bottomPanel, BorderLayout.SOUTH);

        // the timer for hiding the help automatically
        timerHideHelp = new Timer(DEFAULT_DELAY, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        if (!isCleaning()) {
                            // The timer clears the text only if cleanup has not run, because
                            // editorPane is set to null during cleanup.
                            editorPane.setText("");
                        }
                    }
                });
            }
        });
        // The timer fires once, three seconds after the most recent HIDE, and a restart pushes
        // that deadline back again.
        timerHideHelp.setInitialDelay(DEFAULT_DELAY);
        timerHideHelp.setRepeats(false);

        // register the viewer for all the 'help-provider events'
        FrameUtilities.getEventBus().register(this);

        // key event dispatcher to manage the keyboard shortcuts
        keyEventDispatcher = new KeyEventDispatcher() {
            public boolean dispatchKeyEvent(KeyEvent e) {

                // F2 - which toggles the freeze mode.
                if ((e.getID() == KeyEvent.KEY_PRESSED) && (e.getKeyCode() == KeyEvent.VK_F2)) {
                    HelpProviderViewer.this.toggleFreezeMode();
                }
                // Returning false lets F2 continue to the focused component, so this shortcut
                // observes the key without consuming it.
                return false;
            }
        };

        // add the key event dispatcher to the keyboard focus manager
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(keyEventDispatcher);
    }

    /**
     * Handle the different help-provider events.
     * 
     * @param helpProviderEvent
     *            The different help-provider events
     */
    @Subscribe
    public void handleHelpProviderEvent(final HelpProviderEvent helpProviderEvent) {

        // Events on the bus may arrive off the event dispatch thread, so all Swing updates are
        // moved onto it here.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {

                // While the viewer is frozen, both SHOW and HIDE are ignored, so the displayed
                // text and the timer stay as they are.
                if (!HelpProviderViewer.this.isCleaning() && !HelpProviderViewer.this.isFreezed) {

                    switch (helpProviderEvent.getHelpProviderChangedEventType()) {

                    // This case happens when the events on the bus are from type
                    // 'HelpProviderChangedEventType.SHOW'.
                    case SHOW:

                        // Stop the timer as we show the new help-provider contents.
                        // The timer will be restarted as soon as an event
                        // 'HelpProviderChangedEventType.HIDE' is received.
                        timerHideHelp.stop();

                        // When the provider is null, the previous text is kept and the timer stays
                        // stopped.
                        if (helpProviderEvent.getHelpProvider() != null) {
                            StringBuffer helpContents = new StringBuffer();

                            // set the name of the help provider
                            if (StringUtils.hasLength(helpProviderEvent.getHelpProvider().getHelpProviderName())) {
                                helpContents.append("Component: <b>");
                                helpContents.append(helpProviderEvent.getHelpProvider().getHelpProviderName());
                                helpContents.append("</b><HR>");
                                // Put the contents of the class in the help viewer.
                                if (StringUtils.hasLength(helpProviderEvent.getHelpProvider().getHelpProviderContents())) {
                                    helpContents.append(helpProviderEvent.getHelpProvider().getHelpProviderContents());
                                }
                                // show the contents
                                editorPane.setText(helpContents.toString());
                                // The caret is moved back to the start so a long help text is
                                // shown from its top instead of being scrolled to its end.
                                editorPane.setCaretPosition(0);
                            } else {
                                // by default, the editorPane should be empty.
                                editorPane.setText("");
                            }
                        }
                        break;

                    // This case happens when the events on the bus are from type
                    // 'HelpProviderChangedEventType.HIDE'.
                    case HIDE:
                        // Restart the timer which will hide the help-provider contents automatically.
                        timerHideHelp.restart();
                        break;
                    }
                }
            }
        });
    }

    public boolean isCleaning() {
        return cleaning.get();
    }

    /** {@inheritDoc} */
    @Override
    public void cleanup() {
        // Cleanup runs only once; each callback checks isCleaning before touching the fields that
        // are set to null here.
        if (cleaning.compareAndSet(false, true)) {
            // unregister the viewer from the event bus
            FrameUtilities.getEventBus().unregister(this);

            // the timer to null
            timerHideHelp = null;

            // the editor pane to null
            editorPane = null;

            // the label to null
            f2Label = null;

            // unregister the key event dispatcher
            if (keyEventDispatcher != null) {
                KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyEventDispatcher);
                keyEventDispatcher = null;
            }
        }
    }

    /**
     * This method will be called when the user will press F2. It will be used to "pause" temporary
     * the viewer such that the content shown on the screen will not be changed.
     * 
     */
    private void toggleFreezeMode() {
        // Freezing is toggled only when there is help text shown, so an empty viewer cannot be
        // frozen.
        if (editorPane.getDocument().getLength() != 0) {
            // freeze or not the viewer
            isFreezed = !isFreezed;
            if (isFreezed) {
                // the user wants to freeze the viewer -> the timer should not
                // be running.
                timerHideHelp.stop();
            } else {
                // the user has unpressed the pause - before the contents was
                // freezed so
                // the timer should be reseted to hide automatically the help
                timerHideHelp.restart();
            }
        }

        // change the color of the label
        f2Label.setForeground(isFreezed ? Color.RED : Color.BLACK);
    }

    /**
     * Returns an ImageIcon, or null if the path was invalid.
     * 
     * @param path
     *            the relative path to the gif image
     * @return the image
     */
    private ImageIcon getImage(String path) {
        ImageIcon imageIcon = null;
        // getResource resolves the name relative to this class's package, and a missing image
        // gives a null icon.
        java.net.URL imageURL = HelpProviderViewer.class.getResource(path);

        if (imageURL != null) {
            imageIcon = new ImageIcon(imageURL);
        }
        return imageIcon;
    }

    /**
     * Return the HTML equivalent of a Java {@link Color}.
     * 
     * @param colour
     *            The java color
     * @return The HTML color
     */
    private String awtColor2HTML(Color colour) {
        StringBuffer htmlColor = new StringBuffer("#");
        // OR-ing with 0x100 forces three hex digits, and dropping the first one leaves exactly two
        // with any leading zero; for example, 5 gives 0x105, then "105", then "05".
        htmlColor.append(Integer.toHexString(0x100 | colour.getRed()).substring(1).toUpperCase());
        htmlColor.append(Integer.toHexString(0x100 | colour.getGreen()).substring(1).toUpperCase());
        htmlColor.append(Integer.toHexString(0x100 | colour.getBlue()).substring(1).toUpperCase());
        // For BGCOLOR, the red, green and blue values 255, 255 and 200 give "#FFFFC8".
        return htmlColor.toString();
    }
}
