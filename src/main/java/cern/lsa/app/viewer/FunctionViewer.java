/*
 * Declares what a viewer of discrete functions offers. It can show one function or arrays of
 * names, functions, point flags and styles, optionally with lower and upper limit arrays. It can
 * return the shown function or functions, and it toggles the legend, editing and the display of
 * limits.
 */
package cern.lsa.app.viewer;

import cern.accsoft.commons.value.ImmutableDiscreteFunction;
import cern.jdve.Style;

/**
 * Interface implemented by viewers capable of displaying functions.
 */
public interface FunctionViewer {

    public void displayFunction(String name, ImmutableDiscreteFunction function, boolean displayPoints, Style style);

    public void displayFunctions(String[] names, ImmutableDiscreteFunction[] functions, boolean[] displayPoints,
            Style[] styles);

    public void displayFunctions(String[] names, ImmutableDiscreteFunction[] functions, boolean[] displayPoints,
            Style[] styles, double[] minLimits, double[] maxLimits);

    public ImmutableDiscreteFunction getDisplayedFunction();

    public ImmutableDiscreteFunction[] getDisplayedFunctions();

    public void setLegendVisible(boolean visible);
    
    public boolean isLegendVisible();

    public void setEditable(boolean editable);

    public void setShowLimits(boolean showLimits);
}
