package cern.accsoft.gui.frame.spi.comp;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;
import javax.swing.text.Segment;

import org.jdesktop.swingx.Searchable;

/**
 * A <code>JTextPane</code> that is <code>Searchable</code>.
 * 
 * @see javax.swing.JTextPane
 * @see org.jdesktop.swingx.Searchable
 */
public class TextPane extends JTextPane implements Searchable {

    // ------------------------------------------------------------------------
    // private members
    // ------------------------------------------------------------------------

    private static final long serialVersionUID = -3347576946636319511L;

    /**
     * This keeps the matcher from the most recent search.
     */
    private Matcher matcher;

    private FindDialog fDialog;

    // ------------------------------------------------------------------------
    // overrides
    // ------------------------------------------------------------------------

    /**
     * Adds the passed in component to this container. On Java 1.4.2, an empty
     * <code>ComponentView$Invalidator</code> is not added at all; a non-empty
     * one gets a placeholder child before being added.
     * 
     * @param comp component to be added.
     * @param constraints the layout constraints
     **/
    @Override
    public void add(Component comp,Object constraints) {
        // The component is recognised only by its class-name text. On any other Java version,
        // every component is passed straight through.
        if (System.getProperty("java.version").startsWith("1.4.2")
                && comp.getClass().getName().indexOf("ComponentView$Invalidator") != -1) {
            if (((Container) comp).getComponentCount() > 0) {
                ((Container) comp).add(new Component() {
                });
                super.add(comp, constraints);
            }
        } else {
            super.add(comp, constraints);
        }
    }
    
    
    // ---- search -----------------------------------------------------------

    /**
     * Scans through this <code>JTextPane</code> looking for a match of the
     * pattern <code>p</code>, beginning after the position <code>startAt</code>.
     * The <code>loop</code> flag is ignored.
     * 
     * @return the position in the <code>JTextPane</code> at which the match 
     *         takes place, or -1 if there is no match
     **/
    @Override
    public int search(Pattern p, int startAt, boolean loop) {
        if (p == null) {
            return -1;
        }
        // The scan starts one past startAt, so passing -1 scans from the start of the document.
        int start = startAt + 1;
        int result = -1;
        Segment s = new Segment();
        try {
            Document document = getDocument();
            // If reading the text fails, the exception is printed and the segment stays empty, so
            // the search finds no match.
            document.getText(start, document.getLength() - start, s);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        matcher = p.matcher(s.toString());
        if (matcher.find()) {
            // Match offsets are relative to startAt+1. For example, with startAt -1 and a match at
            // document 3..5, s2 is 2, the return value is 4 and select(3,5) runs. Passing the
            // returned value back as startAt continues right after the match.
            int s2 = matcher.start() + startAt;
            result = matcher.end() + startAt;
            this.select(s2 + 1, result + 1);
        } else {
            result = -1;
        }
        return result;
    }

	public int search(Pattern pattern, int startAt) {
		return search(pattern, startAt, false);
	}

	public int search(Pattern pattern) {
		return search(pattern, -1);
	}

	/**
	 * The pattern is compiled with no flags, so matching is case-sensitive. A null string gives
	 * -1, and invalid syntax throws PatternSyntaxException.
	 */
	public int search(String searchString, int startAt) {
		if (searchString != null) {
			return search(Pattern.compile(searchString, 0), startAt);
		} else {
			return -1;
		}
	}

	public int search(String searchString) {
		return search(searchString, -1);
	}

	/**
	 * The boolean argument is ignored.
	 */
	public int search(String searchString, int startAt, boolean b) {
		return search(searchString, startAt);
	}

	
    // ------------------------------------------------------------------------
    // action methods
    // ------------------------------------------------------------------------

    /**
     * Generic find method.  Displays <code>FindDialog</code>.
     */
    protected void find() {
        // The dialog is created once and reused. A Frame ancestor becomes its owner, and any other
        // ancestor goes through the Dialog constructor.
        if (this.fDialog == null) {
            Window w = SwingUtilities.getWindowAncestor(this);
            if (w instanceof Frame) {
                this.fDialog = new FindDialog(this, (Frame) w);
            } else {
                this.fDialog = new FindDialog(this, (Dialog) w);
            }
        }
        this.fDialog.setVisible(true);
    }

}
