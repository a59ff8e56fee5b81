/*
 * Log verbosity levels ordered by an integer value from OFF (0) to ALL (6). That value drives
 * comparisons through encompasses and the conversion to and from the CORBA admin enumeration,
 * while parse maps display names back to levels.
 */
package cern.cmw;

public enum LogLevel {

    OFF(0, "OFF"),
    ERROR(1, "ERROR"),
    WARNING(2, "WARNING"),
    INFO(3, "INFO"),
    TRACE(4, "TRACE"),
    DEBUG(5, "DEBUG"),
    ALL(6, "ALL");

    private final String name;
    private final int value;

    LogLevel(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return name;
    }

    @Deprecated
    public boolean equals(LogLevel level) {
        return level.value == this.value;
    }

    /**
     * A level covers another when its value is at least as high: INFO.encompasses(ERROR) is true
     * (3 >= 1), INFO.encompasses(DEBUG) is false (3 < 5).
     */
    public boolean encompasses(LogLevel level) {
        return this.value >= level.value;
    }

    public cern.cmw.corba.admin.ServerAdminPackage.LogLevel toCorba() {
        return cern.cmw.corba.admin.ServerAdminPackage.LogLevel.from_int(value);
    }

    /**
     * Matches on the integer value by scanning every level; returns null when no level has that
     * value.
     */
    public static LogLevel fromCorba(cern.cmw.corba.admin.ServerAdminPackage.LogLevel level) {
        for (LogLevel l : LogLevel.values()) {
            if (l.value == level.value()) {
                return l;
            }
        }
        return null;
    }

    /**
     * Lookup is exact and case-sensitive against the names declared above, so "info" is rejected
     * with BadParameter while "INFO" succeeds.
     */
    public static LogLevel parse(String name) throws BadParameter {
        if (name == null) {
            throw new BadParameter("Invalid log level name <null>");
        }
        for (LogLevel l : LogLevel.values()) {
            if (name.equals(l.getName())) {
                return l;
            }
        }
        throw new BadParameter("Invalid log level name '" + name + "'");

    }
}
