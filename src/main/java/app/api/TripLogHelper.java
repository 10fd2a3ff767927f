/*
 * Offers one static method whose body is empty, so calls have no effect.
 */
package app.api;

import org.json.JSONObject;

public abstract class TripLogHelper {
    public static void appendJsonFields(ConfigApplier.LoginCallback loginCallback, JSONObject jSONObject) {
    }
}
