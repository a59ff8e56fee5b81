/*
 * Vector element selection modes in which only MATCHED_ELEMENTS is flagged as
 * value-filtering-only. The no-argument constructor sets the flag to false for the other two.
 */
package cern.accsoft.cals.extr.domain.core.constants;

public enum VectorRestriction {

    SINGLE_ELEMENT,
    ALL_ELEMENTS,
    MATCHED_ELEMENTS(true);

    private final boolean isValueFilteringOnly;

    private VectorRestriction() { isValueFilteringOnly = false; }

    private VectorRestriction(boolean isValueFilteringOnly) {
        this.isValueFilteringOnly = isValueFilteringOnly;
    }

    public boolean isValueFilteringOnly() {
        return isValueFilteringOnly;
    }
}
