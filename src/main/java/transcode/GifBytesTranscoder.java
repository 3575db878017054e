/*
 * Turns the buffer of a GIF drawable into a byte array resource that holds the buffer's bytes from
 * index 0 up to its limit.
 */
package transcode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.ByteBuffer;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;

public final class GifBytesTranscoder implements ResourceTranscoder<com.bumptech.glide.load.resource.gif.GifDrawable, byte[]> {

    @Nullable
    @Override
    public final Resource<byte[]> transcode(@NonNull Resource<com.bumptech.glide.load.resource.gif.GifDrawable> toTranscode, @NonNull Options options) {
        ByteBuffer buffer = toTranscode.get().getBuffer().asReadOnlyBuffer();
        g0.ByteBuffers.ByteWindow safeArray;
        if (!buffer.isReadOnly() && buffer.hasArray()) {
            safeArray = new g0.ByteBuffers.ByteWindow(buffer.array(), buffer.arrayOffset(), buffer.limit());
        } else {
            safeArray = null;
        }

        byte[] bytes;
        // Reuse the backing array only when it covers exactly the whole buffer
        if (safeArray != null && safeArray.offset == 0 && safeArray.limit == safeArray.data.length) {
            bytes = buffer.array();
        } else {
            // The copy reads from a fresh read-only view set to position 0, so the drawable's own
            // buffer position is left alone; a limit of 1024, for example, gives a 1024-byte array
            // starting at index 0.
            ByteBuffer copySource = buffer.asReadOnlyBuffer();
            bytes = new byte[copySource.limit()];
            copySource.position(0);
            copySource.get(bytes);
        }

        return new com.bumptech.glide.load.resource.bytes.BytesResource(bytes);
    }
}
