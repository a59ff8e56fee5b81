package cern.jdve.utils;

/**
 * Simple log utility for debugging. This class provides facilities to enable
 * debugging by setting the property <code>jdve.debug</code> to
 * <code>true</code> and providing a convenient log method. If not specified
 * the default value is <code>false</code>. To enable debug output specify
 * <code>-Djdve.debug=true</code> when launching your Java program (virtual
 * machine option).
 * 
 * <pre>
 * public class Foo {
 * 
 *     public void bar() {
 *         if (Log.isEnabled()) {
 *             Log.log(&quot;In calculate method ... &quot;);
 *         }
 *         // business logic ...
 *         Log.log(&quot;Result is: &quot; + result);
 *     }
 *     
 * }
 * </pre>
 * 
 * @see System#getProperties()
 */
public class Log {
    
    private static boolean enabled = false;
    
    static {
        // The property is read once, when the class loads, so setting jdve.debug afterwards has no
        // effect.
        if (!enabled) {
            enabled = "true".equals(System.getProperty("jdve.debug"));
        }
    }
    
    private Log(){}
    
    /**
     * Print an empty message with the caller's location to the standard
     * output. Note that this method does nothing if the debugging flag is not
     * enabled.
     */
    public static void log() {
        if (enabled) {
            print(formatMessage(""));
        }
    }
    
    /**
     * Print a message to the standard output using the specified message. Note
     * that this method does nothing if the debugging flag is not enabled.
     * 
     * @param msg the message to be printed
     */
    public static void log(String msg) {
        if (enabled) {
            print(formatMessage(msg));
        }
    }
    
    /**
     * Print a message to the standard output using the specified message and
     * eventually prints stack trace of specified <code>t</code> on standard
     * error stream.Note that this method does nothing if the debugging flag is
     * not enabled.
     * 
     * @param msg the message to be printed
     * @param t throwable whose stack trace must be printed out
     */
    public static void log(String msg, Throwable t) {
        if (enabled) {
            print(formatMessage(msg));
            
            if (t != null) {
                // The stack trace goes to standard error while the message goes to standard
                // output, so the two may appear apart.
                t.printStackTrace();
            }
        }
    }
    
    /**
     * Returns <code>true</code> if the debugging flag is enabled i.e.
     * <code>jdve.debug</code> property's value is <code>true</code>,
     * <code>false</code> otherwise.
     * 
     * @return <code>true</code> if the debugging flag is enabled, <code>false</code>
     *            otherwise..
     */
    public static boolean isEnabled() {
        return enabled;
    }
    
    // prints to standard output
    private static void print(String msg) {
        System.out.println(msg);
    }
    
    private static String formatMessage(String msg) {
        // Frame 0 is formatMessage, 1 is the log method and 2 is its caller. This holds only while
        // each public log method calls formatMessage directly.
        StackTraceElement ste = new Throwable().getStackTrace()[2];
        String className = ste.getClassName();
        int dotIndex = className.lastIndexOf('.');
        
        if (dotIndex >= 0) {
            className = className.substring(dotIndex + 1);
        }
        // Produces, for example, "<main> Foo.bar[:12] => msg". The line number is negative when it
        // is not available.
        return "<" + Thread.currentThread().getName() + "> " + className + "." + ste.getMethodName() + "[:" + ste.getLineNumber() + "] => " + msg;
    }
}
