package transcode;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import n.m_2;

/**
 * Wraps a bitmap resource as a BitmapDrawable resource using the given Resources.
 */
public final class BitmapDrawableTranscoder implements ResourceTranscoder<Bitmap, BitmapDrawable> {
    public final Resources resources;

    public BitmapDrawableTranscoder(@NonNull Resources resources) {
        this.resources = resources;
    }

    @Nullable
    @Override
    public final m_2<BitmapDrawable> transcode(@NonNull m_2<Bitmap> resource, @NonNull l.d options) {
        // A null resource yields null; otherwise the input is wrapped and not copied here.
        return resource == null ? null : new u.q_2(this.resources, resource);
    }
}
