package app.auth2;

import android.content.Context;

import flags.Flag;
import flags.FlagRegistry;
import flags.FlagStore;

/**
 * Entry point for auth feature flags.
 */
public final class AuthConfig {
	/**
	 * Flag controlling proactive token refresh behavior.
	 */
	public static final Flag<Boolean> proactiveRefreshEnabled = Flag.define(0, "firebase_auth_proactive_token_refresh_enabled", Boolean.TRUE);
	
	/**
	 * Initializes the flags for the given context.
	 *
	 * @param context context used to load flag values
	 */
	public static final void init(Context context) {
		// The registry is set up before the store is given the context.
		FlagRegistry.ensureInitialized();
		FlagStore.init(context);
	}
}
