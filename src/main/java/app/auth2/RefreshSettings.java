/*
 * Lazily created singleton, returned by getInstance, holding a flag that starts false.
 */
package app.auth2;

public final class RefreshSettings {
    private static RefreshSettings instance;
    private boolean enabled;

    private RefreshSettings() {
    	enabled = false;
    }
    
    public static RefreshSettings getInstance() {
    	if (instance == null) {
    		instance = new RefreshSettings();
    	}
    	
    	return instance;
    	
    }
}
