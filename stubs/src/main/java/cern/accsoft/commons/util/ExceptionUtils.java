// A small working replacement for a library the project uses but does not hold (cern.accsoft.commons.util).
package cern.accsoft.commons.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/** Stack trace and cause helpers. */
public final class ExceptionUtils {

    private ExceptionUtils() {
    }

    public static String getStackTraceAsString(Throwable throwable) {
        StringWriter sw = new StringWriter();
        throwable.printStackTrace(new PrintWriter(sw, true));
        return sw.toString();
    }

    /** The innermost cause; the throwable itself when it has none. */
    public static Throwable getRootCause(Throwable throwable) {
        Throwable root = throwable;
        while (root.getCause() != null && root.getCause() != root) {
            root = root.getCause();
        }
        return root;
    }

    /** The throwable and its causes, each with at most maxFrames stack frames. */
    public static String getCondensedStackTrace(Throwable throwable, int maxFrames) {
        StringBuilder sb = new StringBuilder();
        for (Throwable t = throwable; t != null; t = t.getCause() == t ? null : t.getCause()) {
            if (t != throwable) {
                sb.append("Caused by: ");
            }
            sb.append(t).append(System.lineSeparator());
            StackTraceElement[] frames = t.getStackTrace();
            for (int i = 0; i < Math.min(maxFrames, frames.length); i++) {
                sb.append("\tat ").append(frames[i]).append(System.lineSeparator());
            }
        }
        return sb.toString();
    }

    /** The messages of the throwable and its causes, joined. */
    public static String extractExceptionMessage(Throwable throwable) {
        StringBuilder sb = new StringBuilder();
        for (Throwable t = throwable; t != null; t = t.getCause() == t ? null : t.getCause()) {
            if (sb.length() > 0) {
                sb.append(" <- ");
            }
            sb.append(t.getClass().getSimpleName()).append(": ").append(t.getMessage());
        }
        return sb.toString();
    }

    /** Keeps, in the throwable and its causes, only the stack frames whose class name matches the pattern. */
    public static void filterStackTrace(Throwable throwable, String pattern) {
        for (Throwable t = throwable; t != null; t = t.getCause() == t ? null : t.getCause()) {
            t.setStackTrace(java.util.Arrays.stream(t.getStackTrace())
                    .filter(frame -> frame.getClassName().matches(pattern)).toArray(StackTraceElement[]::new));
        }
    }
}
