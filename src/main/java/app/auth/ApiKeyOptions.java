package app.auth;

import com.google.android.gms.common.api.a_2;

import u7.p_2;
import u7.r_2;

public final class ApiKeyOptions
  extends AuthOptionBase
  implements a_2.d_2.c_2
{
  private final String apiKey;
  
  ApiKeyOptions(String key)
  {
    apiKey = r_2.h(key, "A valid API key must be provided");
  }
  
  /**
   * equals and hashCode both use only apiKey, so two instances with the same key act as the same
   * map key.
   */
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
    return p_2.a(apiKey, options.apiKey);
  }
  
  public final String getApiKey()
  {
    return apiKey;
  }
  
  @Override
  public final int hashCode()
  {
    return p_2.b(apiKey);
  }
  
  @Override
  public final Object clone()
    throws CloneNotSupportedException
  {
    // Returns a new instance that is equal to this one by equals, built through ApiKeyBuilder
    // rather than Object.clone.
    return new ApiKeyBuilder(apiKey).build();
  }
}
