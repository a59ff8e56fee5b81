package cern.accsoft.gui.beans;

import cern.accsoft.gui.beans.spi.StringUtilities;
import cern.accsoft.gui.beans.spi.UrlSupport;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.event.EventListenerList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * UrlLabel represent a JLabel with specified formatting, gathering
 * an URL with it. <br>
 * <p>Description: <br>
 * Inside UrlLabel it defines a JLabel with a given text. If it is
 * enabled (which is default), it shows this text in underlined blue,
 * if disabled it shows the text as requested.<br>
 * By default a click opens the URL in the default browser.<br>
 * If the URL is to be handled differently, a <code>UrlSupport</code>
 * can be set using the <code>setUrlSupport</code> method.
 * </p>
 *
 */
public class UrlLabel extends JLabel implements UrlSupport {

    /**
     * The serialVersionUID.
     */
    private static final long serialVersionUID = 1380056082842569393L;

    /** logger instance */
    private static final Logger LOGGER = LoggerFactory.getLogger(UrlLabel.class);

    /** default URL */
    public static final String PSCO_URL = "http://intranet.example/";

    /** default enabled icon */
    public static final ImageIcon DEFAULT_ICON = new ImageIcon(UrlLabel.class
            .getResource("resources/UrlLabelEnabled.gif"));
    /** default disabled icon */
    public static final ImageIcon DEFAULT_DISABLED_ICON = new ImageIcon(HtmlReaderPanel.class
            .getResource("resources/UrlLabelDisabled.gif"));

    /** string, that will be added at the front of the text to let it be blue and underlined */
    private static final String START_UNDERLINE = "<HTML><FONT COLOR=\"#0000FF\"><U>";
    /** string, that will be added at the end of the text to let it be blue and underlined */
    private static final String END_UNDERLINE = "</U></FONT></HTML>";

    /** URL of this label */
    private URL url;
    /** raw text without any formating. With UnformateText, it is possible to change Enabled-state */
    private String text;
    /** mouse adapter for clicking and hovering functionality */
    private LocalMouseAdapter localMouseAdapter;
    /** detailled {@link UrlSupport} to deal with URL-handling */
    private UrlSupport urlSupport;
    /** listener list for {@link UrlLabelListener} */
    private EventListenerList urlListenerList;
    /** event of {@link UrlLabelListener}*/
    private UrlLabelEvent urlLabelEvent = null;

    /**
     * Construct an <code>UrlLabel</code> with <code>null</code> text and
     * the default {@link UrlLabel#PSCO_URL} URL.
     */
    public UrlLabel() {
        // Uses the default URL with the URL itself as the text.
        this(null, PSCO_URL);
    }

    /**
     * Construct a <code>UrlLabel</code> with a given name and a given URL.
     *
     * @param aText the text to show, the URL is shown if <code>null</code>
     * @param anUrl the URL
     */
    public UrlLabel(String aText, String anUrl) {
        super();
        // the mouse adapter is added by setEnabled. Default is enabled.
        localMouseAdapter = new LocalMouseAdapter();
        setOpaque(true);
        // setUrl runs before setText so that a null text can fall back to the URL.
        setUrl(anUrl);
        setText(aText);
        setEnabled(true);
    }

    /**
     * Set the {@link UrlSupport} that handles the URL on a click instead of the default browser.
     * @param aUrlSupport the URL support, <code>null</code> for the default browser
     */
    public void setUrlSupport(UrlSupport aUrlSupport) {
        urlSupport = aUrlSupport;
    }

    /**
     * {@inheritDoc}
     */
    public String getUrl() {
        if (url != null) {
            return url.toString();
        } else {
            return "";
        }
    }

    /**
     * {@inheritDoc}
     */
    public void setUrl(String anUrl) {
        if (anUrl != null) {
            try {
                // A malformed URL throws MalformedURLException, an IOException, and leaves url
                // null.
                url = new URL(anUrl);
                if (getUnformatedText() == null) {
                    setText(getUnformatedText());
                }
            } catch (IOException e) {
                url = null;
                if (LOGGER.isErrorEnabled()) {
                    LOGGER.error("", e);
                }
            }
        } else {
            url = null;
        }
        // The tooltip shows either the given string or a note that no URL is set.
        setToolTipText(url == null ? "No URL set" : anUrl);
    }

    /**
     * returns the text without any formating, like blue or underlined, but also enabled state.
     * @return text itself, without any advances
     */
    public String getUnformatedText() {
        return text;
    }

    /**
     * Return the visible text of this label.
     * @return the displayed text, including its formatting
     */
    public String getText() {
        return super.getText();
    }

    
    /**
     * {@inheritDoc}
     * This text will: <br>
     * <ul>
     * <li>change internal-state to the new text.</li> 
     * <li>get formated if Enabled to blue underlined text</li>
     * <li>get shown as given text if not enabled</li>
     * </ul>
     */
    public void setText(String anHtmlString) {
        // never set to null!
        if (anHtmlString == null) {
            // A null text takes on the URL, which is "" when none is set.
            text = getUrl();
        } else {
            text = anHtmlString;
        }
        if (isEnabled()) {
            // When enabled, the text is wrapped in blue underlined HTML and newlines become BR
            // tags.
            StringBuffer sb = new StringBuffer(START_UNDERLINE);
            sb.append(StringUtilities.replace(text, "\n", "<BR>"));
            sb.append(END_UNDERLINE);
            super.setText(sb.toString());
        } else {
            super.setText(text);
        }
        // The size is worked out from the raw text, not the HTML.
        updateComponentSize();
    }

    /**
     * {@inheritDoc}
     * It also sets the disabled icon to <code>UrlLabel.DEFAULT_DISABLED_ICON</code>, if
     * <code>UrlLabel.DEFAULT_ICON</code> is set.
     */
    public void setIcon(Icon aIcon) {
        if (aIcon != null) {
            // The matching disabled icon is paired only with the default icon; null is ignored
            // entirely.
            if (aIcon.equals(DEFAULT_ICON)) {
                setDisabledIcon(DEFAULT_DISABLED_ICON);
            }
            super.setIcon(aIcon);
            updateComponentSize();
        }
    }

    /**
     * {@inheritDoc}
     * Enable will also set the text again, so the displayed enabled-state is always synchonized 
     * with the <code>JLabel.enabled</code>
     */
    public void setEnabled(boolean value) {
        super.setEnabled(value);
        if (value) {
            // While disabled, no click or hover handling happens.
            removeMouseListener(localMouseAdapter);
            addMouseListener(localMouseAdapter);
        } else {
            removeMouseListener(localMouseAdapter);
        }
        // Rebuilds the displayed text to match the new state.
        setText(getUnformatedText());
    }

    /**
     * internal method for recalculating size of this element
     */
    private void updateComponentSize() {
        int textWidth = 0;
        int textHeight = 0;
        // Empty text gives a text size of 0 by 0.
        if ((text != null) && (!text.equals("")) && (getFont() != null)) {
            FontMetrics fm = getFontMetrics(getFont());
            // Starts at 1 and adds one per line, so the height holds one spare line: two lines
            // give three heights.
            int numCR = 1;
            int start, end;
            start = 0;
            while (start != -1) {
                end = text.indexOf("\n", start);
                String temp = text.substring(start, (end != -1) ? end : text.length());
                // The widest line plus a 20% margin, e.g. 100 px becomes 120.
                textWidth = Math.max((int) (fm.stringWidth(temp) * 1.2), textWidth);
                // continue right after the line break, stop after the last line
                start = (end != -1) ? end + 1 : -1;
                numCR++;
            }
            textHeight = fm.getHeight() * numCR;
        }
        int iconWidth = 0;
        int iconHeight = 0;
        if (getIcon() != null) {
            // The icon gap counts on both sides.
            iconWidth = getIcon().getIconWidth() + getIconTextGap() * 2;
            iconHeight = getIcon().getIconHeight();
        }
        // Set size
        setPreferredSize(new Dimension(textWidth + iconWidth, Math.max(iconHeight, textHeight)));
        // Setting minimum and maximum equal to preferred fixes the size.
        setMaximumSize(getPreferredSize());
        setMinimumSize(getPreferredSize());
    }

    /**
     * fires a new UrlLabelEvent
     */
    protected void fireUrlLabelEvent() {
        // if not enabled, do nothing
        if (!isEnabled()) return;
        // nobody listening for this event
        if (urlListenerList == null) return;
        Object[] listeners = urlListenerList.getListenerList();
        // Walks back through type and listener pairs, so the last one added is told first.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == UrlLabelListener.class) {
                // Lazily create the event
                if (urlLabelEvent == null) {
                    // A single event instance is reused for every notification.
                    urlLabelEvent = new UrlLabelEvent(this);
                }
                ((UrlLabelListener) listeners[i + 1]).urlActivated(urlLabelEvent);
            }
        }
    }

    /**
     * Add a listener informed about clicks on this label.
     * @param aListener the listener
     */
    public synchronized void addUrlLabelListener(UrlLabelListener aListener) {
        if (urlListenerList == null) {
            urlListenerList = new EventListenerList();
        }
        urlListenerList.add(UrlLabelListener.class, aListener);
    }

    /**
     * Remove a listener informed about clicks on this label.
     * @param aListener the listener
     */
    public synchronized void removeUrlLabelListener(UrlLabelListener aListener) {
        urlListenerList.remove(UrlLabelListener.class, aListener);
    }

    /**
     * Invoke an URL label click.
     * It will invoke the <code>urlSupport</code> or open the default browser
     * and fire a {@link UrlLabelEvent}
     */
    public void doClick() {
        // Without a UrlSupport, open the default browser.
        if (urlSupport == null) {
            // Only one of browser and urlSupport handles a click; listeners are informed either
            // way.
            UrlUtilities.openUrlInDefaultBrowser(getUrl());
        } else {
            urlSupport.setUrl(getUrl());
        }
        // Inform the listeners.
        fireUrlLabelEvent();
    }

    /**
     * adapter for handling mouseclicking and hovering. It is only registered while the label is enabled
     */
    class LocalMouseAdapter extends MouseAdapter {

        /**
         * {@inheritDoc}
         */
        public void mouseEntered(MouseEvent e) {
            ((JLabel) e.getSource()).setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }

        /**
         * {@inheritDoc}
         */
        public void mouseExited(MouseEvent e) {
            ((JLabel) e.getSource()).setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }

        /**
         * {@inheritDoc}
         */
        public void mouseClicked(MouseEvent mouseEvent) {
            doClick();
        }
    }
}
