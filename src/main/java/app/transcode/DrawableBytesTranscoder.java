package app.transcode;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import c3.Options;

import r3.GifDrawable;

public final class DrawableBytesTranscoder implements ResourceTranscoder<Drawable, byte[]> {
  private final g3.BitmapPool bitmapPool;
  private final ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder;
  private final ResourceTranscoder<GifDrawable, byte[]> gifTranscoder;

  public DrawableBytesTranscoder(
      g3.BitmapPool bitmapPool,
      ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder,
      ResourceTranscoder<r3.GifDrawable, byte[]> gifTranscoder) {
    this.bitmapPool = bitmapPool;
    this.bitmapTranscoder = bitmapTranscoder;
    this.gifTranscoder = gifTranscoder;
  }

  @Override
  public f3.Resource<byte[]> transcode(f3.Resource<Drawable> toTranscode, Options options) {
    Drawable drawable = toTranscode.get();

    // BitmapDrawables have their bitmap rewrapped as a pooled bitmap resource and are encoded by
    // bitmapTranscoder.
    if (drawable instanceof BitmapDrawable) {
      f3.Resource<Bitmap> bitmapResource =
          n3.BitmapResourceHelper.obtain(((BitmapDrawable) drawable).getBitmap(), bitmapPool);
      return bitmapTranscoder.transcode(bitmapResource, options);
    } else if (drawable instanceof GifDrawable) {
      // We can discard the unused generic parameter and safely down cast Resource here.
      @SuppressWarnings("unchecked")
      f3.Resource<GifDrawable> toTranscodeGif = (f3.Resource<GifDrawable>) (f3.Resource<?>) toTranscode;
      // GIFs reuse the original resource, so gifTranscoder receives the caller's resource itself.
      return gifTranscoder.transcode(toTranscodeGif, options);
    }
    // Any other drawable type yields null; callers must handle a missing result.
    return null;
  }
}
