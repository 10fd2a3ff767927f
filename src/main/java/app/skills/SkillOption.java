/*
 * Holds one skill option read from JSON; skill, desc and on are required, while a missing enable
 * key defaults to true.
 */
package app.skills;

import org.json.JSONException;
import org.json.JSONObject;

public class SkillOption {

    public String skill;
    public String description;
    public boolean on;
    public boolean enabled;

    public SkillOption(JSONObject json) throws JSONException {
        skill = json.getString("skill");
        description = json.getString("desc");
        on = json.getBoolean("on");
        enabled = json.optBoolean("enable", true);
    }

}
