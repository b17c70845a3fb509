/*
 * Reads and writes a Date, or a Date subtype, as a JSON string for Gson. Each adapter keeps an
 * ordered list of DateFormat objects built by its constructor. Reading tries those formats in
 * order, falls back to ISO 8601, and lets its DateAdapterFactory turn the Date into the target
 * type, while writing uses the first format. DateAdapterFactory builds adapters from style
 * integers or from a pattern and registers them with Gson under its class.
 */
package unnamed;

import apkmanager.stringen.v1.StringCodec;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.PreJava9DateFormatProvider;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class DefaultDateTypeAdapter<T extends Date>
extends TypeAdapter<T> {
    /**
     * Converts each parsed Date into T and supplies the class under which the adapter is
     * registered.
     */
    public final DateAdapterFactory<T> dateType;
    /**
     * Index 0 always holds the US-locale format and is the only one used for output. Every access
     * locks on this list because DateFormat instances keep mutable state and are not thread-safe.
     */
    public final List<DateFormat> dateFormats;

    public DefaultDateTypeAdapter(DateAdapterFactory<T> dateAdapterFactory, int dateStyle, int timeStyle) {
        this.dateFormats = new ArrayList<DateFormat>();
        this.dateType = Preconditions.checkNotNull(dateAdapterFactory);
        Locale locale = Locale.US;
        this.dateFormats.add(DateFormat.getDateTimeInstance(dateStyle, timeStyle, locale));
        // A default-locale format is added only when the default locale differs from US; under a
        // US default the list has a single entry at this point.
        if (!Locale.getDefault().equals(locale)) {
            this.dateFormats.add(DateFormat.getDateTimeInstance(dateStyle, timeStyle));
        }
        // When RuntimeVersion.isJava9OrLater() returns true, a format from
        // PreJava9DateFormatProvider is appended as the last parse attempt.
        if (!RuntimeVersion.isJava9OrLater()) return;
        this.dateFormats.add(PreJava9DateFormatProvider.getUsDateTimeFormat(dateStyle, timeStyle));
    }

    public DefaultDateTypeAdapter(DateAdapterFactory<T> dateAdapterFactory, String pattern) {
        this.dateFormats = new ArrayList<DateFormat>();
        this.dateType = Preconditions.checkNotNull(dateAdapterFactory);
        Locale locale = Locale.US;
        this.dateFormats.add(new SimpleDateFormat(pattern, locale));
        if (Locale.getDefault().equals(locale)) return;
        this.dateFormats.add(new SimpleDateFormat(pattern));
    }

    public final Date parseDate(String string) {
        List<DateFormat> list = this.dateFormats;
        synchronized (list) {
            // The first format that parses wins. DateFormat.parse may stop before the end of the
            // string, so an earlier format can win on a partial match.
            for (DateFormat dateFormat : this.dateFormats) {
                try {
                    return dateFormat.parse(string);
                }
                catch (ParseException parseException) {
                    // try the next format
                }
            }
        }
        // Reached only after every listed format failed. The ISO 8601 parse starts at offset 0,
        // and its failure is rethrown as a JsonSyntaxException carrying the input string.
        try {
            return ISO8601Utils.parse(string, new ParsePosition(0));
        }
        catch (ParseException parseException) {
            throw new JsonSyntaxException(string, parseException);
        }
    }

    @Override
    public T read(JsonReader reader) throws IOException {
        // A JSON null is consumed and yields null without calling adjust.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        Date date = this.parseDate(reader.nextString());
        return this.dateType.adjust(date);
    }

    @Override
    public void write(JsonWriter writer, Date date) throws IOException {
        // A null date writes JSON null. Otherwise only the first, US-locale format decides the
        // text.
        if (date == null) {
            writer.nullValue();
            return;
        }
        List<DateFormat> list = this.dateFormats;
        synchronized (list) {
            DateFormat dateFormat = this.dateFormats.get(0);
            writer.value(dateFormat.format(date));
            return;
        }
    }

    @Override
    public String toString() {
        DateFormat dateFormat = this.dateFormats.get(0);
        if (dateFormat instanceof SimpleDateFormat) {
            return StringCodec._se_v1("").intern() + ((SimpleDateFormat)dateFormat).toPattern() + "";
        }
        return StringCodec._se_v1("").intern() + dateFormat.getClass().getSimpleName() + "";
    }

    public static abstract class DateAdapterFactory<T extends Date> {
        public final Class<T> type;
        /**
         * Returns the parsed Date unchanged, for plain Date fields.
         */
        public static final DateAdapterFactory<Date> IDENTITY = new DateAdapterFactory<Date>(Date.class) {
            @Override
            public Date adjust(Date date) {
                return date;
            }
        };

        public DateAdapterFactory(Class<T> clazz) {
            this.type = clazz;
        }

        public abstract T adjust(Date date);

        public final TypeAdapterFactory createDateTimeFactory(int dateStyle, int timeStyle) {
            DefaultDateTypeAdapter defaultDateTypeAdapter = new DefaultDateTypeAdapter(this, dateStyle, timeStyle);
            return this.createFactory(defaultDateTypeAdapter);
        }

        public final TypeAdapterFactory createPatternFactory(String pattern) {
            DefaultDateTypeAdapter defaultDateTypeAdapter = new DefaultDateTypeAdapter(this, pattern);
            return this.createFactory(defaultDateTypeAdapter);
        }

        public final TypeAdapterFactory createFactory(DefaultDateTypeAdapter<T> defaultDateTypeAdapter) {
            return TypeAdapters.newFactory(this.type, defaultDateTypeAdapter);
        }
    }
}
