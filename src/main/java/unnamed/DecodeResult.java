/*
 * Wraps a ZXing Result; getDetails parses it with ResultParser and returns the display text
 * together with that text split into lines.
 */
package unnamed;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;

import java.util.ArrayList;
import java.util.Arrays;

/** A code read from an image, with its contents parsed into details. */
public class DecodeResult {
    private final Result result;

    public DecodeResult(Result result) {
        this.result = result;
    }

    public ResultDetails getDetails() {
        ParsedResult parsed = ResultParser.parseResult(result);
        String text = parsed.getDisplayResult();
        // String.split drops trailing empty lines, and empty text yields a single empty line.
        return new ResultDetails(text, new ArrayList<Object>(Arrays.asList(text.split("\n"))));
    }
}
