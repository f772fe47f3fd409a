/*
 * A Gson factory for android.net.Uri and any subclass. It converts to and from the URI's string
 * form, and JSON null maps to a null Uri in both directions.
 */
package com.lanmetra.thechurchapp.handlers.common;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * reads and writes android.net.Uri as its string.
 */
public class UriTypeAdapterFactory implements TypeAdapterFactory {
    public static final UriTypeAdapterFactory INSTANCE = new UriTypeAdapterFactory();

    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        if (!Uri.class.isAssignableFrom(type.getRawType())) {
            return null;
        }
        return (TypeAdapter<T>) new TypeAdapter<Uri>() {
            @Override
            public void write(JsonWriter out, Uri value) throws IOException {
                out.value(value != null ? value.toString() : null);
            }

            @Override
            public Uri read(JsonReader in) throws IOException {
                // A JSON null must be consumed here, because nextString would throw on it.
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    return null;
                }
                // Surrounding whitespace is trimmed first, so " a/b " parses as "a/b".
                return Uri.parse(in.nextString().trim());
            }
        };
    }
}
