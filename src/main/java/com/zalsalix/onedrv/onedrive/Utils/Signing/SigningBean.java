package com.zalsalix.onedrv.onedrive.Utils.Signing;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A company the passenger's phone may sign for: its e-sign account id (empty when the company has
 * none), whether it may be used at this time, whether it offers fixed-price routes (nego) and the
 * duty tasks a trip is booked under.
 */
public class SigningBean {
    private final String id;
    private final String companyId;
    private final String companyName;
    private final boolean rideTime;
    private final String noRideTimeMsg;
    private final boolean nego;
    private final ArrayList<SigningTask> task = new ArrayList<>();

    public SigningBean(JSONObject json) {
        this.id = json.optString("id");
        this.companyId = json.optString("companyId");
        this.companyName = json.optString("companyName");
        this.rideTime = json.optString("rideTime").equals("1");
        this.noRideTimeMsg = json.optString("noRideTimeMsg");
        this.nego = json.optString("nego").equals("1");
        JSONArray tasks = json.optJSONArray("task");
        for (int i = 0; tasks != null && i < tasks.length(); i++) task.add(new SigningTask(tasks.optJSONObject(i)));
    }

    public String getId() {
        return id;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public boolean isRideTime() {
        return rideTime;
    }

    public String getNoRideTimeMsg() {
        return noRideTimeMsg;
    }

    public boolean isNego() {
        return nego;
    }

    public boolean isTask() {
        return !task.isEmpty();
    }

    public ArrayList<SigningTask> getTask() {
        return task;
    }

    public SigningTask getTask(int index) {
        return task.get(index);
    }

    public static class SigningTask {
        private final String id;
        private final String name;

        SigningTask(JSONObject json) {
            this.id = json.optString("id");
            this.name = json.optString("name");
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
