/*
 * Holds a single shared Boolean constant whose value is false.
 */
package app.charts;

final public class DefaultFlags {
    public static final Boolean DEFAULT_FLAG = false;
}
