/*
 * Registered with Gson, this factory claims only the exact ActionHandler type and returns null for
 * every other type. Its adapter reads a whole JSON element and rebuilds the handler from the
 * element's text. It writes by the value's runtime class, so the subclass's fields are kept.
 */
package com.lanmetra.thechurchapp.handlers.common;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * reads a field declared as ActionHandler through ActionHandler.CreateHandler, which picks the
 * handler's class. Subclasses are filled in place and not touched here.
 */
public class ActionHandlerTypeAdapterFactory implements TypeAdapterFactory {
    public static final ActionHandlerTypeAdapterFactory INSTANCE = new ActionHandlerTypeAdapterFactory();

    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(final Gson gson, TypeToken<T> type) {
        if (type.getRawType() != ActionHandler.class) {
            return null;
        }
        final TypeAdapter<JsonElement> elements = gson.getAdapter(JsonElement.class);
        return (TypeAdapter<T>) new TypeAdapter<ActionHandler>() {
            @Override
            public void write(JsonWriter out, ActionHandler value) throws IOException {
                // A null value is written as JSON null.
                if (value == null) {
                    out.nullValue();
                } else {
                    gson.toJson(value, value.getClass(), out);
                }
            }

            @Override
            public ActionHandler read(JsonReader in) throws IOException {
                final JsonElement json = elements.read(in);
                // The object's text is wrapped in brackets for CreateHandler, so {"a":1} is passed
                // as [{"a":1}]. JSON null, arrays and primitives read as null.
                return json.isJsonObject() ? ActionHandler.CreateHandler(String.format("[%s]", json)) : null;
            }
        };
    }
}
