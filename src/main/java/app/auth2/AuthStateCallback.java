package app.auth2;

import events.AuthEvent;

/**
 * Callback for authentication events.
 */
public interface AuthStateCallback {
	/**
	 * Handles an authentication event.
	 *
	 * @param event the authentication event
	 */
	public void onAuthEvent(AuthEvent event);
}
