/*
 * Delegates to Gson's built-in JsonElement adapter, which reads exactly one value from the
 * reader's position, nested objects and arrays included, and gives JsonNull for a JSON null.
 */
package p1;

import com.google.gson.JsonElement;
import com.google.gson.internal.bind.TypeAdapters;

import java.io.IOException;

import t1.PeekingJsonReader;

/**
 * Reads one JSON value of any kind as a JsonElement tree.
 */
public final class JsonElementReader {
    public static final JsonElementReader INSTANCE = new JsonElementReader();

    public final JsonElement read(PeekingJsonReader reader) throws IOException {
        return TypeAdapters.JSON_ELEMENT.read(reader);
    }
}
