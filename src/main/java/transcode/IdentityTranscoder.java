package transcode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import n.m_2;

/**
 * Returns its input unchanged; the shared INSTANCE is wildcard-typed, so each use needs an
 * unchecked cast.
 */
public final class IdentityTranscoder<Z> implements ResourceTranscoder<Z, Z> {
    public static final IdentityTranscoder<?> INSTANCE = new IdentityTranscoder<>();

    @Nullable
    @Override
    public final m_2<Z> transcode(@NonNull m_2<Z> toTranscode, @NonNull l.d options) {
        return toTranscode;
    }
}
