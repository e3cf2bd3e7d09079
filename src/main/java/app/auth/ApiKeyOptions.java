/*
 * Immutable holder of one API key, rejected at construction if empty; equals and hashCode depend
 * only on that key, so two instances with equal keys compare equal and hash alike.
 */
package app.auth;

import com.google.android.gms.common.api.Api;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.Preconditions;

public final class ApiKeyOptions
  extends AuthOptionBase
  implements Api.ApiOptions.HasOptions
{
  private final String apiKey;
  
  ApiKeyOptions(String key)
  {
    apiKey = Preconditions.checkNotEmpty(key, "A valid API key must be provided");
  }
  
  @Override
  public final boolean equals(Object other)
  {
    if (other == this) {
      return true;
    }
    if (!(other instanceof ApiKeyOptions)) {
      return false;
    }
    ApiKeyOptions options = (ApiKeyOptions)other;
    return Objects.equal(apiKey, options.apiKey);
  }
  
  public final String getApiKey()
  {
    return apiKey;
  }
  
  @Override
  public final int hashCode()
  {
    return Objects.hashCode(apiKey);
  }
  
  @Override
  public final Object clone()
    throws CloneNotSupportedException
  {
    // Builds a new instance through ApiKeyBuilder instead of calling super.clone, so the copy goes
    // through the same emptiness checks and equals the original.
    return new ApiKeyBuilder(apiKey).build();
  }
}
