/*
 * Holds the title and body of a score message read from JSON; a missing key makes the constructor
 * throw JSONException.
 */
package app.score;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoreMessage {

    private String title;
    private String body;


    public ScoreMessage(JSONObject obj) throws JSONException {
        title = obj.getString("title");
        body = obj.getString("body");
    }

    public String getBody() {
        return body;
    }

    public String getTitle() {
        return title;
    }
}
