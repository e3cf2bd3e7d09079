/*
 * Turns a Drawable resource into bytes by dispatching on its runtime type. Bitmap-backed drawables
 * are rewrapped as a Bitmap resource and handed to the bitmap transcoder. GIF drawables are handed
 * unchanged to the GIF transcoder, and any other drawable yields null. The pool and both delegates
 * are fixed at construction.
 */
package app.transcode;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.resource.gif.GifDrawable;

public final class DrawableBytesTranscoder implements ResourceTranscoder<Drawable, byte[]> {
  private final com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool;
  private final ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder;
  private final ResourceTranscoder<GifDrawable, byte[]> gifTranscoder;

  public DrawableBytesTranscoder(
      com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool,
      ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder,
      ResourceTranscoder<GifDrawable, byte[]> gifTranscoder) {
    this.bitmapPool = bitmapPool;
    this.bitmapTranscoder = bitmapTranscoder;
    this.gifTranscoder = gifTranscoder;
  }

  @Override
  public Resource<byte[]> transcode(Resource<Drawable> toTranscode, Options options) {
    Drawable drawable = toTranscode.get();

    if (drawable instanceof BitmapDrawable) {
      // The raw bitmap is wrapped with the pool so the delegate receives the Resource<Bitmap> type
      // it expects.
      Resource<Bitmap> bitmapResource =
          com.bumptech.glide.load.resource.bitmap.BitmapResource.obtain(((BitmapDrawable) drawable).getBitmap(), bitmapPool);
      return bitmapTranscoder.transcode(bitmapResource, options);
    } else if (drawable instanceof GifDrawable) {
      // We can discard the unused generic parameter and safely down cast Resource here.
      @SuppressWarnings("unchecked")
      Resource<GifDrawable> toTranscodeGif = (Resource<GifDrawable>) (Resource<?>) toTranscode;
      return gifTranscoder.transcode(toTranscodeGif, options);
    }
    // Callers must handle null for any drawable that is neither a BitmapDrawable nor a
    // GifDrawable.
    return null;
  }
}
