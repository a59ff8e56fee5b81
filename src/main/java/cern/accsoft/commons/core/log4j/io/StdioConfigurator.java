package cern.accsoft.commons.core.log4j.io;

import java.io.IOException;
import java.io.PrintStream;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Utility class to change stdio (i.e. System.In, System.Out, System.err to Log4j.
 * <p/>
 * 
 *        Utility class with static method to configures the stdio to log4j
 */
public final class StdioConfigurator {

    public static void redirectStdioToLog4j() {
        // Printed before the swap so this line still reaches the original console.
        System.out.println("System.out and System.err redirecting to Log4jOutputStream.");

        // redirect standard output stream to the logger
        Logger outlog = Logger.getLogger("System.out");

        // Autoflush true makes each println flush, turning each line into one log record.
        PrintStream log4jOut = new PrintStream(new Log4jOutputStream(outlog, Level.INFO), true);

        System.setOut(log4jOut);

        // log that we redirected system.out and system.err to this.
        outlog.info("System.out has been redirected to Log4jOutputStream.");

        // redirect standard error stream to the logger
        Logger errlog = Logger.getLogger("System.err");

        PrintStream log4jErr = new PrintStream(new Log4jOutputStream(errlog, Level.ERROR), true);

        // From here on, anything written to System.err is logged at ERROR under the "System.err"
        // logger.
        System.setErr(log4jErr);

        outlog.info("System.err is now redirected to Log4jOutputStream.");
    }

    public static void closeStdin() {
        try {
            System.in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
