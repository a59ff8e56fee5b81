package cern.lsa.app.viewer;

import cern.jdve.Style;

import java.awt.BasicStroke;
import java.awt.Color;

/**
 * Interface implemented by viewers to view and edit any kind of value.
 */
public interface ValueViewer extends ScalarViewer, FunctionViewer {

    /**
     * Stroke of width 1 drawn in red for edited data.
     */
    public static final Style EDITION_STYLE = new Style(new BasicStroke(1), Color.red, Color.red);

    /**
     * Checks if the viewer is displaying a function or a scalar.
     * 
     * @return <code>true</code> if the viewer displays a function.
     */
    public boolean isDisplayingFunction();

    /**
     * Shows a text message to the user in the viewer.
     */
    public void displayMessage(String message);
}
