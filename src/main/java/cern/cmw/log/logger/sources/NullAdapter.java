/*
 * Adapter that disables logging: it reports every level as disabled and discards anything passed
 * to log. It carries only a name, empty by default, and a formatter that returns the message
 * unchanged and ignores the map of extra values.
 */
package cern.cmw.log.logger.sources;

import cern.cmw.log.logger.CmwLoggerAdapter;
import cern.cmw.log.logger.Level;
import cern.cmw.log.logger.util.format.LogFormatter;

import java.util.Map;

public class NullAdapter extends CmwLoggerAdapter<Object> {
    private final String name;

    public NullAdapter() {
        super(MessageIdentityFormatter.INSTANCE);
        this.name = "";
    }

    public NullAdapter(String name) {
        super(MessageIdentityFormatter.INSTANCE);
        this.name = name;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public boolean isEnabledFor(Level level) {
        return false;
    }

    @Override
    public void log(Object message, Level logLevel, Throwable throwable) {
        // Intentional Override do nothing
    }

    /**
     * Stateless enum singleton, so every NullAdapter shares the one formatter instance.
     */
    private enum MessageIdentityFormatter implements LogFormatter<Object> {
        INSTANCE;

        @Override
        public String format(String message, Map<String, Object> map) {
            return message;
        }
    }
}
