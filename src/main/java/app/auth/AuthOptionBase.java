/*
 * Base for auth API options that must support clone, with a package-visible enabled flag.
 */
package app.auth;

public abstract class AuthOptionBase implements com.google.android.gms.common.api.Api.ApiOptions, Cloneable {
    boolean enabled;

    @Override
    public abstract Object clone() throws CloneNotSupportedException;
}
