package app.order;

import org.json.JSONObject;

/**
 * One order of a reservation list reply (list[] of the service's list URL).
 */
public class OrderData {
    private final String wid;
    private final String svcId;
    private final String stGroup;
    private final String stateNo;
    private final String address;
    private final String customer;
    private final String memo;
    private final String state;
    private final String title;
    private final String message;
    private final String dueTime;

    public OrderData(JSONObject json) {
        wid = json.optString("workid");
        svcId = json.optString("svcid");
        stGroup = json.optString("stGroup");
        stateNo = json.optString("state_no");
        JSONObject pickup = json.optJSONObject("pickup");
        address = pickup != null ? pickup.optString("addr") : json.optString("addr");
        customer = json.optString("cust");
        memo = json.optString("memo");
        message = json.optString("msg");
        dueTime = json.optString("book_time");
        state = json.optString("state");
        title = json.optString("title", customer);
    }

    public String getWid() {
        return wid;
    }

    public String getSvcId() {
        return svcId;
    }

    /** The state group the order is in, the key of its actions. */
    public String getStGroup() {
        return stGroup;
    }

    /** "1".."5" picks the row colour. */
    public String getStateNo() {
        return stateNo;
    }

    public String getAddress() {
        return address;
    }

    public String getCustomer() {
        return customer;
    }

    public String getMemo() {
        return memo;
    }

    public String getMessage() {
        return message;
    }

    /** "yyyy-MM-dd HH:mm:ss". */
    public String getDueTime() {
        return dueTime;
    }

    /** The order's state ("open", "accepted" ...); ReserveFragment opens the chat of accepted ones. */
    public String getState() {
        return state;
    }

    /** The work id under the name ReserveFragment reads it by. */
    public String getId() {
        return wid;
    }

    /** The chat room title of the order: its title, else the customer. */
    public String getTitle() {
        return title;
    }
}
