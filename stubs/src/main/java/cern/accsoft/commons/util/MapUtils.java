// A small working replacement for a library the project uses but does not hold (cern.accsoft.commons.util).
package cern.accsoft.commons.util;

import java.util.Map;
import java.util.Objects;

/** Map lookups. */
public final class MapUtils {

    private MapUtils() {
    }

    /** The first key mapped to the value, or null. */
    public static Object getKeyByValue(Map<?, ?> map, Object value) {
        for (Map.Entry<?, ?> e : map.entrySet()) {
            if (Objects.equals(e.getValue(), value)) {
                return e.getKey();
            }
        }
        return null;
    }
}
