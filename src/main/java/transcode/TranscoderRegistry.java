/*
 * Keeps registered transcoder entries and reports which target classes can be reached from a data
 * class within a requested resource class. The lookup holds the registry's lock while it runs.
 */
package transcode;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Iterator;

public final class TranscoderRegistry {
    public final ArrayList<TranscoderEntry<?, ?>> entries = new ArrayList<>();

    @NonNull
    public final synchronized ArrayList<Class<?>> getTranscoders(@NonNull Class<?> dataClass, @NonNull Class<?> resourceClass) {
        ArrayList<Class<?>> result = new ArrayList<>();

        // If the data class already fits the requested class, only that class is returned and no
        // entries are read; e.g. data Bitmap with requested Object returns [Object].
        if (resourceClass.isAssignableFrom(dataClass)) {
            result.add(resourceClass);
            return result;
        } else {
            Iterator<TranscoderEntry<?, ?>> entryIterator = entries.iterator();

            // The nested loops skip entries whose source class cannot accept dataClass and entries
            // whose target is not a subtype of resourceClass; with no entries the result is empty.
            while (true) {
                TranscoderEntry<?, ?> entry;
                do {
                    do {
                        if (!entryIterator.hasNext()) {
                            return result;
                        }

                        entry = entryIterator.next();
                    } while (!entry.sourceClass.isAssignableFrom(dataClass));
                } while (!resourceClass.isAssignableFrom(entry.resourceClass));

                // Each matching target is added once, in registration order, even when several
                // entries share it.
                if (!result.contains(entry.resourceClass)) {
                    result.add(entry.resourceClass);
                }
            }
        }
    }

    public static final class TranscoderEntry<Z, R> {
        public final Class<Z> sourceClass;
        public final Class<R> resourceClass;
        public final ResourceTranscoder<Z, R> transcoder;

        public TranscoderEntry(@NonNull Class<Z> sourceClass, @NonNull Class<R> resourceClass, @NonNull ResourceTranscoder<Z, R> transcoder) {

            this.sourceClass = sourceClass;
            this.resourceClass = resourceClass;
            this.transcoder = transcoder;
        }
    }
}
