package cern.accsoft.gui.beans.edtable;

import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

/**
 * An HTML editor kit with a style sheet of its own: rules added for one renderer stay out of the style sheet that
 * all the {@link HTMLEditorKit}s of the application share (which still applies beneath).
 */
public class ExtendedHTMLEditorKit extends HTMLEditorKit {

    private static final long serialVersionUID = 1L;

    private StyleSheet styleSheet;

    @Override
    public StyleSheet getStyleSheet() {
        if (styleSheet == null) {
            styleSheet = new StyleSheet();
            // The shared sheet is linked rather than copied, so its rules still apply beneath,
            // while rules added here stay local.
            styleSheet.addStyleSheet(super.getStyleSheet());
        }
        return styleSheet;
    }

    @Override
    public void setStyleSheet(StyleSheet s) {
        styleSheet = s;
    }

    @Override
    public Object clone() {
        ExtendedHTMLEditorKit kit = (ExtendedHTMLEditorKit) super.clone();
        // A clone starts without a sheet and builds its own on first use, so the two kits never
        // share local rules.
        kit.styleSheet = null;
        return kit;
    }
}
