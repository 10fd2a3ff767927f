package app.model;

import org.json.JSONObject;

/**
 * The registration pictures of a driver as the image check answers them ({images:{docKey: url}},
 * docKey drvLicense / profLicense / carLicense).
 */
public class DriverProfile {
    private final JSONObject images;

    public DriverProfile(JSONObject json) {
        JSONObject list = json.optJSONObject("images");
        this.images = list == null ? new JSONObject() : list;
    }

    /** The URL of the uploaded picture of a document, "" when none. */
    public String getImageUrl(String docKey) {
        return images.optString(docKey);
    }
}
