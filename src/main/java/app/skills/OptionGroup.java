/*
 * Parses a group of skill options from JSON and writes their on/off state back out. The group's
 * dphtype, desc and options keys are required, but a malformed entry inside options is skipped
 * with only a stack trace.
 */
package app.skills;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OptionGroup {

    public String type;
    public String description;
    public ArrayList options = new ArrayList<>();

    public OptionGroup(JSONObject json) throws JSONException {
        type = json.getString("dphtype");
        description = json.getString("desc");
        JSONArray opts = json.getJSONArray("options");
        for (int i = 0; i < opts.length(); ++i) {
            try {
                JSONObject opt = opts.getJSONObject(i);
                SkillOption option = new SkillOption(opt);
                options.add(option);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Splits the skill names by their on flag: options a on, b off, c on give on [a, c] and off
     * [b]; descriptions and enabled flags are not written.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            JSONArray ons = new JSONArray();
            JSONArray offs = new JSONArray();
            for (int i = 0; i < options.size(); ++i) {
                SkillOption op = (SkillOption) options.get(i);
                if (op.on) {
                    ons.put(op.skill);
                } else {
                    offs.put(op.skill);
                }
            }
            json.put("on", ons);
            json.put("off", offs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

}
