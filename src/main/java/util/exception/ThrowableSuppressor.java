/*
 * Implements addSuppressed by calling Throwable.addSuppressed on the exception itself.
 */
package util.exception;

final class ThrowableSuppressor extends kotlin.internal.PlatformImplementations {
    @Override
    public final void addSuppressed(Throwable exception, Throwable suppressed) {
        exception.addSuppressed(suppressed);
    }
}
