package ti;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

/**
 * a type adapter factory that handles no type.
 */
public class c_2 implements TypeAdapterFactory {
    public static final c_2 c = new c_2();

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // null tells Gson to try the next factory, so this factory never handles any type.
        return null;
    }
}
