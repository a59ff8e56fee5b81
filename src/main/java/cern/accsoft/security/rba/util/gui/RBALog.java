/*
 * Static logging facade for this package that forwards debug, info and error messages to the
 * Logger given to setLogger, dropping them while none is set.
 */
package cern.accsoft.security.rba.util.gui;

import org.slf4j.Logger;

class RBALog {

    private static Logger logger;
    
    static void debug(String mes) {
        if (logger != null) {
            logger.debug(mes);
        }
    }

    static void error(String mes) {
        if (logger != null) {
            logger.error(mes);
        }
    }

    static void info(String mes) {
        if (logger != null) {
            logger.info(mes);
        }
    }

    static void setLogger(Logger logger) {
        RBALog.logger = logger;
    }
}
