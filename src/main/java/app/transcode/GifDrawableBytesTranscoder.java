package app.transcode;

import c3.Options;

import java.nio.ByteBuffer;

import r3.GifDrawable;

public class GifDrawableBytesTranscoder implements ResourceTranscoder<GifDrawable, byte[]> {
  @Override
  public f3.Resource<byte[]> transcode(f3.Resource<GifDrawable> toTranscode, Options options) {
    r3.GifDrawable gifData = toTranscode.get();
    // Returns the GIF's encoded buffer as bytes; the input resource is not recycled here.
    ByteBuffer byteBuffer = gifData.getBuffer();
    return new o3.SimpleResource(a4.ByteBufferUtil.toBytes(byteBuffer));
  }
}
