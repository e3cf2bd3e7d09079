package app.transcode;

import a4.ResourceUtils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import n3.BitmapDrawableResources;

public class BitmapDrawableTranscoder implements ResourceTranscoder<Bitmap, BitmapDrawable> {
  private final Resources resources;

  public BitmapDrawableTranscoder(Resources resources) {
    // Rejects null resources at construction, so every later transcode has resources for the
    // drawable.
    this.resources = ResourceUtils.checkNotNull(resources);
  }

  @Override
  public f3.Resource<BitmapDrawable> transcode(f3.Resource<Bitmap> toTranscode, c3.Options options) {
    return BitmapDrawableResources.obtain(resources, toTranscode);
  }
}
