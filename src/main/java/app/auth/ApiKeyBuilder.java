/*
 * Checks a key is non-empty on construction; build passes it to the package-private ApiKeyOptions
 * constructor, which checks it again.
 */
package app.auth;

import com.google.android.gms.common.internal.Preconditions;

public final class ApiKeyBuilder
{
  private String apiKey;
  
  public ApiKeyBuilder(String key)
  {
    apiKey = Preconditions.checkNotEmpty(key);
  }
  
  public final ApiKeyOptions build()
  {
    return new ApiKeyOptions(apiKey);
  }
}
