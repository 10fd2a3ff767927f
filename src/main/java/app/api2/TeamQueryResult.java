package app.api2;

import org.json.JSONObject;

/**
 * The member and team a QR code or team code belongs to. Every field is "" when nothing is found:
 * an empty id means the QR code is linked to no member, an empty pin that no team was found.
 */
public class TeamQueryResult {
    private final String id;
    private final String name;
    private final String teamCode;
    private final String pin;
    private final String groupId;
    private final String teamName;

    public TeamQueryResult(JSONObject data) {
        id = data.optString("id");
        name = data.optString("name");
        teamCode = data.optString("mvpn");
        pin = data.optString("pin12");
        groupId = data.optString("groupid");
        teamName = data.optString("team");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The member's mvpn, which the QR recycle requests send. */
    public String getTeamCode() {
        return teamCode;
    }

    public String getPin() {
        return pin;
    }

    public String getGroupId() {
        return groupId;
    }

    /** The five-digit team code. */
    public String getTeamName() {
        return teamName;
    }
}
