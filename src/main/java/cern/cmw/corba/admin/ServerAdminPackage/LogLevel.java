/*
 * Represents logging levels as a fixed set of shared instances, one for each integer code from 0
 * to 6. Each int constant pairs with the instance built from it. from_int maps a code to its
 * shared instance, and toString maps an instance back to its name. Both reject any other code with
 * BAD_PARAM. Because instances are shared, levels can be compared with ==, and ordered by value()
 * from least to most logging.
 */
package cern.cmw.corba.admin.ServerAdminPackage;

/***************************************************************************
 * Enumeration of the available logging levels, from no logging
 * ({@code LEVEL_OFF}) up to all logging ({@code LEVEL_ALL}).
 ***************************************************************************/
public final class LogLevel
	implements org.omg.CORBA.portable.IDLEntity
{
	/**
	 * Integer code of this level. The instances declared here hold 0 through 6.
	 */
	private        int _value = -1;
	/***************************************************************************
	 * No Tracing.
	 ***************************************************************************/
	public static final int _LEVEL_OFF = 0;
	public static final LogLevel LEVEL_OFF = new LogLevel(_LEVEL_OFF);
	/***************************************************************************
	 * Errors only.
	 ***************************************************************************/
	public static final int _LEVEL_ERROR = 1;
	public static final LogLevel LEVEL_ERROR = new LogLevel(_LEVEL_ERROR);
	/***************************************************************************
	 * Errors and warnings.
	 ***************************************************************************/
	public static final int _LEVEL_WARNING = 2;
	public static final LogLevel LEVEL_WARNING = new LogLevel(_LEVEL_WARNING);
	/***************************************************************************
	 * Informational messages and above.
	 ***************************************************************************/
	public static final int _LEVEL_INFO = 3;
	public static final LogLevel LEVEL_INFO = new LogLevel(_LEVEL_INFO);
	/***************************************************************************
	 * Trace messages and above.
	 **************************************************************************/
	public static final int _LEVEL_TRACE = 4;
	public static final LogLevel LEVEL_TRACE = new LogLevel(_LEVEL_TRACE);
	/***************************************************************************
	 * Debug messages and above.
	 ***************************************************************************/
	public static final int _LEVEL_DEBUG = 5;
	public static final LogLevel LEVEL_DEBUG = new LogLevel(_LEVEL_DEBUG);
	/***************************************************************************
	 * Tracing at all levels.
	 **************************************************************************/
	public static final int _LEVEL_ALL = 6;
	public static final LogLevel LEVEL_ALL = new LogLevel(_LEVEL_ALL);
	/**
	 * Returns the code that LogLevelHelper writes to the stream, for example 2 for LEVEL_WARNING.
	 */
	public int value()
	{
		return _value;
	}
	/**
	 * Returns the shared instance rather than a new one, so == comparisons keep working. Any code
	 * outside 0 to 6, such as 7 or -1, throws BAD_PARAM.
	 */
	public static LogLevel from_int(int value)
	{
		switch (value) {
		case _LEVEL_OFF:
			return LEVEL_OFF;
		case _LEVEL_ERROR:
			return LEVEL_ERROR;
		case _LEVEL_WARNING:
			return LEVEL_WARNING;
		case _LEVEL_INFO:
			return LEVEL_INFO;
		case _LEVEL_TRACE:
			return LEVEL_TRACE;
		case _LEVEL_DEBUG:
			return LEVEL_DEBUG;
		case _LEVEL_ALL:
			return LEVEL_ALL;
 		default:
			throw new org.omg.CORBA.BAD_PARAM();
		}
	}
	/**
	 * The names match the enumerator names in LogLevelHelper's TypeCode. An instance whose code is
	 * not 0 to 6 throws BAD_PARAM instead of returning a name.
	 */
	public String toString()
	{
		switch (_value) {
		case _LEVEL_OFF:
			return "LEVEL_OFF";
		case _LEVEL_ERROR:
			return "LEVEL_ERROR";
		case _LEVEL_WARNING:
			return "LEVEL_WARNING";
		case _LEVEL_INFO:
			return "LEVEL_INFO";
		case _LEVEL_TRACE:
			return "LEVEL_TRACE";
		case _LEVEL_DEBUG:
			return "LEVEL_DEBUG";
		case _LEVEL_ALL:
			return "LEVEL_ALL";
 		default:
			throw new org.omg.CORBA.BAD_PARAM();
		}
	}
	/**
	 * Protected in a final class, so only code in this package can create further instances, and
	 * from_int never returns those.
	 */
	protected LogLevel(int value)
	{
		_value = value;
	}
	/**
	 * Called by Java serialization after an instance is deserialized. Replacing it with from_int's
	 * shared instance keeps one object per level; for example, a stream holding code 3 resolves to
	 * LEVEL_INFO.
	 */
	java.lang.Object readResolve()
		throws java.io.ObjectStreamException
	{
		return from_int(value());
	}
}
