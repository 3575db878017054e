package transcode;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import n.m_2;

public final class DrawableBytesTranscoder implements ResourceTranscoder<Drawable, byte[]> {
    public final o.d bitmapPool;
    public final ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder;
    public final ResourceTranscoder<y.c_2, byte[]> gifTranscoder;

    public DrawableBytesTranscoder(@NonNull o.d bitmapPool, @NonNull BitmapCompressTranscoder bitmap, @NonNull GifBytesTranscoder gif) {
        this.bitmapPool = bitmapPool;
        this.bitmapTranscoder = bitmap;
        this.gifTranscoder = gif;
    }

    @Nullable
    @Override
    public final m_2<byte[]> transcode(@NonNull m_2<Drawable> toTranscode, @NonNull l.d options) {
        Drawable drawable = toTranscode.get();
        // Only BitmapDrawable and y.c_2 drawables are handled; any other drawable returns null.
        if (!(drawable instanceof BitmapDrawable)) {
            // This cast reuses the same resource and relies on the instanceof check just made.
            return drawable instanceof y.c_2 ? this.gifTranscoder.transcode((m_2<y.c_2>) (m_2) toTranscode, options) : null;
        } else {
            // The bitmap is rewrapped with the pool, so the bitmap transcoder recycles this new
            // wrapper and toTranscode is left as it is.
            u.e_2 bitmapResourceDrawable = u.e_2.d(((BitmapDrawable) drawable).getBitmap(), this.bitmapPool);
            return this.bitmapTranscoder.transcode(bitmapResourceDrawable, options);
        }
    }
}
