/*
 * Wraps a Bitmap resource as a BitmapDrawable resource bound to the given Resources. It delegates
 * to Glide's LazyBitmapDrawableResource, so the drawable is created when the resource is read
 * rather than at transcode time.
 */
package app.transcode;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;

public class BitmapDrawableTranscoder implements ResourceTranscoder<Bitmap, BitmapDrawable> {
  private final Resources resources;

  public BitmapDrawableTranscoder(Resources resources) {
    // A null Resources is rejected here, so transcode never works with one.
    this.resources = Preconditions.checkNotNull(resources);
  }

  @Override
  public Resource<BitmapDrawable> transcode(Resource<Bitmap> toTranscode, com.bumptech.glide.load.Options options) {
    return LazyBitmapDrawableResource.obtain(resources, toTranscode);
  }
}
