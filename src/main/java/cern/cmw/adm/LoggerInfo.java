/*
 * Holds a server logger's name and level, copied from the CORBA record, with the level mapped to
 * LogLevel at construction.
 */
package cern.cmw.adm;

import cern.cmw.LogLevel;

/**
 * A wrapper of <code>corba.admin.LoggerInfo</code>.
 */
public class LoggerInfo {

    /**
     * Logger name.
     */
    private final String name;

    /**
     * Logger level.
     */
    private final LogLevel level;

    /**
     * Constructor.
     */
    LoggerInfo(cern.cmw.corba.admin.ServerAdminPackage.LoggerInfo loggerInfo) {
        name = loggerInfo.name;
        level = LogLevel.fromCorba(loggerInfo.level);
    }

    public String getName() {
        return name;
    }

    public LogLevel getLevel() {
        return level;
    }

}
