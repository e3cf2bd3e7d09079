package app.transcode;

import c3.Options;

/**
 * Converts a resource of type Z into a resource of type R.
 */
public interface ResourceTranscoder<Z, R> {
  f3.Resource<R> transcode(f3.Resource<Z> toTranscode, Options options);
}
