/*
 * Holds a selector's id, filter and on-change flag, and derives whether it is periodic and its
 * period from the id alone.
 */
package cern.japc.spi;

import cern.japc.ParameterValue;
import cern.japc.Selector;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A selector: the id of the cycle or period to access (null for non-multiplexed access), an
 * optional data filter, and whether subscriptions get the updates on change. Periodic ids have the
 * form {@code periodic.<N>sec}.
 */
public class SelectorImpl implements Selector {
    private static final long serialVersionUID = 1L;
    /**
     * The pattern must match the whole id: "periodic.5sec" matches, while "periodic.5sec.x" and
     * "Periodic.5sec" do not.
     */
    private static final Pattern PERIODIC = Pattern.compile("periodic\\.(\\d+)sec");
    private static final int DEFAULT_PERIOD_MS = 1000;

    private final String id;
    private ParameterValue dataFilter;
    private boolean onChange;

    public SelectorImpl(String id) {
        this(id, null);
    }

    /**
     * Periodic ids default to not on change; all other ids, null included, default to on change.
     */
    public SelectorImpl(String id, ParameterValue dataFilter) {
        this(id, dataFilter, !isPeriodic(id));
    }

    public SelectorImpl(String id, ParameterValue dataFilter, boolean onChange) {
        this.id = id;
        this.dataFilter = dataFilter;
        this.onChange = onChange;
    }

    private static boolean isPeriodic(String id) {
        // A null id counts as not periodic; without this check Pattern.matcher would throw on it.
        return id != null && PERIODIC.matcher(id).matches();
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public ParameterValue getDataFilter() {
        return dataFilter;
    }

    /**
     * The setters change equals and hashCode, so a selector held in a hash set or used as a map
     * key must not be changed while it is there.
     */
    public void setDataFilter(ParameterValue dataFilter) {
        this.dataFilter = dataFilter;
    }

    public void setOnChange(boolean onChange) {
        this.onChange = onChange;
    }

    @Override
    public boolean isOnChange() {
        return onChange;
    }

    @Override
    public boolean isPeriodic() {
        return isPeriodic(id);
    }

    /** The period in milliseconds of a periodic id, else 1000. */
    @Override
    public int getPeriod() {
        // Worked example: "periodic.5sec" gives 5 * 1000 = 5000, while null or any id that does
        // not match gives 1000.
        Matcher m = id == null ? null : PERIODIC.matcher(id);
        return m != null && m.matches() ? Integer.parseInt(m.group(1)) * 1000 : DEFAULT_PERIOD_MS;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Selector)) {
            return false;
        }
        Selector s = (Selector) o;
        // This compares with any Selector implementation through its getters, and it compares the
        // data filter with the filter's own equals.
        return Objects.equals(id, s.getId()) && Objects.equals(dataFilter, s.getDataFilter()) && onChange == s.isOnChange();
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, dataFilter, onChange);
    }

    @Override
    public String toString() {
        // Example: "periodic.5sec" without a filter prints "periodic.5sec (not on change)", and a
        // null id prints "null".
        return id + (dataFilter == null ? "" : " " + dataFilter) + (onChange ? "" : " (not on change)");
    }
}
