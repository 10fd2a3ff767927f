package app.json;

import com.google.gson.Gson;

/**
 * Reads a JSON reply into the fields of a plain item class.
 */
public class JsonParser {
    private final Gson gson = new Gson();

    public Object parse(String json, Class<?> type) {
        return gson.fromJson(json, type);
    }
}
