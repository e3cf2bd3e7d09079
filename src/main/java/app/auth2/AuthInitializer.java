package app.auth2;

import android.content.Context;

import com.google.firebase.auth.FirebaseAuth;

/**
 * Created eagerly when the class loads. It holds the shared AuthRuntime and RefreshSettings
 * instances.
 */
public final class AuthInitializer {
	private static final AuthInitializer INSTANCE = new AuthInitializer();
	private final AuthRuntime runtime;
	private final RefreshSettings settings;

	private AuthInitializer() {
		this(AuthRuntime.getInstance(), RefreshSettings.getInstance());
	}

	private AuthInitializer(AuthRuntime runtime, RefreshSettings settings) {
		this.runtime = runtime;
		this.settings = settings;
	}

	public static AuthInitializer getInstance() {
		return INSTANCE;
	}

	/**
	 * Initializes the shared authentication runtime.
	 *
	 * @param context the context passed to the runtime
	 */
	public final void initialize(Context context) {
		// Forwards directly to the shared runtime.
		runtime.initialize(context);
	}

	/**
	 * Registers a FirebaseAuth instance with the runtime.
	 */
	public final void registerAuth(FirebaseAuth auth) {
		// Forwards directly to the shared runtime.
		runtime.registerAuth(auth);
	}

}
