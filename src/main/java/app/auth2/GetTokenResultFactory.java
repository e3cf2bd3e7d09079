package app.auth2;

import authapi.TokenResult;
import com.google.android.gms.common.logging.Logger;

import com.google.android.gms.internal.firebase_auth.zzbl;

import java.util.Collections;
import java.util.Map;

/**
 * Factory for building a TokenResult from a raw token.
 */
public final class GetTokenResultFactory {
	private static final Logger logger = new Logger("GetTokenResultFactory");
	
	/**
	 * Parses the token claims and returns a TokenResult.
	 *
	 * @param str the raw token
	 * @return a TokenResult with the parsed claims, or with no claims if parsing fails
	 */
	public static TokenResult parseToken(String str) {
		// Only a zzbl failure is caught. It is logged and replaced with empty claims, so callers
		// such as getTenantId still get a result.
		Map map;
		try {
			map = TokenClaims.parse(str);
		} catch (zzbl e) {
			logger.e("Error parsing token claims", e);
			map = Collections.EMPTY_MAP;
		}
		return new TokenResult(str, map);
	}
}
