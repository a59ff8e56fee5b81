/*
 * Demo entry point that configures a logger builder for system CMW and subsystem CMW_LOG_CORE with
 * a WARN threshold, creates one logger for this class, and emits a warning and then an error
 * carrying a key/value pair.
 */
package cern.cmw.log.logger.demo;

import cern.cmw.log.logger.CmwLogger;
import cern.cmw.log.logger.CmwLoggerBuilder;
import cern.cmw.log.logger.Level;

public class UdpLogger {

    /**
     * Public, so other code can derive loggers that share the same system, subsystem and
     * threshold.
     */
    public static final CmwLoggerBuilder LOGGER_BUILDER = CmwLogger.builder()
            .setSystem("CMW")
            .setSubSystem("CMW_LOG_CORE")
            .setThreshold(Level.WARN);

    private static final CmwLogger LOGGER
            = LOGGER_BUILDER.getLogger(UdpLogger.class);

    private void send() {
        LOGGER.warn("Testing message");
        LOGGER.put("key", "value").error("Testing message");
    }

    public static void main(String[] args) {
        final UdpLogger logger = new UdpLogger();
        logger.send();

        System.out.println("Message sent ...");
    }
}
