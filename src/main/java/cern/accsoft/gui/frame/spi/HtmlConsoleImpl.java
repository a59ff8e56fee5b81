/*
 * Shows console messages as HTML in a read-only text pane placed in a scroll pane. Messages become
 * HtmlMessageCell objects, and new HTML is inserted after the last element of the document body,
 * with a stylesheet that holds body, link and one colour rule per log-level class. Activated links
 * are opened in the system browser through BrowserLauncher.
 */
package cern.accsoft.gui.frame.spi;

import cern.accsoft.gui.beans.BrowserLauncher;
import cern.accsoft.gui.frame.spi.comp.TextPane;

import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Element;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

public class HtmlConsoleImpl extends AbstractConsoleImpl implements
		HyperlinkListener {

	private static final long serialVersionUID = 8130094037370664650L;

	public void hyperlinkUpdate(HyperlinkEvent event) {
		// Only link activation is handled; hover enter and exit events are ignored.
		if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			try {
				BrowserLauncher.openURL(event.getURL().toString());
			} catch (IOException e) {
			}
		}
	}

	@Override
	protected TextPane createTextPane() {
		TextPane textPane = new TextPane();
		textPane.setContentType("text/html");
		HTMLEditorKit kit = new HTMLEditorKit();
		kit.setStyleSheet(createStyleSheet());
		textPane.setEditorKit(kit);
		textPane.setCaretPosition(0);
		// The pane must stay non-editable, because HTML links fire hyperlink events only while the
		// editor is read-only.
		textPane.setEditable(false);
		textPane.addHyperlinkListener(this);
		return textPane;
	}

	protected MessageCell createMessageCell(int msgType, String text,
			Throwable t) {
		return new HtmlMessageCell(msgType, text, t);
	}

	protected JComponent wrapTextPane(JTextPane textPane) {
		JScrollPane returnedScrollPane = new JScrollPane(textPane,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// Scroll 15 pixels per unit step in both directions instead of the small default.
		returnedScrollPane.getHorizontalScrollBar().setUnitIncrement(15);
		returnedScrollPane.getVerticalScrollBar().setUnitIncrement(15);
		return returnedScrollPane;
	}

	@Override
	protected void appendTextToEditor(AbstractDocument consoleDocument,
			final String text, int logLevel) {
		try {
			Element lastDomElement = getFollowingDomElement(consoleDocument);

			// The cast holds because the pane uses an HTMLEditorKit; any failure here or in the
			// insert is rethrown below as an unchecked exception with the cause attached.
			HTMLDocument doc = (HTMLDocument) consoleDocument;

			// The new HTML becomes a sibling after the current last element, so messages appear in
			// arrival order at the bottom.
			doc.insertAfterEnd(lastDomElement, text + "\n");
		} catch (Exception e) {
			throw new RuntimeException("Could not add text to jnEditor: "
					+ e.getMessage(), e);
		}
	}

	private StyleSheet createStyleSheet() {
		StyleSheet css = new StyleSheet();
		css.addRule(HtmlMessageCell.BODY_CSS_DEFINITION);
		css.addRule(HtmlMessageCell.HYPER_LINK_CSS_DEFINITION);

		css.addRule(HtmlMessageCell.DEBUG_CSS_DEFINITION);
		css.addRule(HtmlMessageCell.INFO_CSS_DEFINITION);
		css.addRule(HtmlMessageCell.WARNING_CSS_DEFINITION);
		css.addRule(HtmlMessageCell.ERROR_CSS_DEFINITION);
		return css;
	}

	/**
	 * Returns the last element inside the body of the given document.
	 * 
	 * @param consoleDocument
	 *            the console document
	 * @return the last element of the body
	 */
	private Element getFollowingDomElement(AbstractDocument consoleDocument) {
		// Takes the root's first child as the body and returns that body's last child, the anchor
		// for the next insert.
		Element bodyElement = consoleDocument.getDefaultRootElement()
				.getElement(0);
		Element lastParagraph = bodyElement.getElement(bodyElement
				.getElementCount() - 1);
		return lastParagraph;
	}

	/**
	 * clear the logger.
	 */
	@Override
	public void clear() {
		super.clearAction();
	}

	/**
	 * print the log document.
	 */
	@Override
	public void print() {
		super.printAction();
	}
}
