/*
 * Stand-in for the declaration framework that hosts the plug-in (package dec): its log, written
 * to standard error.
 */
package dec;

public class LogTrace {
    public static void log(String message, int level) {
        System.err.println("[" + level + "] " + message);
    }
}
