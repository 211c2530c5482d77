/*
 * Appends an exception's class to a message builder and returns the whole string.
 */
package app.screenshot;

public final class ExceptionText {
    public static String appendExceptionClass(Exception e, StringBuilder builder) {
        builder.append(e.getClass());
        return builder.toString();
    }
}
