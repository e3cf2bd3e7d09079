/*
 * Identity transcoder that returns its input resource unchanged; one shared instance serves every
 * type parameter.
 */
package app.transcode;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;

public class UnitTranscoder<Z> implements ResourceTranscoder<Z, Z> {
  private static final UnitTranscoder<?> IDENTITY = new UnitTranscoder<Object>();

  @SuppressWarnings("unchecked")
  public static <Z> ResourceTranscoder<Z, Z> get() {
    // The unchecked cast holds because transcode never reads or converts the value.
    return (ResourceTranscoder<Z, Z>) IDENTITY;
  }

  @Override
  public Resource<Z> transcode(Resource<Z> toTranscode, Options options) {
    return toTranscode;
  }
}
