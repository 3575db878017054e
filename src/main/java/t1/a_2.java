package t1;

import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.Reader;

/**
 * The app's JSON reader: Gson's JsonReader, with O() as its peek.
 */
public class a_2 extends JsonReader {
    public a_2(Reader in) {
        super(in);
    }

    public final Object O() throws IOException {
        return peek();
    }
}
