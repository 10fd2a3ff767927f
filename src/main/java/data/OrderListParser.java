package data;

import java.util.ArrayList;

import app.order.OrderData;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The orders of a reservation list reply (its "list" array).
 */
public class OrderListParser {
    public static ArrayList<OrderData> parse(JSONObject reply) {
        ArrayList<OrderData> orders = new ArrayList<>();
        JSONArray list = reply.optJSONArray("list");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject entry = list.optJSONObject(i);
            if (entry != null) orders.add(new OrderData(entry));
        }
        return orders;
    }
}
