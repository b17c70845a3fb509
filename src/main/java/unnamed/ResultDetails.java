package unnamed;

import java.util.List;

/** A decoded code read for the app: its display text and its fields, one value a line of that text. */
public class ResultDetails {
    private final String text;
    private final List<Object> values;

    public ResultDetails(String text, List<Object> values) {
        this.text = text;
        this.values = values;
    }

    public String getText() {
        return text;
    }

    public List<Object> getValues() {
        return values;
    }
}
