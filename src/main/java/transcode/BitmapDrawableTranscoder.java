/*
 * Wraps a bitmap resource in a lazily built BitmapDrawable resource tied to the given Resources,
 * and returns null when the input is null.
 */
package transcode;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;

public final class BitmapDrawableTranscoder implements ResourceTranscoder<Bitmap, BitmapDrawable> {
    public final Resources resources;

    public BitmapDrawableTranscoder(@NonNull Resources resources) {
        this.resources = resources;
    }

    @Nullable
    @Override
    public final Resource<BitmapDrawable> transcode(@NonNull Resource<Bitmap> resource, @NonNull Options options) {
        // The bitmap resource is handed over as it is, neither copied nor recycled here, so its
        // lifetime passes to the returned resource.
        return resource == null ? null : com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource.obtain(this.resources, resource);
    }
}
