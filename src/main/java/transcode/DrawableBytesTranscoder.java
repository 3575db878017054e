/*
 * Turns a drawable resource into bytes by choosing a transcoder from the drawable's runtime type.
 * The bitmap of a BitmapDrawable is wrapped in a BitmapResource backed by the pool and passed to
 * the bitmap transcoder, which compresses it. A GifDrawable resource goes unchanged to the GIF
 * transcoder.
 */
package transcode;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;

public final class DrawableBytesTranscoder implements ResourceTranscoder<Drawable, byte[]> {
    public final com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool;
    public final ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder;
    public final ResourceTranscoder<com.bumptech.glide.load.resource.gif.GifDrawable, byte[]> gifTranscoder;

    /**
     * The concrete BitmapCompressTranscoder and GifBytesTranscoder are required here but stored
     * through the general interface.
     */
    public DrawableBytesTranscoder(@NonNull com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool, @NonNull BitmapCompressTranscoder bitmap, @NonNull GifBytesTranscoder gif) {
        this.bitmapPool = bitmapPool;
        this.bitmapTranscoder = bitmap;
        this.gifTranscoder = gif;
    }

    @Nullable
    @Override
    public final Resource<byte[]> transcode(@NonNull Resource<Drawable> toTranscode, @NonNull Options options) {
        Drawable drawable = toTranscode.get();
        // Only BitmapDrawable and com.bumptech.glide.load.resource.gif.GifDrawable drawables are handled; any other drawable returns null.
        if (!(drawable instanceof BitmapDrawable)) {
            // The double cast reuses the same resource object as a GIF resource; the instanceof
            // check just before guarantees its content type at runtime.
            return drawable instanceof com.bumptech.glide.load.resource.gif.GifDrawable ? this.gifTranscoder.transcode((Resource<com.bumptech.glide.load.resource.gif.GifDrawable>) (Resource) toTranscode, options) : null;
        } else {
            // BitmapCompressTranscoder recycles whatever it receives, so the wrapper built here is
            // what gets recycled, not toTranscode itself.
            com.bumptech.glide.load.resource.bitmap.BitmapResource bitmapResourceDrawable = com.bumptech.glide.load.resource.bitmap.BitmapResource.obtain(((BitmapDrawable) drawable).getBitmap(), this.bitmapPool);
            return this.bitmapTranscoder.transcode(bitmapResourceDrawable, options);
        }
    }
}
