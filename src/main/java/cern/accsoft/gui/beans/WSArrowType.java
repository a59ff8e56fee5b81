package cern.accsoft.gui.beans;

/**
 * enumeration class to set the type of the button.
 * 
 * 
 */
enum WSArrowType {
    /**
     * button with no arrow
     */
    ARROW_NONE,
    /**
     * button with up arrow
     */
    ARROW_UP,
    /**
     * button with down arrow
     */
    ARROW_DOWN;
}
