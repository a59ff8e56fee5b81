package cern.cmw.log.logger;

import java.util.Map;
import java.util.Objects;

/**
 * Implementation of the SLF4J Logging Facade API
 */
public class CmwLogger extends AbstractCmwLogger<CmwLogger> {
    /**
     * The adapter is transient, so a deserialized instance has a null adapter and every level
     * check or log call on it would fail.
     */
    private static final long serialVersionUID = 3L;
    private final transient CmwLoggerAdapter<?> loggerAdapter;

    /**
     * The name is taken from the adapter so the SLF4J name matches the target's name.
     */
    CmwLogger(CmwLoggerAdapter<?> adapter) {
        this.loggerAdapter = adapter;
        this.name = adapter.getName();
    }

    CmwLogger(CmwLoggerAdapter<?> adapter, Map<String, Object> map) {
        super(map);
        this.loggerAdapter = adapter;
        this.name = adapter.getName();
    }

    public static CmwLoggerBuilder builder() {
        return new CmwLoggerBuilder();
    }

    @Override
    protected CmwLogger copy(Map<String, Object> newMap) {
        // Keeps the same adapter; only the key values change between copies.
        return new CmwLogger(this.loggerAdapter, newMap);
    }

    @Override
    public boolean equals(Object obj) {
        // If the object is compared with itself then return true
        if (obj == this) {
            return true;
        }
        /* Check if obj is an instance of CmwLogger or not
          "null instanceof [type]" also returns false */
        if (obj instanceof CmwLogger) {
            // typecast obj to CmwLogger so that we can compare members
            CmwLogger that = (CmwLogger) obj;
            // Compare the data members and return accordingly
            return that.loggerAdapter.equals(this.loggerAdapter) && that.map.equals(this.map);
        }
        return false;
    }

    CmwLoggerAdapter<?> getAdapter() {
        return this.loggerAdapter;
    }

    @Override
    public int hashCode() {
        return Objects.hash(loggerAdapter, map);
    }

    @Override
    public boolean isDebugEnabled() {
        return this.loggerAdapter.isEnabledFor(Level.DEBUG);
    }

    @Override
    public boolean isErrorEnabled() {
        return this.loggerAdapter.isEnabledFor(Level.ERROR);
    }

    @Override
    public boolean isInfoEnabled() {
        return this.loggerAdapter.isEnabledFor(Level.INFO);
    }

    @Override
    public boolean isWarnEnabled() {
        return this.loggerAdapter.isEnabledFor(Level.WARN);
    }

    @Override
    public boolean isTraceEnabled() {
        return this.loggerAdapter.isEnabledFor(Level.TRACE);
    }

    @Override
    protected final void log(Map<String, Object> keyValues, Level logLevel, String message, Throwable throwable) {
        // Output failures are printed to stderr and swallowed so logging never throws into the
        // calling code.
        try {
            this.loggerAdapter.log(keyValues, message, logLevel, throwable);
        } catch (Exception ex) {
            System.err.println(ex);
        }
    }
}
