package transcode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.ByteBuffer;

import n.m_2;

public final class GifBytesTranscoder implements ResourceTranscoder<y.c_2, byte[]> {

    @Nullable
    @Override
    public final m_2<byte[]> transcode(@NonNull m_2<y.c_2> toTranscode, @NonNull l.d options) {
        // The read-only view has its own position and cannot write, so the data's buffer is left
        // untouched.
        ByteBuffer buffer = toTranscode.get().a.a.a.getData().asReadOnlyBuffer();
        g0.a_2.b_2 safeArray;
        if (!buffer.isReadOnly() && buffer.hasArray()) {
            safeArray = new g0.a_2.b_2(buffer.array(), buffer.arrayOffset(), buffer.limit());
        } else {
            safeArray = null;
        }

        byte[] bytes;
        // Reuse the backing array only when it covers exactly the whole buffer
        if (safeArray != null && safeArray.a == 0 && safeArray.b == safeArray.c.length) {
            bytes = buffer.array();
        } else {
            // The copy starts at 0 and runs to limit, whatever the current position is, so the
            // result always holds all the data.
            ByteBuffer copySource = buffer.asReadOnlyBuffer();
            bytes = new byte[copySource.limit()];
            copySource.position(0);
            copySource.get(bytes);
        }

        return new v.b_2(bytes);
    }
}
