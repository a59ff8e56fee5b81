/*
 * Gives toolbar selectors one shared dropdown size, computed once when the class initialises from
 * two JVM system properties, with 90 by 25 used for any property that is unset, empty or not an
 * integer.
 */
package cern.lsa.app.selection.spi;

import java.awt.Dimension;

public abstract class AbstractToolbarSelectorImpl {

    private static final String SYSTEM_PROPERTY_TOOLBAR_WIDTH = "lsa.selection.toolbar.dropdown.width";
    private static final String SYSTEM_PROPERTY_TOOLBAR_HEIGHT = "lsa.selection.toolbar.dropdown.height";
    
    private static final int DEFAULT_TOOLBAR_DROPDOWN_WIDTH = 90;
    private static final int DEFAULT_TOOLBAR_DROPDOWN_HEIGHT = 25;
    
    protected static Dimension TOOLBAR_DROPDOWN_DIMENSION = new Dimension(
            getValue(SYSTEM_PROPERTY_TOOLBAR_WIDTH, DEFAULT_TOOLBAR_DROPDOWN_WIDTH),
            getValue(SYSTEM_PROPERTY_TOOLBAR_HEIGHT, DEFAULT_TOOLBAR_DROPDOWN_HEIGHT));

    /**
     * An unparseable value such as "wide" prints the parse error and yields defaultValue, so a bad
     * property never stops class initialisation.
     */
    private static int getValue(String systemPropertyName, int defaultValue) {
        String valueAsString = System.getProperty(systemPropertyName);
        Integer value = null;
        if (valueAsString != null && !valueAsString.isEmpty()) {
            try {
                value = Integer.parseInt(valueAsString);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        }
        if (value == null) {
            return defaultValue;
        }
        return value;
    }

}
