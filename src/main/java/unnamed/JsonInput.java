package unnamed;

import com.google.gson.stream.JsonReader;

import java.io.Reader;

/** The JSON reader that type adapters read from. */
public class JsonInput extends JsonReader {
    public JsonInput(Reader in) {
        super(in);
    }
}
