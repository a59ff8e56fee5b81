package cern.accsoft.gui.beans;

import java.io.Serializable;

/**
 * Used to keep track of collapsed objects' states.
 */
public class CollapseState implements Serializable {
    private static final long serialVersionUID = 5548135764771483960L;

    /**
     * Collapse state "<b>EXPANDED</b>" = 'notCollapsed'.
     */
    public static final CollapseState EXPANDED = new CollapseState("expanded");

    /**
     * Collapse state "<b>COLLAPSED</b>" = 'collapsed'.
     */
    public static final CollapseState COLLAPSED = new CollapseState("collapsed");

    /**
     * Used to create instances ids.
     */
    private static int nextId = 0;

    /**
     * The id of the current object.
     */
    private final int id;

    /**
     * The string describing the CollapseState instance.
     */
    private final transient String stateString;

    /**
     * Creates the CollapseState instance with specified String to describe it.
     * 
     * @param stateString
     *            the string describing the instance
     */
    private CollapseState(String stateString) {
        this.stateString = stateString;
        // Ids come from a static counter in declaration order, so EXPANDED gets 0 and COLLAPSED
        // gets 1.
        id = nextId++;
    }

    /**
     * Gets CollapseState opposite to the given argument: COLLAPSED mirrors EXPANDED and vice-versa.
     * 
     * @param collapseState
     *            the CollapseState to be mirrored
     * @return the mirror of given CollapseState argument
     */
    public static CollapseState getMirrorCollapseState(CollapseState collapseState) {
        if (collapseState == null) {
            throw new IllegalArgumentException("Given CollapseState argument cannot be null");
        }
        // Any state not equal to EXPANDED mirrors to EXPANDED.
        return collapseState.equals(EXPANDED) ? COLLAPSED : EXPANDED;
    }

    /**
     * Gets the String describing the current CollapseState instance.
     * 
     * @return the string describing the current state
     */
    public String toString() {
        return stateString;
    }

    /**
     * Compares this CollapseState with the specified object to see if they're equal. If the specified object is not a
     * CollapseState, falls back to the inherited identity comparison.
     * 
     * 
     * @param object
     *            the Object to be compared with
     * @return true if specified object is the same with the current CollapseState id
     */
    public boolean equals(Object object) {
        if (object instanceof CollapseState) {
            CollapseState collapseState = (CollapseState) object;
            // Equality is by id, so a deserialized copy equals the constant with the same id while
            // its transient description is null.
            return (id == collapseState.id);
        } else {
            return super.equals(object);
        }
    }

    /**
     * Returns a hash code based on the id.
     * 
     * @see #equals(Object)
     */
    public int hashCode() {
        // The hash is derived from the id, matching equals, so equal but distinct instances
        // hash the same.
        return id;
    }
}
