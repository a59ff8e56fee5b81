/*
 * Gives each logger an immutable set of key-value pairs and routes every SLF4J level call through
 * one abstract log method. put and remove never change the current map: they copy it into a new
 * HashMap, edit the copy and pass it to the subclass's copy, so each call returns a fresh logger
 * of type L and the original keeps its pairs. Each level method checks its isXEnabled flag first,
 * formats placeholders with MessageFormatter only when the level is on, and then passes the
 * current map, level, text and throwable to log. Markers are dropped through MarkerIgnoringBase.
 */
package cern.cmw.log.logger;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MarkerIgnoringBase;
import org.slf4j.helpers.MessageFormatter;

/**
 * Basic CMW logger implementation
 */
public abstract class AbstractCmwLogger<L extends AbstractCmwLogger<L>> extends MarkerIgnoringBase implements LogBuilder {
    private static final long serialVersionUID = 1L;
    /**
     * Key-value pairs sent with every log call of this instance; code here only reads or copies
     * it, never writes to it.
     */
    protected final Map<String, Object> map;

    public AbstractCmwLogger() {
        // The empty map cannot be modified, but put and remove still work because they copy it
        // into a HashMap first.
        this.map = Collections.emptyMap();
    }

    public AbstractCmwLogger(Map<String, Object> map) {
        // The map is kept by reference, not copied, so later changes made by the caller to that
        // map show up in this logger's output.
        this.map = map;
    }

    /**
     * Must return a new logger set up like this one but carrying newMap; put and remove hand it a
     * map no other logger holds, except for the null cases in put.
     */
    protected abstract L copy(Map<String, Object> newMap);

    /**
     * Reached only after the matching isXEnabled check has passed, with the map already wrapped
     * read-only by toMap.
     */
    protected abstract void log(Map<String,Object> keyValues, Level logLevel, String message, Throwable throwable);


    @Override
    public L put(String key, Object value) {
        // A null key adds nothing: the result is a new logger sharing this one's map.
        if (key == null) {
            return copy(map);
        }
        // Copying keeps this logger unchanged: with {a=1}, put("b", 2) returns a logger with {a=1,
        // b=2} while this one still has {a=1}.
        final Map<String, Object> newMap = new HashMap<>(map);
        newMap.put(key, value);
        return copy(newMap);
    }

    @Override
    public L put(Map<String, Object> mapToPut) {
        if (mapToPut == null) {
            return copy(map);
        }
        // Keys in mapToPut overwrite existing ones: {a=1} plus {a=2, c=3} gives {a=2, c=3}.
        final Map<String, Object> newMap = new HashMap<>(map);
        newMap.putAll(mapToPut);
        return copy(newMap);
    }

    @Override
    public L remove(String key) {
        // A key that is absent still yields a new instance with equal contents.
        final HashMap<String, Object> newMap = new HashMap<String, Object>(map);
        newMap.remove(key);
        return copy(newMap);
    }

    @Override
    public Map<String, Object> toMap() {
        return Collections.unmodifiableMap(map);
    }

    @Override
    public void debug(String message) {
        // Testing the level first skips all work when DEBUG is off.
        if (isDebugEnabled()) {
            log(this.toMap(), Level.DEBUG, message, null);
        }
    }

    @Override
    public void debug(String format, Object arg) {
        if (isDebugEnabled()) {
            // MessageFormatter fills each {} in order, and a trailing Throwable argument can come
            // back as the tuple's throwable instead of text.
            FormattingTuple tuple = MessageFormatter.format(format, arg);
            log(this.toMap(), Level.DEBUG, tuple.getMessage(), tuple.getThrowable());
        }
    }

    @Override
    public void debug(String format, Object arg1, Object arg2) {
        if (isDebugEnabled()) {
            // Example: debug("x={} y={}", 1, 2) sends the text "x=1 y=2" with a null throwable.
            FormattingTuple tuple = MessageFormatter.format(format, arg1, arg2);
            log(this.toMap(), Level.DEBUG, tuple.getMessage(), tuple.getThrowable());
        }
    }

    @Override
    public void debug(String format, Object... arguments) {
        if (isDebugEnabled()) {
            FormattingTuple tuple = MessageFormatter.format(format, arguments);
            log(this.toMap(), Level.DEBUG, tuple.getMessage(), tuple.getThrowable());
        }
    }

    @Override
    public void debug(String msg, Throwable t) {
        if (isDebugEnabled()) {
            // The text is not formatted here, so any {} in msg stays literal and t goes straight
            // to log.
            log(this.toMap(), Level.DEBUG, msg, t);
        }
    }

    @Override
    public void error(String format, Object arg) {
        if (isErrorEnabled()) {
            FormattingTuple tuple = MessageFormatter.format(format, arg);
            log(this.toMap(), Level.ERROR, tuple.getMessage(), tuple.getThrowable());
        }
    }

    @Override
    public void error(String format, Object arg1, Object arg2) {
        if (isErrorEnabled()) {
            FormattingTuple tuple = MessageFormatter.format(format, arg1, arg2);
            log(this.toMap(), Level.ERROR, tuple.getMessage(), tuple.getThrowable());
        }
    }

    @Override
    public void error(String format, Object... arguments) {
        if (isErrorEnabled()) {
            FormattingTuple tuple = MessageFormatter.format(format, arguments);
            log(this.toMap(), Level.ERROR, tuple.getMessage(), tuple.getThrowable());
        }
    }

    @Override
    public void error(String msg, Throwable t) {
        if (isErrorEnabled()) {
            log(this.toMap(), Level.ERROR, msg, t);
        }
    }

    @Override
    public void error(String message) {
        if (isErrorEnabled()) {
            // Error, info, warn and trace below repeat the debug pattern with their own level flag
            // and Level value.
            log(this.toMap(), Level.ERROR, message, null);
        }
    }

    @Override
    public void info(String format, Object arg) {
        if (isInfoEnabled()) {
            FormattingTuple tuple = MessageFormatter.format(format, arg);
            log(this.toMap(), Level.INFO, tuple.getMessage(), tuple.getThrowable());
        }
    }

    @Override
    public void info(String format, Object arg1, Object arg2) {
        if (isInfoEnabled()) {
            FormattingTuple tuple = MessageFormatter.format(format, arg1, arg2);
            log(this.toMap(), Level.INFO, tuple.getMessage(), tuple.getThrowable());
        }
    }

    @Override
    public void info(String format, Object... arguments) {
        if (isInfoEnabled()) {
            FormattingTuple tuple = MessageFormatter.format(format, arguments);
            log(this.toMap(), Level.INFO, tuple.getMessage(), tuple.getThrowable());
        }
    }

    @Override
    public void info(String msg, Throwable t) {
        if (isInfoEnabled()) {
            log(this.toMap(), Level.INFO, msg, t);
        }
    }

    @Override
    public void info(String message) {
        if (isInfoEnabled()) {
            log(this.toMap(), Level.INFO, message, null);
        }
    }

    @Override
    public void warn(String message) {
        if (isWarnEnabled()) {
            log(this.toMap(), Level.WARN, message, null);
        }
    }

    @Override
    public void warn(String format, Object arg) {
        if (isWarnEnabled()) {
            FormattingTuple tuple = MessageFormatter.format(format, arg);
            log(this.toMap(), Level.WARN, tuple.getMessage(), tuple.getThrowable());
        }
    }

    @Override
    public void warn(String format, Object... arguments) {
        if (isWarnEnabled()) {
            FormattingTuple tuple = MessageFormatter.format(format, arguments);
            log(this.toMap(), Level.WARN, tuple.getMessage(), tuple.getThrowable());
        }
    }

    @Override
    public void warn(String format, Object arg1, Object arg2) {
        if (isWarnEnabled()) {
            FormattingTuple tuple = MessageFormatter.format(format, arg1, arg2);
            log(this.toMap(), Level.WARN, tuple.getMessage(), tuple.getThrowable());
        }
    }

    @Override
    public void warn(String msg, Throwable t) {
        if (isWarnEnabled()) {
            log(this.toMap(), Level.WARN, msg, t);
        }
    }

    @Override
    public void trace(String message) {
        if (isTraceEnabled()) {
            log(this.toMap(), Level.TRACE, message, null);
        }
    }

    @Override
    public void trace(String format, Object arg) {
        if (isTraceEnabled()) {
            FormattingTuple tuple = MessageFormatter.format(format, arg);
            log(this.toMap(), Level.TRACE, tuple.getMessage(), tuple.getThrowable());
        }
    }

    @Override
    public void trace(String format, Object arg1, Object arg2) {
        if (isTraceEnabled()) {
            FormattingTuple tuple = MessageFormatter.format(format, arg1, arg2);
            log(this.toMap(), Level.TRACE, tuple.getMessage(), tuple.getThrowable());
        }
    }

    @Override
    public void trace(String format, Object... arguments) {
        if (isTraceEnabled()) {
            FormattingTuple tuple = MessageFormatter.format(format, arguments);
            log(this.toMap(), Level.TRACE, tuple.getMessage(), tuple.getThrowable());
        }
    }

    @Override
    public void trace(String msg, Throwable t) {
        if (isTraceEnabled()) {
            // As with the other Throwable overloads, the throwable is passed as given and the
            // message is left unformatted.
            log(this.toMap(), Level.TRACE, msg, t);
        }
    }
}
