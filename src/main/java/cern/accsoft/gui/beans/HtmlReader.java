/*
 * Shows a page in a frame that wraps an HtmlReaderPanel. The frame starts hidden; setUrl passes
 * the address to the panel and then makes the frame visible, while getUrl reads the address back
 * from the panel.
 */
package cern.accsoft.gui.beans;

import cern.accsoft.gui.beans.spi.UrlSupport;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

public class HtmlReader extends JFrame implements UrlSupport {
    private static final int INITIAL_WIDTH = 700;
    private static final int INITIAL_HEIGHT = 800;

    private HtmlReaderPanel htmlReaderPanel;

    public static final String PSCO_URL = "http://intranet.example/";

    public static void main(String[] args) {
	// The first command-line argument is taken as the address; with no arguments, null is passed
	// on to the panel.
	final HtmlReader applic = new HtmlReader(
	    args.length != 0 ? args[0] : null);
	applic.setVisible(true);
    }

    public HtmlReader() {
	this(PSCO_URL);
    }

    public HtmlReader(final String url) {
	super();
	setVisible(false);
	setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

	this.htmlReaderPanel = new HtmlReaderPanel(url);
	getContentPane().add(this.htmlReaderPanel, BorderLayout.CENTER);
	setSize(INITIAL_WIDTH, INITIAL_HEIGHT);
	final Dimension screenSize = Toolkit.getDefaultToolkit()
	    .getScreenSize();
	// The offsets 350 and 400 are half of the initial 700 by 800 size, which centres the frame; on
	// a 1920 by 1080 screen it is placed at 610, 140.
	setLocation(screenSize.width / 2 - 350, screenSize.height / 2 - 400);

    }

    /**
         * Returns the panel showing the page.
         * 
         * @return the HtmlReaderPanel of this frame
         */
    public HtmlReaderPanel getHtmlReaderPanel() {
	return this.htmlReaderPanel;
    }

    @Override
    public String getUrl() {
	if (this.htmlReaderPanel != null) {
	    return this.htmlReaderPanel.getUrl();
	} else {
	    return "";
	}
    }

    @Override
    public void setUrl(final String url) {
	if (this.htmlReaderPanel != null) {
	    this.htmlReaderPanel.setUrl(url);
	    setVisible(true);
	}
    }
}
