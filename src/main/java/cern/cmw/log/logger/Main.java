/*
 * Command-line tool that parses a level, a system:sub-system pair and message words. It then sends
 * the message once through the SLF4J logger set up by log4j and once through a CmwLogger built for
 * that system and sub-system. Missing arguments or a missing message print usage and exit with
 * status 1.
 */
package cern.cmw.log.logger;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * testing purposes
 */
public class Main {
    static {
        // The static block runs before the LOG field below is set, so log4j sees this
        // configuration path when LoggerFactory is first used.
        System.setProperty("log4j.configuration", "cern/cmw/log/log4j-standalone.properties");
    }
    private static final Logger LOG = LoggerFactory.getLogger(Main.class);

    private static final String OPT_LEVEL = "-l";
    private static final Object OPT_SYSTEM = "-s";

    static final class Options {
        Level level = Level.INFO;
        String system = "CMW";
        String subSystem = "CMW_LOG_CORE";
        String message;

        @Override
        public String toString(){
            return "Options: level=" + level + ", system=" + system +
                    ", subSystem=" + subSystem
                    + ", message=" + message;
        }
    }

    public static void main(String[] args) {
        // Running with no arguments prints usage and ends the process with status 1.
        if (args.length <= 0) {
            showUsageAndExit();
        }
        final Options opts = getOpts(args);
        // The message stays null when the arguments hold only options.
        if (opts.message == null){
            showUsageAndExit();
        }

        LOG.info("Logging with Options = " + opts);
        CmwLogger logger = CmwLogger.builder()
                .setSystem(opts.system)
                .setSubSystem(opts.subSystem)
                .setSourceName(Main.class.getName())
                .getLogger(Main.class);

        // Every level other than ERROR and WARN, for example DEBUG or TRACE, falls into the
        // default branch and is logged at info.
        switch (opts.level) {
            default:
                LOG.info(opts.message);
                logger.info(opts.message);
                break;
            case ERROR:
                LOG.error(opts.message);
                logger.error(opts.message);
                break;
            case WARN:
                LOG.warn(opts.message);
                logger.warn(opts.message);
                break;
        }
    }

    /**
     * Scans left to right; the first argument that is neither -l nor -s starts the message, and it
     * and all later arguments are joined with spaces. Example: "-l WARN -s CMW:TEST just testing"
     * gives level WARN, system CMW, sub-system TEST, message "just testing".
     */
    static Options getOpts(String ...args) {
        Options clio = new Options();
        for(int i = 0; i < args.length; i++){
            if (args[i].equals(OPT_LEVEL)){
                i++;
                // Level.valueOf is case-sensitive and throws IllegalArgumentException for names
                // not in Level.
                clio.level = Level.valueOf(args[i]);
            }
            else if (args[i].equals(OPT_SYSTEM)){
                i++;
                String[] systemAndSubSystem = parseSystemSubSystem(args[i]);
                clio.system = systemAndSubSystem[0];
                clio.subSystem = systemAndSubSystem[1];
            }
            else {
                String[] messageArgs = Arrays.copyOfRange(args,i,args.length);
                clio.message = String.join(" ", messageArgs);
                break;
            }
        }
        return clio;
    }

    private static String[] parseSystemSubSystem(String systemSubsystem) {
        // Exactly two parts are needed: "A:B:C" fails, and so does "A:", because split drops
        // trailing empty strings and leaves one part.
        String[] el = systemSubsystem.split(":");
        if (el != null && el.length == 2){
            return el;
        }
        throw new IllegalArgumentException(
                "Cannot extract system and subsystem from string passed as argment " + systemSubsystem);
    }

    static void showUsageAndExit(){
        System.out.println("Usage: java -jar cmw-log-logger-core-all.jar[ -l ERROR|WARN|INFO ] [ -s MY_SYSTEM:MY_SUB_SYSTEM ] message");
        System.out.println("  e.g: java -jar cmw-log-logger-core-all.jar -l WARN -s CMW:CMW_LOG_TEST just testing");
        System.out.println("  or:  java -jar cmw-log-logger-core-all.jar testing again");
        System.exit(1);
    }
}
