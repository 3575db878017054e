package transcode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import n.m_2;

/**
 * Converts a resource of type Z into one of type R, and may return null.
 */
public interface ResourceTranscoder<Z, R> {
    @Nullable
    m_2<R> transcode(@NonNull m_2<Z> resource, @NonNull l.d option);
}
