package app.auth;

import com.google.android.gms.common.api.a_2;
import com.google.android.gms.common.api.internal.f_2;

/**
 * A single service call. getNext supplies the call to try if this one is unsupported.
 */
public interface AuthCall<A extends a_2.b_2, ResultT>
{
  public abstract f_2<A, ResultT> buildTask();
  
  // Fallback call used when the service does not support this one
  public abstract AuthCall<A, ResultT> getNext();
  
  public abstract String getName();
}
