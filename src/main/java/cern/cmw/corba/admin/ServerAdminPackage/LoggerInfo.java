/*
 * Pairs a logger name with its LogLevel. The name starts empty and the level starts null.
 */
package cern.cmw.corba.admin.ServerAdminPackage;

public final class LoggerInfo
		implements org.omg.CORBA.portable.IDLEntity {
	public java.lang.String name = "";
	public LogLevel level;

	public LoggerInfo() {
	}

	public LoggerInfo(java.lang.String name, LogLevel level) {
		this.name = name;
		this.level = level;
	}
}
