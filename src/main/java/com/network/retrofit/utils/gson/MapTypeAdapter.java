/*
 * Recursively reads JSON whose target type is just Object. Arrays become ArrayLists and objects
 * become LinkedTreeMaps, which keep the keys in document order. Strings, booleans and nulls map
 * directly; numbers go through the Long-or-Double rule. FACTORY hands out this adapter only for
 * the raw Object type, so typed fields keep their usual adapters. Writing looks up Gson's adapter
 * for the runtime class of the value.
 */
package com.network.retrofit.utils.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stands in for Gson's adapter of Object (maps, lists and plain values read without a type).
 * Whole numbers stay whole: 12 is read as the Long 12, not the Double 12.0; other numbers are
 * Doubles.
 */
public class MapTypeAdapter extends TypeAdapter<Object> {

    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @SuppressWarnings("unchecked")
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // Both List<Object> and Map<String,Object> values reach this adapter through their
            // element type, Object, not through their own raw type.
            if (type.getRawType() == Object.class) {
                return (TypeAdapter<T>) new MapTypeAdapter(gson);
            }
            return null;
        }
    };

    /**
     * Kept only so that write can look up adapters for concrete classes.
     */
    private final Gson gson;

    private MapTypeAdapter(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        switch (token) {
            case BEGIN_ARRAY:
                List<Object> list = new ArrayList<>();
                in.beginArray();
                while (in.hasNext()) {
                    // Each element is read by this same method, so nesting of any depth is
                    // rebuilt.
                    list.add(read(in));
                }
                in.endArray();
                return list;
            case BEGIN_OBJECT:
                Map<String, Object> map = new LinkedTreeMap<>();
                in.beginObject();
                while (in.hasNext()) {
                    map.put(in.nextName(), read(in));
                }
                in.endObject();
                return map;
            case STRING:
                return in.nextString();
            case NUMBER:
                // For a NUMBER token, nextString returns the literal text as written, for example
                // "12" or "1.5e3".
                String text = in.nextString();
                try {
                    // A dot or an exponent marks a decimal: "1.5" and "1e3" become Doubles, and
                    // "12" goes on to parseLong.
                    if (text.contains(".") || text.contains("e") || text.contains("E")) {
                        return Double.parseDouble(text);
                    }
                    return Long.parseLong(text);
                } catch (NumberFormatException e) {
                    // Whole numbers outside the long range, such as 12345678901234567890, fail
                    // parseLong and are kept as a Double.
                    return Double.parseDouble(text);
                }
            case BOOLEAN:
                return in.nextBoolean();
            case NULL:
                in.nextNull();
                return null;
            default:
                // The remaining tokens (NAME, END_ARRAY, END_OBJECT and END_DOCUMENT) are reached
                // only if read is called at a position where no value starts.
                throw new IllegalStateException("unexpected " + token);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        // The lookup uses the value's runtime class, so a Map or a String is written by its own
        // adapter.
        TypeAdapter<Object> adapter = (TypeAdapter<Object>) gson.getAdapter(value.getClass());
        // Only a bare Object value resolves back to this adapter; writing it as {} stops write
        // from calling itself without end.
        if (adapter instanceof MapTypeAdapter) {
            out.beginObject();
            out.endObject();
            return;
        }
        adapter.write(out, value);
    }
}
