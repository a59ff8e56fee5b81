package cern.japc.spi.group;

import cern.japc.FailSafeParameterValue;
import cern.japc.ValueHeader;

/**
 * Reads the header fields that decide which values of a group belong together.
 */
final class GroupParameterUtil {

    private GroupParameterUtil() {
    }

    /** The first-update flag of the value, or null when it has no header. */
    static Boolean readFirstUpdateFlag(FailSafeParameterValue value) {
        ValueHeader header = value.getHeader();
        // Boolean rather than boolean, so a missing header gives null instead of false.
        return header == null ? null : header.isFirstUpdate();
    }

    /** The cycle stamp of the value (of its exception when it failed), 0 when unknown. */
    static long readCycleStamp(FailSafeParameterValue value) {
        // A failed value takes its stamp from the exception, even if it also has a header.
        if (value.getException() != null) {
            return value.getException().getCycleStamp();
        }
        ValueHeader header = value.getHeader();
        return header == null ? 0 : header.getCycleStamp();
    }
}
