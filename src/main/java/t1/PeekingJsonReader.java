/*
 * A JsonReader subclass that adds peekToken. peekToken returns the same JsonToken as peek, typed
 * as Object, and is final so subclasses cannot change it.
 */
package t1;

import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.Reader;

/**
 * The app's JSON reader: Gson's JsonReader, with peekToken() as its peek.
 */
public class PeekingJsonReader extends JsonReader {
    public PeekingJsonReader(Reader in) {
        super(in);
    }

    public final Object peekToken() throws IOException {
        return peek();
    }
}
