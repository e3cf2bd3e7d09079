/*
 * Compresses a decoded Bitmap resource into an in-memory byte array, using a format and quality
 * fixed at construction (JPEG at 100 by default). It then releases the source resource and wraps
 * the bytes in a new resource.
 */
package app.transcode;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;

import java.io.ByteArrayOutputStream;

public class BitmapBytesTranscoder implements ResourceTranscoder<Bitmap, byte[]> {
  private final Bitmap.CompressFormat format;
  private final int quality;

  public BitmapBytesTranscoder() {
    this(Bitmap.CompressFormat.JPEG, 100);
  }

  public BitmapBytesTranscoder(Bitmap.CompressFormat format, int quality) {
    this.format = format;
    this.quality = quality;
  }

  @Override
  public Resource<byte[]> transcode(Resource<Bitmap> toTranscode, Options options) {
    Bitmap bitmap = toTranscode.get();
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    bitmap.compress(format, quality, os);
    // The bitmap is recycled only after compress has finished reading its pixels into the stream.
    toTranscode.recycle();
    return new com.bumptech.glide.load.resource.bytes.BytesResource(os.toByteArray());
  }
}
