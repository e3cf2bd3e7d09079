package app.auth;

import u7.r_2;

public final class ApiKeyBuilder
{
  private String apiKey;
  
  public ApiKeyBuilder(String key)
  {
    apiKey = r_2.g(key);
  }
  
  /**
   * Each call returns a new ApiKeyOptions holding the same key.
   */
  public final ApiKeyOptions build()
  {
    return new ApiKeyOptions(apiKey);
  }
}
