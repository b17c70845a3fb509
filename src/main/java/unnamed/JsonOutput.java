package unnamed;

import com.google.gson.stream.JsonWriter;

import java.io.Writer;

/** The JSON writer that type adapters write to. */
public class JsonOutput extends JsonWriter {
    public JsonOutput(Writer out) {
        super(out);
    }
}
