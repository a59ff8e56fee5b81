/*
 * Link rule attributes, each paired with the fixed string that its getter returns as the attribute
 * name.
 */
package cern.lsa.domain.settings;

/**
 * <p>
 * Link rule attributes and their attribute names.
 * </p>
 *
 */
public enum LinkRuleAttribute {
    START_VALUE("startValue"),
    STOP_VALUE("stopValue"),
    START_DELAY("startDelay"),
    STOP_DELAY("stopDelay"),
    DEGAUSS_VALUE("degaussValue"),
    START_ROUND("startRound"),
    STOP_ROUND("stopRound"),
    RAMP_SPEED("rampSpeed"),
    TIME_UNIT("timeUnit"),
    POINT_DIST("pointDist"),
    /**
     * This constant's attribute name is not camel case like the others, so lookups must use this
     * exact string.
     */
    BTOM_AS_PERCENT_IMAX("bottom_as_percent_Imax"),
    KEEP_SIGN("keepSign"),
    ;

    private String attributeName;

    private LinkRuleAttribute(String attributeName) {
        this.attributeName = attributeName;
    }

    public String getAttributeName() {
        return this.attributeName;
    }

}
