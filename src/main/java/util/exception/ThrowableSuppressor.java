package util.exception;

/**
 * Passes straight to Throwable.addSuppressed, which rejects null or self-suppression.
 */
final class ThrowableSuppressor extends y9.u_2 {
    @Override
    public final void a(Throwable exception, Throwable suppressed) {
        exception.addSuppressed(suppressed);
    }
}
