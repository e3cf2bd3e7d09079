package app.auth;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.TaskApiCall;

/**
 * A single service call. getNext supplies the call to try if this one is unsupported.
 */
public interface AuthCall<A extends Api.AnyClient, ResultT>
{
  public abstract TaskApiCall<A, ResultT> buildTask();
  
  // Fallback call used when the service does not support this one
  public abstract AuthCall<A, ResultT> getNext();
  
  public abstract String getName();
}
