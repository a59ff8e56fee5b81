package cern.accsoft.gui.frame.util;

import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MarkerIgnoringBase;
import org.slf4j.helpers.MessageFormatter;

/**
 * A abstract parent class for a slf4j Logger Adapter, because most methods can be implemented generically in this case,
 * so we only need to define some methods.
 * 
 * 
 */
public abstract class Slf4jLoggerAdapter extends MarkerIgnoringBase {

    /** default serial version UID. */
    private static final long serialVersionUID = 1L;

    /**
     * MessageFormatter treats a trailing Throwable argument with no matching placeholder as the
     * throwable rather than a format argument.
     */
    private FormattingTuple extractMessageAndThrowable(final String format, final Object... argArray) {
	return MessageFormatter.format(format, argArray);
    }

    private FormattingTuple extractMessageAndThrowable(final String format, final Object arg1, final Object arg2) {
	return MessageFormatter.format(format, arg1, arg2);
    }

    /**
     * Object overloads turn null into the text "null" via String.valueOf before delegating.
     */
    public void info(final Object obj) {
	info(String.valueOf(obj));
    }

    public void debug(final Object obj) {
	debug(String.valueOf(obj));
    }

    public void error(final Object obj) {
	error(String.valueOf(obj));
    }

    public void warn(final Object obj) {
	warn(String.valueOf(obj));
    }

    public void trace(final Object obj) {
	trace(String.valueOf(obj));
    }

    /**
     * Log a message at debug level according to the specified format and argument.
     * 
     * @param format
     *            the format string
     * @param arg
     *            the argument
     */
    @Override
    public void debug(final String format, final Object arg) {
	// null as second argument lets the two-argument formatter serve the single-argument case; a
	// lone Throwable argument becomes the tuple's throwable.
	final FormattingTuple ft = extractMessageAndThrowable(format, arg, null);
	// Only the message-only overload is used when no throwable was extracted, so subclasses see
	// the throwable variant only when one exists.
	if (ft.getThrowable() == null) {
	    debug(ft.getMessage());
	} else {
	    debug(ft.getMessage(), ft.getThrowable());
	}
    }

    /**
     * Log a message at debug level according to the specified format and arguments.
     * 
     * @param format
     *            the format string
     * @param argArray
     *            the arguments
     */
    @Override
    public void debug(final String format, final Object... argArray) {
	// Every leveled format method follows the same pattern: format, then route to the String or
	// String-plus-Throwable overload of that level, which the subclass defines.
	final FormattingTuple ft = extractMessageAndThrowable(format, argArray);
	if (ft.getThrowable() == null) {
	    debug(ft.getMessage());
	} else {
	    debug(ft.getMessage(), ft.getThrowable());
	}
    }

    /**
     * Log a message at debug level according to the specified format and arguments.
     * 
     * @param format
     *            the format string
     * @param arg1
     *            the first argument
     * @param arg2
     *            the second argument
     */
    @Override
    public void debug(final String format, final Object arg1, final Object arg2) {
	final FormattingTuple ft = extractMessageAndThrowable(format, arg1, arg2);
	if (ft.getThrowable() == null) {
	    debug(ft.getMessage());
	} else {
	    debug(ft.getMessage(), ft.getThrowable());
	}
    }

    /**
     * Log a message at the ERROR level according to the specified format and argument.
     * 
     * @param format
     *            the format string
     * @param arg
     *            the argument
     */
    @Override
    public void error(final String format, final Object arg) {
	// Level filtering is left to the subclass's message overloads, so formatting happens even when
	// the level is disabled.
	final FormattingTuple ft = extractMessageAndThrowable(format, arg, null);
	if (ft.getThrowable() == null) {
	    error(ft.getMessage());
	} else {
	    error(ft.getMessage(), ft.getThrowable());
	}
    }

    /**
     * Log a message at the ERROR level according to the specified format and arguments.
     * 
     * @param format
     *            the format string
     * @param argArray
     *            the arguments
     */
    @Override
    public void error(final String format, final Object... argArray) {
	final FormattingTuple ft = extractMessageAndThrowable(format, argArray);
	if (ft.getThrowable() == null) {
	    error(ft.getMessage());
	} else {
	    error(ft.getMessage(), ft.getThrowable());
	}
    }

    /**
     * Log a message at the ERROR level according to the specified format and arguments.
     * 
     * @param format
     *            the format string
     * @param arg1
     *            the first argument
     * @param arg2
     *            the second argument
     */
    @Override
    public void error(final String format, final Object arg1, final Object arg2) {
	final FormattingTuple ft = extractMessageAndThrowable(format, arg1, arg2);
	if (ft.getThrowable() == null) {
	    error(ft.getMessage());
	} else {
	    error(ft.getMessage(), ft.getThrowable());
	}

    }

    /**
     * Log a message at the INFO level according to the specified format and argument.
     * 
     * @param format
     *            the format string
     * @param arg
     *            the argument
     */
    @Override
    public void info(final String format, final Object arg) {
	final FormattingTuple ft = extractMessageAndThrowable(format, arg, null);
	if (ft.getThrowable() == null) {
	    info(ft.getMessage());
	} else {
	    info(ft.getMessage(), ft.getThrowable());
	}
    }

    /**
     * Log a message at the INFO level according to the specified format and arguments.
     * 
     * @param format
     *            the format string
     * @param argArray
     *            the arguments
     */
    @Override
    public void info(final String format, final Object... argArray) {
	final FormattingTuple ft = extractMessageAndThrowable(format, argArray);
	if (ft.getThrowable() == null) {
	    info(ft.getMessage());
	} else {
	    info(ft.getMessage(), ft.getThrowable());
	}
    }

    /**
     * Log a message at the INFO level according to the specified format and arguments.
     * 
     * @param format
     *            the format string
     * @param arg1
     *            the first argument
     * @param arg2
     *            the second argument
     */
    @Override
    public void info(final String format, final Object arg1, final Object arg2) {
	final FormattingTuple ft = extractMessageAndThrowable(format, arg1, arg2);
	if (ft.getThrowable() == null) {
	    info(ft.getMessage());
	} else {
	    info(ft.getMessage(), ft.getThrowable());
	}
    }

    /**
     * Log a message at the TRACE level according to the specified format and argument.
     * 
     * @param format
     *            the format string
     * @param arg
     *            the argument
     */
    @Override
    public void trace(final String format, final Object arg) {
	final FormattingTuple ft = extractMessageAndThrowable(format, arg, null);
	if (ft.getThrowable() == null) {
	    trace(ft.getMessage());
	} else {
	    trace(ft.getMessage(), ft.getThrowable());
	}
    }

    /**
     * Log a message at the TRACE level according to the specified format and arguments.
     * 
     * @param format
     *            the format string
     * @param argArray
     *            the arguments
     */
    @Override
    public void trace(final String format, final Object... argArray) {
	final FormattingTuple ft = extractMessageAndThrowable(format, argArray);
	if (ft.getThrowable() == null) {
	    trace(ft.getMessage());
	} else {
	    trace(ft.getMessage(), ft.getThrowable());
	}
    }

    /**
     * Log a message at the TRACE level according to the specified format and arguments.
     * 
     * @param format
     *            the format string
     * @param arg1
     *            the first argument
     * @param arg2
     *            the second argument
     */
    @Override
    public void trace(final String format, final Object arg1, final Object arg2) {
	final FormattingTuple ft = extractMessageAndThrowable(format, arg1, arg2);
	if (ft.getThrowable() == null) {
	    trace(ft.getMessage());
	} else {
	    trace(ft.getMessage(), ft.getThrowable());
	}
    }

    /**
     * Log a message at the WARN level according to the specified format and argument.
     * 
     * @param format
     *            the format string
     * @param arg
     *            the argument
     */
    @Override
    public void warn(final String format, final Object arg) {
	final FormattingTuple ft = extractMessageAndThrowable(format, arg, null);
	if (ft.getThrowable() == null) {
	    warn(ft.getMessage());
	} else {
	    warn(ft.getMessage(), ft.getThrowable());
	}
    }

    /**
     * Log a message at the WARN level according to the specified format and arguments.
     * 
     * @param format
     *            the format string
     * @param argArray
     *            the arguments
     */
    @Override
    public void warn(final String format, final Object... argArray) {
	final FormattingTuple ft = extractMessageAndThrowable(format, argArray);
	if (ft.getThrowable() == null) {
	    warn(ft.getMessage());
	} else {
	    warn(ft.getMessage(), ft.getThrowable());
	}
    }

    /**
     * Log a message at the WARN level according to the specified format and arguments.
     * 
     * @param format
     *            the format string
     * @param arg1
     *            the first argument
     * @param arg2
     *            the second argument
     */
    @Override
    public void warn(final String format, final Object arg1, final Object arg2) {
	final FormattingTuple ft = extractMessageAndThrowable(format, arg1, arg2);
	if (ft.getThrowable() == null) {
	    warn(ft.getMessage());
	} else {
	    warn(ft.getMessage(), ft.getThrowable());
	}
    }
}
