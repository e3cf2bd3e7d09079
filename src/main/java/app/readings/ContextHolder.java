/*
 * Wraps an Android Context in a package-visible field for later use.
 */
package app.readings;

public class ContextHolder {

    android.content.Context context;

    public ContextHolder(android.content.Context context2) {
        context = context2;
    }
}
