package unnamed;

import com.google.gson.internal.PreJava9DateFormatProvider;

import java.text.DateFormat;

/** The US date-time formats as Java 8 and earlier wrote them. */
public final class UsDateFormats {
    public static DateFormat dateTimeInstance(int dateStyle, int timeStyle) {
        return PreJava9DateFormatProvider.getUsDateTimeFormat(dateStyle, timeStyle);
    }
}
