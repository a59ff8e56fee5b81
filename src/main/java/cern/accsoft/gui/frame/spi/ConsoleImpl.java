/*
 * Shows console messages in a read-only text pane, coloring each inserted chunk by its log level.
 * createTextPane builds the pane and derives the four level styles from its input attributes.
 * Those style fields are set nowhere else, so they stay null until createTextPane has run.
 * Messages become PlainMessageCell objects, and clear and print hand off to the base class.
 */
package cern.accsoft.gui.frame.spi;

import cern.accsoft.gui.frame.spi.comp.TextPane;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Console implementation showing the messages in a JTextPane, colored by message type.
 */
public class ConsoleImpl extends AbstractConsoleImpl {

	private static final long serialVersionUID = 5334226820183035009L;

	// styles
	private SimpleAttributeSet STYLE_DEBUG;
	private SimpleAttributeSet STYLE_INFO;
	private SimpleAttributeSet STYLE_WARN;
	private SimpleAttributeSet STYLE_ERROR;
	
	@Override
	protected TextPane createTextPane() {
		TextPane textPane = new TextPane();
		textPane.setCaretPosition(0);
		textPane.setEditable(false);
		initStyles(textPane.getInputAttributes());
		// The styles were copied from these attributes when they were created, so this line
		// changes only the pane's own input attributes, not the four level styles.
		StyleConstants.setFontFamily(textPane.getInputAttributes(),"Courier New");
		return textPane;
	}

	@Override
	protected MessageCell createMessageCell(int msgType, String msg, Throwable t) {
		return new PlainMessageCell(msgType, msg, t);
	}
	
	/**
	 * Using a BorderLayout so that documents wrapped with this EditorPane takes up no extra space.
	 */
	@Override
	protected JComponent wrapTextPane(JTextPane textPane) {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(textPane,BorderLayout.CENTER);		
        // The pane sits inside a plain panel rather than directly in the viewport, and the scroll
        // bars appear only when the content outgrows the view.
        JScrollPane returnedScrollPane = new JScrollPane(panel,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // Both bars scroll by 15 pixels per unit step.
        returnedScrollPane.getHorizontalScrollBar().setUnitIncrement(15);
        returnedScrollPane.getVerticalScrollBar().setUnitIncrement(15);
		
		return returnedScrollPane;
	}
	
	@Override
	protected void appendTextToEditor(AbstractDocument consoleDocument, String text, int logLevel) {
		AttributeSet style = getStyle(logLevel);
		
		try {
			// Inserting at the current length always appends. Any failure is rethrown unchecked
			// with the original exception kept as its cause.
			consoleDocument.insertString(consoleDocument.getLength(), text, style);
		} catch (Exception e) {
			throw new RuntimeException("Could not add text to jnEditor: " + e.getMessage(),e);
		}
	}

	
	private void initStyles(MutableAttributeSet parent) {						
		StyleConstants.setFontFamily(parent,"Courier New");		
		
		STYLE_DEBUG = new SimpleAttributeSet(parent);
		StyleConstants.setForeground(STYLE_DEBUG, Color.black);
		
		STYLE_INFO = new SimpleAttributeSet(parent);
		StyleConstants.setForeground(STYLE_INFO, Color.blue);
		
		STYLE_WARN = new SimpleAttributeSet(parent);
		StyleConstants.setForeground(STYLE_WARN, new Color(200,150,0));

		STYLE_ERROR = new SimpleAttributeSet(parent);
		StyleConstants.setForeground(STYLE_ERROR, Color.red);		
	}
	
	/**
	 * Levels 0 to 3 match the message cell types. Any other value falls back to the debug style
	 * instead of throwing.
	 */
	private AttributeSet getStyle(int logLevel) {
		switch (logLevel) {
			case 0:
				 return STYLE_DEBUG; 
			case 1:
				return STYLE_INFO;
			case 2:
				return STYLE_WARN;
			case 3:
				return STYLE_ERROR;		
	        default:
	            return STYLE_DEBUG;
		}
	}
	
	@Override
	public void clear() {
		super.clearAction();
	}
	
	@Override
	public void print() {
		super.printAction();
	}
	
	
	
}
