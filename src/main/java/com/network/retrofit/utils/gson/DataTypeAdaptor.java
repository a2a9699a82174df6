/*
 * Gson asks FACTORY for an adapter for each type it meets. The factory returns a NumberAdapter for
 * the eight int, long, float and double types, boxed or primitive, and null for all other types,
 * so Gson moves on to its next factory. NumberAdapter.read turns the token into text or a flag and
 * then into a double, and convert narrows that double to the field's own type. Writing does no
 * conversion.
 */
package com.network.retrofit.utils.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads the number fields of the beans leniently, since the servers may send a number as text,
 * as "" or as null: "12" reads as 12, "" and null as 0 (null for the boxed types), a decimal
 * into a whole-number field is cut to its whole part.
 */
public class DataTypeAdaptor {

    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @SuppressWarnings("unchecked")
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // Only the raw class is compared, so a boxed and a primitive field of the same kind
            // get adapters that differ only in how they treat missing values.
            Class<?> raw = type.getRawType();
            if (raw == int.class || raw == Integer.class || raw == long.class || raw == Long.class
                    || raw == double.class || raw == Double.class || raw == float.class || raw == Float.class) {
                return (TypeAdapter<T>) new NumberAdapter(raw);
            }
            return null;
        }
    };

    private static class NumberAdapter extends TypeAdapter<Number> {

        private final Class<?> type;

        NumberAdapter(Class<?> type) {
            this.type = type;
        }

        @Override
        public Number read(JsonReader in) throws IOException {
            JsonToken token = in.peek();
            if (token == JsonToken.NULL) {
                in.nextNull();
                // A JSON null gives zero narrowed to the field type for primitives, which cannot
                // hold null, and null for boxed fields.
                return type.isPrimitive() ? convert(0d) : null;
            }
            if (token == JsonToken.BOOLEAN) {
                // Booleans are read as numbers too: true gives 1 and false gives 0, narrowed like
                // any other value.
                return convert(in.nextBoolean() ? 1d : 0d);
            }
            // nextString returns the literal text of a bare number as well as of a quoted string,
            // so 12 and "12" follow the same path from here on.
            String text = in.nextString().trim();
            if (text.length() == 0) {
                return type.isPrimitive() ? convert(0d) : null;
            }
            try {
                // Longs are parsed directly so that they keep all their digits: going through
                // double, 9007199254740993 would come back as 9007199254740992.
                if (type == long.class || type == Long.class) {
                    return Long.parseLong(text);
                }
                // For int, float and double fields the text goes through Double.parseDouble:
                // "12.7" gives 12.7, and convert cuts it to 12 for an int field. A value too large
                // for an int becomes Integer.MAX_VALUE, because narrowing a double saturates.
                return convert(Double.parseDouble(text));
            } catch (NumberFormatException e) {
                try {
                    // For a long field, decimal text such as "12.5" fails parseLong, is read here
                    // as a double and cut to 12. For other types this parse has already failed
                    // once, so it fails again.
                    return convert(Double.parseDouble(text));
                } catch (NumberFormatException e1) {
                    // Text that no parse accepts, such as "abc", ends the same way as null or "".
                    return type.isPrimitive() ? convert(0d) : null;
                }
            }
        }

        /**
         * Narrows to the field's class. Double and double fall through and keep the parsed value.
         */
        private Number convert(double value) {
            if (type == int.class || type == Integer.class) {
                return (int) value;
            } else if (type == long.class || type == Long.class) {
                return (long) value;
            } else if (type == float.class || type == Float.class) {
                return (float) value;
            }
            return value;
        }

        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                // JsonWriter.value(Number) writes the number as it is, so a float that came from
                // "0.1" is written with the float's own digits.
                out.value(value);
            }
        }
    }
}
