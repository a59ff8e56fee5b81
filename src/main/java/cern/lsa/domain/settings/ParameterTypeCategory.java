/*
 * Parameter type categories, each with a fixed order from 1 for PHYSICS to 4 for HW_REFERENCE,
 * returned by getCategoryOrder.
 */
package cern.lsa.domain.settings;

/**
 * <p>
 * Category of the parameter type.
 * </p>
 *
 */
public enum ParameterTypeCategory {
    PHYSICS(1), HW_MAGNITUDE(2), HW_SETTINGS(3), HW_REFERENCE(4);

    private final int sortingOrder;

    private ParameterTypeCategory(int sortingOrder) {
        this.sortingOrder = sortingOrder;
    }

    public int getCategoryOrder() {
        return sortingOrder;
    }
}
