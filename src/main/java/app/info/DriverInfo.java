package app.info;

import org.json.JSONObject;

/**
 * A driver as the driver information service answers for one mvpn (DriverInfoTask): the mvpn
 * asked for, the driver's name, car number and fleet.
 */
public class DriverInfo {
    private final String mvpn;
    private final String name;
    private final String carNo;
    private final String fleet;

    public DriverInfo(String mvpn, JSONObject json) {
        this.mvpn = mvpn;
        this.name = json.optString("Name");
        this.carNo = json.optString("CarNo");
        this.fleet = json.optString("Fleet");
    }

    public String getMvpn() {
        return mvpn;
    }

    public String getName() {
        return name;
    }

    public String getCarNo() {
        return carNo;
    }

    public String getFleet() {
        return fleet;
    }
}
