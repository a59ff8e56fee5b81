package cern.accsoft.gui.beans;

import cern.accsoft.gui.beans.spi.UrlSupport;
import cern.accsoft.gui.frame.Task;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Stack;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * The HtmlReaderPanel implements a simple whed browser with limited
 * featurs.<br>
 * 
 * <b>Features</b><br>
 * 		This class is built around a JEditorPane.<br>
 * 		It provides URL input, back/forward history, reloading,
 * 		a home page and an optional URL filter.
 * 
 * <b>Usage</b><br>
 * To display a web page you can use two methods:<br>
 * 	   <li>first is to use the "setUrl(String s)" method.<br>
 *     <li>second is to type an URL in the AddressTextField.<br>
 *     
 * To activate or hide every toolbar controls of this component 
 * you can use the "setToolBarVisible(false)" for the control toolbar 
 * and the "setUrlToolBarVisible(false)" for the URL toolbar.
 * To lock or not the address TAB you can use the "setUrlToolBarEnabled()"
 * method.
 */
public class HtmlReaderPanel extends JPanel implements UrlSupport {
    /** Holds the URL history that is used as a stack */
    private Stack<URL> backURLHistory = new Stack<URL>();
    /**
     * Holds the URL history that is used as a stack
     * when invoking the back function the current URL
     * is pushed to the forward URL history
     */
    private Stack<URL> forwardURLHistory = new Stack<URL>();
    /** Holds the current URL in the panel */
    private URL currentURL = null;
    /** Home URL */
    private URL homeURL = null;
    /** Panel to show the URL text field */
    private JToolBar toolbarURL;
    /** Text field to hold the URL  */
    private JTextField addressTextField;
    /** Editor Pane to show the HTML text */
    private JEditorPane htmlPanel;
    /** Status bar */
    private JLabel statusBar;
    /** Back button i.e. ButtonBar index 0*/
    private BrowserButton backButton;
    /** Forward button i.e. ButtonBar index 1*/
    private BrowserButton forwardButton;
    /** Abort (i.e. stopping the loading) button i.e. ButtonBar index 2*/
    private BrowserButton abortButton;
    /** Reload current page button i.e. ButtonBar index 3*/
    private BrowserButton refreshButton;
    /** Home URL page button i.e. ButtonBar index 4*/
    private BrowserButton homeButton;
    /** Text font for the address label */
    private static final Font DEFAULT_FONT = new Font("Dialog", Font.PLAIN, 12);
    /** Startring string for an url to be authorized to be loaded */
    private String urlFilter = null;
    /** Panel to hold the buttons of the browser control panel */
    private JToolBar toolbar;
    /** String used to display Xml file */
    private String urlForXml = "";

    /**
     * Last loader started; only the abort button reads it, and a newer load replaces it without
     * cancelling the previous one.
     */
    PageLoaderTask pageLoaderTask;


    /**
     * Default constructor
     */
    public HtmlReaderPanel() {
        // A null home URL leaves the home button with nothing to load; pressing it then only shows
        // the invalid URL message.
        this(null);
    }


    /**
     * Constructor with a home URL
     */
    public HtmlReaderPanel(String sHomeURL) {

        //***************** Create Control Bar *****************
        toolbar = new JToolBar();
        toolbar.setFloatable(false);
        toolbar.setBorder(new EtchedBorder(EtchedBorder.LOWERED));

        // Add back button
        toolbar.add(backButton =
                new BrowserButton(
                        new ImageIcon(HtmlReaderPanel.class.getResource("resources/HtmlReaderPanelBack.gif")),
                        false,
                        "Previous page in URL history"));
        // Back is created disabled, is enabled only after a load finds the back stack non-empty
        // and is disabled when its pop empties the stack; the current page moves to the forward
        // stack first so Forward can return to it.
        backButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent act) {
                forwardPush(currentURL);
                URL previousURL = backPop();
                backButton.setEnabled(!backURLHistory.isEmpty());
                setUrl(previousURL);
            }
        });
        // Add forward button
        toolbar.add(forwardButton =
                new BrowserButton(
                        new ImageIcon(HtmlReaderPanel.class.getResource("resources/HtmlReaderPanelForward.gif")),
                        false,
                        "Next  page in URL history"));
        // Mirror of Back: the current page goes to the back stack before popping the forward
        // stack, keeping both stacks consistent with the page shown.
        forwardButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent act) {
                backPush(currentURL);
                URL nextURL = forwardPop();
                forwardButton.setEnabled(!forwardURLHistory.isEmpty());
                setUrl(nextURL);
            }
        });
        // Add abort button button
        toolbar.add(abortButton =
                new BrowserButton(
                        new ImageIcon(HtmlReaderPanel.class.getResource("resources/HtmlReaderPanelAbort.gif")),
                        false,
                        "Abort current page loading"));
        abortButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent act) {
                // Null until the first page load has started.
                if (pageLoaderTask != null) {
                    pageLoaderTask.cancel();
                }
            }
        });

        // Add reload current URL button
        toolbar.add(refreshButton =
                new BrowserButton(
                        new ImageIcon(HtmlReaderPanel.class.getResource("resources/HtmlReaderPanelRefresh.gif")),
                        true,
                        "Refresh current page"));
        // Reload goes through setUrl, so the URL filter is checked again and no history entry is
        // added.
        refreshButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent act) {
                setUrl(currentURL);
            }
        });

        // Add home button
        toolbar.add(homeButton =
                new BrowserButton(
                        new ImageIcon(HtmlReaderPanel.class.getResource("resources/HtmlReaderPanelHome.gif")),
                        true,
                        "Home page in URL history"));
        // Home does not push the current page to the back history, so Back cannot return to the
        // page left.
        homeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent act) {
                setUrl(homeURL);
            }
        });

        // Adds stretch
        toolbar.add(Box.createGlue());

        //*****************  Create URL Bar  *****************
        toolbarURL = new JToolBar();
        toolbarURL.setFloatable(false);
        toolbarURL.setBorder(new EtchedBorder(EtchedBorder.LOWERED));

        JLabel addressLabel = new JLabel(" Address : ");
        addressLabel.setForeground(Color.black);
        addressLabel.setFont(DEFAULT_FONT);
        toolbarURL.add(addressLabel);

        addressTextField = new JTextField();
        // Typed addresses must be absolute URLs; text such as a bare host name with no protocol
        // fails here and only shows an error in the status bar.
        addressTextField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                try {
                    setUrl(new URL(addressTextField.getText()));
                } catch (MalformedURLException e) {
                    setStatusBarErrorText("AddressTextField INVALID URL: " + e);
                }
            }
        });
        toolbarURL.add(addressTextField);


        // Editor Pane
        htmlPanel = new JEditorPane();
        htmlPanel.setEditable(false);
        htmlPanel.setMargin(new Insets(0, 0, 0, 0));
        htmlPanel.addHyperlinkListener(new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent e) {
                // Links whose target cannot be resolved to a URL are ignored for all event types.
                if (e.getURL() != null) {
                    if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                        // The first page has no current URL, so nothing is pushed and Back stays
                        // disabled.
                        if (currentURL != null) {
                            backPush(currentURL);
                        }
                        // A rejected link has still been pushed to the back history, and the
                        // forward history is never cleared on a new link.
                        setUrl(e.getURL());
                    } else if (e.getEventType() == HyperlinkEvent.EventType.ENTERED) {
                        setStatusBarText(e.getURL().toString());
                    } else if (e.getEventType() == HyperlinkEvent.EventType.EXITED) {
                        setStatusBarText("");
                    }
                }
            }
        });

        // Status Bar
        statusBar = new JLabel();
        statusBar.setFont(statusBar.getFont().deriveFont(Font.PLAIN));
        statusBar.setIcon(new ImageIcon(HtmlReaderPanel.class.getResource("resources/HtmlReaderPanelWww.gif")));

        //*****************  Layout Components  *****************
        setLayout(new BorderLayout());
        JPanel controlsBox = new JPanel(new BorderLayout());
        controlsBox.add(toolbar, BorderLayout.NORTH);
        controlsBox.add(toolbarURL, BorderLayout.SOUTH);
        // Add controls to the north/south
        add(controlsBox, BorderLayout.NORTH);
        // Add the HTML viewing panel to the centre
        add(new JScrollPane(htmlPanel), BorderLayout.CENTER);
        // Add staus bar to the south
        add(statusBar, BorderLayout.SOUTH);
        // Runs last because setUrl starts a load that uses the editor pane, buttons and status bar
        // created above.
        setHomeUrl(sHomeURL);
    }

    /**
     * Checks if tool bar is set to be visible
     *
     * @return boolean returns true if visible or false otherwise
     */
    public boolean isToolBarVisible() {
        if (toolbar != null) {
            return (toolbar.isVisible());
        } else {
            return false;
        }
    }


    /**
     * Sets the visibility of the tool bar
     *
     * @param enabled makes the tool bar visible if set to true
     *                or hides it if set to false
     */
    public void setToolBarVisible(boolean enabled) {
        if (toolbar != null) {
            toolbar.setVisible(enabled);
        }
    }


    /**
     * Checks if url tool bar is set to be visible
     *
     * @return boolean returns true if visible or false otherwise
     */
    public boolean isUrlToolBarVisible() {
        if (toolbarURL != null) {
            return (toolbarURL.isVisible());
        } else {
            return false;
        }
    }


    /**
     * Sets the visibility of the url tool bar
     *
     * @param enabled makes the url tool bar visible if set to true
     *                or hides it if set to false
     */
    public void setUrlToolBarVisible(boolean enabled) {
        if (toolbarURL != null) {
            toolbarURL.setVisible(enabled);
        }
    }


    /**
     * <code>isUrlToolBarEnabled</code>
     *
     * @return boolean if true the address tab can be edited or false otherwise
     */
    public boolean isUrlToolBarEnabled() {
        // Only the text field is disabled; the toolbar buttons stay usable.
        return addressTextField.isEnabled();
    }


    /**
     * Sets authorization to write in the address tab or not
     * (i.e. write protection)
     *
     * @param enabled makes the address tab writable if set to true
     *                or sets the write protection if set to false
     */
    public void setUrlToolBarEnabled(boolean enabled) {
        addressTextField.setEnabled(enabled);
    }


    /**
     * Get url filter
     *
     * @return urlFilter
     */
    public String getUrlFilter() {
        return urlFilter;
    }

    /**
     * Set url filter
     *
     * @param urlFilter urlFilter
     */
    public void setUrlFilter(String urlFilter) {
        this.urlFilter = urlFilter;
    }


    /**
     * Gets the URL that is management by the
     * home (i.e. house) button
     *
     * @return home URL
     */
    public URL getHomeUrl() {
        return homeURL;
    }


    /**
     * Sets the URL that is management by the
     * home (i.e. house) button. This also sets
     * the given url to be the current URL if not null.
     *
     * @param homeURL home URL (any supported URL format)
     */
    public void setHomeUrl(String homeURL) {
        // The home URL is the parsed current URL only when the load started; if parsing or the
        // filter rejects it, homeURL keeps the previous page or value.
        if (homeURL != null) {
            setUrl(homeURL);
            this.homeURL = currentURL;
        } else {
            this.homeURL = null;
        }
    }


    /* (non-Javadoc)
    * @see UrlSupport#getUrl()
    */
    public String getUrl() {
        // Null until the first accepted load.
        return (currentURL == null ? null : currentURL.toString());
    }


    /* (non-Javadoc)
    * @see UrlSupport#setUrl(java.lang.String)
    */
    public void setUrl(String url) {
        try {
            // Only the URL parse is guarded here; load failures are reported later by the loader
            // task.
            setUrl(new URL(url));
        } catch (IOException e) {
            e.printStackTrace();
            setStatusBarErrorText("INVALID URL: " + e);
        }
    }

    /**
     * Display an HTML page for the given path/URL.
     * <ol>
     * <li>When an URL filter has been defined, the accepted URL
     * will depend on the value of that filter.</li>
     * <li>When no URL filter has been defined the input URL is accepted
     * whatever it is .</li>
     * </ol>
     * To set this filter use the "setUrlFilter(String f)" attribute method.
     *
     * @param url to load and display the HTML page
     * @see #setUrlFilter(String)
     */
    public void setUrl(URL url) {
        if (url != null) {
            if (urlFilter == null) {
                linkActivated(url);
            } else {
                // Exact, case-sensitive prefix comparison against the full URL string.
                if (url.toString().startsWith(urlFilter)) {
                    linkActivated(url);
                } else {
                    setStatusBarErrorText("Only URL starting with: " + urlFilter + " are authorized.");
                }
            }
        } else {
            setStatusBarErrorText("INVALID URL: " + null);
        }
    }

    /**
     * Push the given URL to the call stack
     *
     * @param url
     */
    private void backPush(URL url) {
        backURLHistory.push(url);
    }


    /**
     * Pop the last URL from the call stack
     *
     * @return url
     */
    private URL backPop() {
        return backURLHistory.pop();
    }


    /**
     * Push to the forward call stack
     *
     * @param url
     */
    private void forwardPush(URL url) {
        forwardURLHistory.push(url);
    }


    /**
     * Pop from the forward call stack
     *
     * @return url
     */
    private URL forwardPop() {
        return forwardURLHistory.pop();
    }


    /**
     * Sets new component properties based
     * upon the activated link.
     *
     * @param  url
     */
    private void linkActivated(URL url) {
        if (url != null) {
            setStatusBarText("Please wait while loading the page...");
            // The abort button stays enabled until the task's finished() runs.
            abortButton.setEnabled(true);
            Cursor cursorOld = htmlPanel.getCursor();
            // The cursor saved just before is restored by the task when loading ends.
            htmlPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // currentURL changes before the page loads, so a failed or cancelled load still counts
            // as the current page for Back, Refresh and the home URL.
            currentURL = url;
            pageLoaderTask = new PageLoaderTask(url, cursorOld);

            // Set after the constructor has already called start().
            pageLoaderTask.setCancellable(true);
        }
    }

    /**
     * Inner class do perform the page loading on a thread
     * separate from the GUI's event-dispatching thread.
     */
    class PageLoaderTask extends Task {
        private URL url;
        private Cursor cursorOld;


        public PageLoaderTask(URL url, Cursor cursorOld) {
            this.url = url;
            this.cursorOld = cursorOld;
            setName("Loading URL " + url);
            // The task begins when constructed, so every PageLoaderTask loads immediately.
            start();
        }


        protected Object construct() {
            try {
                // Runs away from the event thread as the class comment states, yet touches Swing
                // components directly here.
                htmlPanel.setPage(url);
                // The address field and buttons update only when setPage succeeds; on failure the
                // old address stays shown.
                addressTextField.setText(url.toString());
                backButton.setEnabled(!backURLHistory.isEmpty());
                forwardButton.setEnabled(!forwardURLHistory.isEmpty());
            } catch (Exception e) {
                // Any failure, not only a bad URL, is reported with this message.
                setStatusBarErrorText("PageLoader INVALID URL: " + url.toString());
            }
            return null;
        }


        /**
         * Called after construct, whether the page loaded or failed.
         */
        protected void finished() {
            // Release the URL reference
            url = null;
            abortButton.setEnabled(false);
            htmlPanel.setCursor(cursorOld);
        }

    }

    /**
     * Creates all the buttons on the button bar
     */
    class BrowserButton extends JButton {
        public BrowserButton(ImageIcon imageIcon, boolean enabled, String toolTipText) {
            super("", imageIcon);
            setBorderPainted(false);
            // Buttons carry no text, so this font only matters if text is added later.
            setFont(new Font("Dialog", Font.PLAIN, 12));
            setEnabled(enabled);
            setFocusPainted(false);
            setHorizontalTextPosition(SwingConstants.CENTER);
            setVerticalTextPosition(SwingConstants.BOTTOM);
            setToolTipText(toolTipText);
            // Fixed 32x32 size so the toolbar layout does not stretch the icon buttons.
            setPreferredSize(new Dimension(32, 32));
            setMinimumSize(getPreferredSize());
            setMaximumSize(getPreferredSize());
            addMouseListener(new MouseListener() {
                public void mouseEntered(MouseEvent e) {
                    // Hover border only for enabled buttons, but the tooltip is shown in the
                    // status bar in both cases.
                    if (((JButton) (e.getSource())).isEnabled()) {
                        ((JButton) (e.getSource())).setBorderPainted(true);
                    }
                    setStatusBarText(((JButton) (e.getSource())).getToolTipText());
                }

                public void mouseExited(MouseEvent e) {
                    ((JButton) (e.getSource())).setBorderPainted(false);
                    setStatusBarText("");
                }

                public void mousePressed(MouseEvent e) {
                }

                public void mouseReleased(MouseEvent e) {
                }

                public void mouseClicked(MouseEvent e) {
                }
            });
        }
    }

    /**
     * Get full path to xml file
     */
    public String getUrlForXml() {
        // Falls back to the stored value only while no page has been accepted.
        return getUrl() == null ? urlForXml : getUrl();
    }

    /**
     * Set full path to xml file
     */
    public void setUrlForXml(String newUrlForXml) {
        urlForXml = newUrlForXml;
        // The stored value is kept even when loading it is rejected.
        setUrl(urlForXml);
    }


    /**
     * Change the text in the status to a non error message
     *
     * @param text message
     */
    public void setStatusBarText(String text) {
        statusBar.setForeground(Color.BLACK);
        statusBar.setText(text);
        statusBar.setToolTipText(text);
    }


    /**
     * Change the message on the status bar to an error message
     *
     * @param text error message
     */
    public void setStatusBarErrorText(String text) {
        statusBar.setForeground(Color.RED);
        statusBar.setText(text);
        statusBar.setToolTipText(text);
    }

    /**
     * Does nothing.
     */
    public void run() {
    }
}
