package p1;

import com.google.gson.JsonElement;
import com.google.gson.internal.bind.TypeAdapters;

import java.io.IOException;

import t1.a_2;

/**
 * Reads one JSON value of any kind as a JsonElement tree.
 */
public final class p_2 {
    public static final p_2 z = new p_2();

    public final JsonElement a(a_2 reader) throws IOException {
        return TypeAdapters.JSON_ELEMENT.read(reader);
    }
}
