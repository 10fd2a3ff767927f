/*
 * The HTTP side of the backend stand-in (see Backend): one handler per URL the app calls, routed by
 * host + path (lower case). Each reply is computed from the request's parameters and the data file
 * (stubs/backend.json, held by Store): account look-ups by mid / mvpn / carno, versioned documents
 * ("ver_status" new or valid against the version the app sent), zone and queue statistics, order
 * points, fares and routes, payments, reassign runs, uploads. What the app posts is kept in the
 * data and read back by later requests. An unknown URL gets 404 (and is recorded).
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class Api {

    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        Reply(int status, String type, String text) {
            this(status, type, text.getBytes(StandardCharsets.UTF_8));
        }

        String text() {
            return type.startsWith("text") || type.contains("json") ? new String(body, StandardCharsets.UTF_8) : body.length + " bytes";
        }
    }

    private interface Handler {
        Reply handle(Backend.Request r, JSONObject p) throws Exception;
    }

    private final Backend backend;
    private final Store store;
    private final Map<String, Handler> routes = new HashMap<>();
    /** Uploaded and data-file files by host + path. */
    private final Map<String, byte[]> files = new HashMap<>();

    Api(Backend backend) {
        this.backend = backend;
        this.store = backend.store;
        routes();
    }

    private void on(String url, Handler handler) {
        routes.put(url.toLowerCase(), handler);
    }

    Reply handle(Backend.Request r) throws Exception {
        String url = (r.host + r.path).toLowerCase();
        Handler handler = routes.get(url);
        if (handler != null) return handler.handle(r, r.params);
        String title = store.data.getJSONObject("pages").optString(url, null);
        if (title != null) return page(r, title, "");
        Reply file = file(url);
        return file != null ? file : new Reply(404, "text/plain", "no such URL: " + r.host + r.path);
    }

    // ---------------------------------------------------------------- helpers

    private static Reply json(JSONObject o) {
        return new Reply(200, "application/json; charset=utf-8", o.toString());
    }

    private static Reply json(int status, JSONObject o) {
        return new Reply(status, "application/json; charset=utf-8", o.toString());
    }

    private static Reply ok(JSONObject o) throws Exception {
        if (!o.has("status")) o.put("status", "OK");
        return json(o);
    }

    private static Reply err(String msg) {
        return json(Store.obj("status", "ERR", "msg", msg));
    }

    /** The driver named by the request: mid, else mvpn, else phone, else fleet + car number. */
    private JSONObject me(JSONObject p) {
        for (String[] k : new String[][]{{"mid", "mid"}, {"Mid", "mid"}, {"FromMid", "mid"}, {"mvpn", "mvpn"}, {"Mvpn", "mvpn"},
                {"phone", "phone"}, {"Phone", "phone"}, {"ephone", "phone"}, {"carno", "carno"}, {"pin12", "pin12"}}) {
            JSONObject driver = store.driver(k[1], p.optString(k[0]));
            if (driver != null) return driver;
        }
        return null;
    }

    private JSONObject fleet(JSONObject p) {
        JSONObject fleets = store.data.optJSONObject("fleets");
        for (String key : new String[]{"fleetid", "fleet_id", "fleet", "Group", "FleetId", "fleetId"}) {
            JSONObject fleet = fleets.optJSONObject(p.optString(key));
            if (fleet != null) return fleet;
        }
        return store.fleet(me(p));
    }

    /** A service document read back with ver_status "valid" when the app already has its version. */
    private static Reply versioned(JSONObject doc, String clientVersion) throws Exception {
        JSONObject reply = Store.copy(doc);
        reply.put("status", "OK").put("ver_status", doc.optString("version").equals(clientVersion) ? "valid" : "new");
        return json(reply);
    }

    private JSONObject doc(String name) throws Exception {
        return store.data.getJSONObject("docs").optJSONObject(name);
    }

    private JSONObject work(JSONObject p) {
        for (String key : new String[]{"work_id", "workId", "WorkId", "wid", "Wid", "workid", "WorkorderId"}) {
            JSONObject work = store.work(p.optString(key));
            if (work != null) return work;
        }
        return null;
    }

    private static String last4(String phone) {
        return phone.substring(Math.max(0, phone.length() - 4));
    }

    /** Keeps a posted record under a list of the data (comments, protests, logs ...). */
    private JSONObject keep(String list, JSONObject p) throws Exception {
        JSONObject record = Store.copy(p).put("time", Store.now("yyyy-MM-dd HH:mm:ss"));
        store.list(list).put(record);
        return record;
    }

    /** Stores an uploaded file and tells the handler its new URL (params._file). */
    void keepFile(String part, String filename, byte[] content, JSONObject params) {
        String url = "files.dispatch.example/upload/" + store.newId("F") + "/" + filename;
        synchronized (files) {
            files.put(url.toLowerCase(), content);
        }
        try {
            params.put("_file", "https://" + url).put("_part", part);
        } catch (Exception ignored) {
        }
    }

    private Reply file(String url) throws Exception {
        byte[] bytes;
        synchronized (files) {
            bytes = files.get(url);
        }
        if (bytes != null) return new Reply(200, url.endsWith(".png") ? "image/png" : "image/jpeg", bytes);
        JSONObject entry = store.data.getJSONObject("files").optJSONObject(url);
        if (entry == null) return null;
        if (entry.has("file")) {
            Path path = Paths.get(System.getProperty("backend.stubs", "stubs"), entry.getString("file"));
            return new Reply(200, entry.getString("type"), Files.readAllBytes(path));
        }
        return new Reply(200, entry.getString("type"), new byte[entry.getInt("size")]);
    }

    /** A plain web page: the title and what the page was asked for. */
    private Reply page(Backend.Request r, String title, String extra) throws Exception {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(title).append("</title></head><body><h1>").append(title).append("</h1>");
        JSONObject driver = me(r.params);
        if (driver != null) html.append("<p>").append(driver.getString("name")).append(" ").append(driver.getString("carno")).append("</p>");
        html.append("<dl>");
        for (String key : r.params.keySet()) html.append("<dt>").append(key).append("</dt><dd>").append(r.params.get(key)).append("</dd>");
        html.append("</dl>").append(extra).append("</body></html>");
        return new Reply(200, "text/html; charset=utf-8", html.toString());
    }

    // ---------------------------------------------------------------- geometry of orders

    private static List<double[]> path(JSONArray points) {
        List<double[]> path = new ArrayList<>();
        for (int i = 0; points != null && i < points.length(); i++) {
            JSONObject point = points.optJSONObject(i);
            if (point != null && !Double.isNaN(Store.lat(point)) && !Double.isNaN(Store.lng(point))) {
                path.add(new double[]{Store.lat(point), Store.lng(point)});
            }
        }
        return path;
    }

    private double metres(List<double[]> path) throws Exception {
        double m = 0;
        for (int i = 1; i < path.size(); i++) m += Store.metres(path.get(i - 1)[0], path.get(i - 1)[1], path.get(i)[0], path.get(i)[1]);
        return m * store.data.getJSONObject("fareRule").getDouble("detour");
    }

    /** Meter fare for a distance: base fare for the first metres, then a step per stepMetres. */
    private int fare(double metres) throws Exception {
        JSONObject rule = store.data.getJSONObject("fareRule");
        double over = Math.max(0, metres - rule.getDouble("baseMetres"));
        return rule.getInt("base") + (int) Math.ceil(over / rule.getDouble("stepMetres")) * rule.getInt("perStep");
    }

    /** Points of a path with 4 steps between each pair, as "lat,lng" text. */
    private static JSONArray shape(List<double[]> path) {
        JSONArray shape = new JSONArray();
        for (int i = 0; i < path.size(); i++) {
            for (int s = 0; s < (i == path.size() - 1 ? 1 : 4); s++) {
                double[] a = path.get(i), b = i + 1 < path.size() ? path.get(i + 1) : a;
                shape.put((a[0] + (b[0] - a[0]) * s / 4) + "," + (a[1] + (b[1] - a[1]) * s / 4));
            }
        }
        return shape;
    }

    /** Stores the posted points (and fixed fare) of an order and answers with its fare and route shape. */
    private Reply points(JSONObject p, boolean fareRequired) throws Exception {
        JSONObject work = work(p);
        if (work == null) return err("查無工單");
        if (p.has("points")) work.put("points", p.getJSONArray("points"));
        List<double[]> path = path(work.getJSONArray("points"));
        JSONObject fixFare = p.optJSONObject("fixFare");
        if (fixFare == null && fareRequired) {
            fixFare = work.has("fixFare") ? Store.copy(work.getJSONObject("fixFare")) : Store.obj("fareid", "F" + work.getString("workid"));
            int fare = fare(metres(path));
            fixFare.put("fare", fare).put("drv_fare", String.valueOf(fare)).put("drv_msg", "預估車資 " + fare + " 元")
                    .put("fixFare_udt", Store.now("yyyy-MM-dd HH:mm:ss"));
        }
        if (fixFare != null) work.put("fixFare", fixFare);
        JSONObject reply = Store.obj("points", work.getJSONArray("points"), "bcx_msg", work.optString("bcx_msg"),
                "route_api_response", Store.obj("response", Store.obj("route", new JSONArray().put(Store.obj("shape", shape(path))))));
        if (fixFare != null) reply.put("fixFare", fixFare);
        if (work.has("dph_svc")) reply.put("dph_svc", work.get("dph_svc"));
        return ok(reply);
    }

    // ---------------------------------------------------------------- zones

    private JSONObject zoneInfo(JSONObject zone) throws Exception {
        JSONArray queue = store.queue(zone.getString("id"));
        JSONArray stats = new JSONArray()
                .put(new JSONArray().put("排班").put(queue.length() + " 台"))
                .put(new JSONArray().put("預估等候").put(queue.length() * 3 + " 分鐘"));
        return Store.obj("zoneid", zone.getString("id"), "zonename", zone.getString("zonename"), "staticdesc", stats);
    }

    private JSONArray zoneInfos(Object ids) throws Exception {
        JSONArray list = ids instanceof JSONArray ? (JSONArray) ids : new JSONArray();
        if (ids instanceof String && !((String) ids).isEmpty()) for (String id : ((String) ids).split(",")) list.put(id.trim());
        JSONArray infos = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            JSONObject zone = store.zone(list.optString(i));
            if (zone != null) infos.put(zoneInfo(zone));
        }
        return infos;
    }

    /** Zones as the zone tasks read them: {id:{zonename, zonetype, xy_list:[["lng*1e6","lat*1e6"]], xy_center:{x,y}}}. */
    private JSONObject zoneMap(String ztype) throws Exception {
        JSONObject map = new JSONObject();
        JSONArray zones = store.data.getJSONArray("zones");
        for (int i = 0; i < zones.length(); i++) {
            JSONObject zone = zones.getJSONObject(i);
            if (!ztype.isEmpty() && !ztype.equals(zone.optString("ztype"))) continue;
            JSONArray xy = new JSONArray();
            JSONArray points = zone.getJSONArray("points");
            for (int j = 0; j < points.length(); j++) {
                xy.put(new JSONArray().put(micro(points.getJSONArray(j).getDouble(0))).put(micro(points.getJSONArray(j).getDouble(1))));
            }
            double[] c = Store.center(zone);
            map.put(zone.getString("id"), Store.obj("zonename", zone.getString("zonename"), "zonetype", zone.getString("zonetype"),
                    "xy_list", xy, "xy_center", Store.obj("x", micro(c[0]), "y", micro(c[1]))));
        }
        return map;
    }

    private static String micro(double degrees) {
        return String.valueOf(Math.round(degrees * 1e6));
    }

    // ---------------------------------------------------------------- reservations

    /** The reservation list of a service and state group; updCmd first moves the order wid. */
    private Reply bookList(JSONObject p) throws Exception {
        JSONObject driver = me(p);
        if (driver == null) return json(Store.obj("status", "ERR", "status_msg", "查無司機資料"));
        String svcId = p.optString("svcId"), stGroup = p.optString("stGroup");
        String cmd = p.optString("updCmd");
        JSONObject reply = Store.obj("svcId", svcId, "stGroup", stGroup, "view", p.optString("view", "list"));
        if (!cmd.isEmpty()) {
            JSONObject action = store.data.getJSONObject("bookActions").optJSONObject(cmd);
            JSONObject work = store.work(p.optString("wid"));
            if (action == null || work == null) return json(reply.put("status", "ERR").put("status_msg", "無法執行"));
            if (!work.optString("stGroup").equals(action.getString("from"))) {
                return json(reply.put("status", "FAIL").put("status_msg", "訂單狀態已變更").put("stGroup", work.optString("stGroup")));
            }
            work.put("stGroup", action.getString("to"));
            if (action.getString("to").equals("gpUncfm")) {
                work.remove("driver");
                work.put("state", "open");
            } else {
                work.put("driver", driver.getString("mid")).put("state", "accepted");
            }
            reply.put("alert_msg", action.getString("msg"));
        }
        if (reply.getString("view").equals("detail") && store.work(p.optString("wid")) != null) return ok(bookDetail(store.work(p.optString("wid"))));
        JSONArray list = new JSONArray();
        JSONArray works = store.data.getJSONArray("works");
        String lastWid = p.optString("last_wid");
        boolean after = lastWid.isEmpty();
        int max = p.optInt("list_cnt", 20);
        for (int i = 0; i < works.length() && list.length() < max; i++) {
            JSONObject work = works.getJSONObject(i);
            boolean mine = stGroup.equals("gpUncfm") ? !work.has("driver") : driver.getString("mid").equals(work.optString("driver"));
            if (after && svcId.equals(work.optString("svcid")) && stGroup.equals(work.optString("stGroup")) && mine) list.put(work);
            if (work.getString("workid").equals(lastWid)) after = true;
        }
        return ok(reply.put("list", list));
    }

    /**
     * An order's detail card (ReserveDetailFragment) in the format its service names: "" (TripDetailView: its stops), "courier"
     * (OrderCardView: sender, pick-up, delivery and notice) or "taxiCourier" (OrderCardView2: the order and a block per point with
     * its receipt keys and the receipts uploaded for it); its state group named by the service list.
     */
    private JSONObject bookDetail(JSONObject work) throws Exception {
        JSONObject svc = Store.find(doc("services").getJSONObject("svcMaster").getJSONArray("listSvcId"), "svcId", work.getString("svcid"));
        JSONObject group = Store.find(svc.getJSONArray("stGroup"), "stGroup", work.getString("stGroup"));
        JSONObject pickup = work.getJSONObject("pickup"), dest = work.optJSONObject("dest") == null ? pickup : work.getJSONObject("dest");
        JSONObject pick = Store.obj("tel", work.optString("phone"), "cust", work.optString("cust"), "time", work.optString("time"), "addr", pickup.optString("addr"));
        JSONObject detail = Store.obj("format", svc.optString("format"), "wid", work.getString("workid"), "svcId", svc.getString("svcId"), "svcName", svc.getString("name"),
                "stId", group.getString("stGroup"), "stGroup", group.getString("stGroup"), "stName", group.getString("name"), "title", work.optString("msg"),
                "pick", pick, "dest", Store.with(Store.copy(pick), "addr", dest.optString("addr")),
                "hist", Store.obj("cash", "", "memo", work.optString("msg"), "pickup", "", "arrive", "", "end", "", "accept", ""));
        if (svc.optString("format").equals("courier")) {
            detail.put("create_date", work.optString("created")).put("notice", Store.obj("title", "注意事項", "memo", work.optString("memo")))
                    .put("call", Store.obj("title", "寄件人", "customer_code", work.optString("custid"), "call_phone", work.optString("phone"), "short_content", work.optString("cust")))
                    .put("pick", Store.obj("title", "取件", "pickup_phone", pickup.optString("tel"), "pickup_address", pickup.optString("addr"), "reservation_date", work.optString("time")))
                    .put("dest", Store.obj("title", "送達", "deliver_phone", dest.optString("tel"), "deliver_address", dest.optString("addr")));
        } else if (svc.optString("format").equals("taxiCourier")) {
            JSONArray points = work.getJSONArray("points"), block = new JSONArray();
            JSONObject receipts = work.optJSONObject("receipts");
            for (int i = 0; i < points.length(); i++) {
                JSONObject point = points.getJSONObject(i);
                String stop = String.valueOf(point.getInt("seq"));
                JSONObject upload = Store.obj("title", point.optString("receipt"));
                if (receipts != null && receipts.has(stop)) upload.put("picture", new JSONArray().put(receipts.getString(stop)));
                block.put(Store.obj("stop", stop, "title", point.optString("title"), "addr", point.optString("addr"), "tel", point.optString("tel"), "upload", upload));
            }
            detail.put("block", block).put("order", Store.obj("wid", work.getString("workid"), "create_date", work.optString("created"),
                    "stId", group.getString("stGroup"), "stName", group.getString("name")));
        }
        return detail;
    }

    // ---------------------------------------------------------------- reassign runs

    private Reply redo(JSONObject p, String from, String mid) throws Exception {
        String id = store.newId("R" + from);
        store.list("redo").put(Store.obj("work_id", id, "from", from, "mid", mid, "reason", p.optString("reason"),
                "type", p.optString("type"), "value", p.optString("value"), "step", 0, "cancelled", false));
        return ok(Store.obj("work_id", id, "wid", id));
    }

    /** The next state of a reassign run: data reassign.states one poll after another, "cancel" once cancelled. */
    private String redoState(JSONObject redo) throws Exception {
        if (redo.getBoolean("cancelled")) return "cancel";
        JSONArray states = store.data.getJSONObject("reassign").getJSONArray("states");
        int step = redo.getInt("step");
        redo.put("step", step + 1);
        return states.getString(Math.min(step, states.length() - 1));
    }

    private JSONObject redoOf(JSONObject p) throws Exception {
        return Store.find(store.list("redo"), "work_id", p.optString("work_id", p.optString("wid")));
    }

    // ---------------------------------------------------------------- payments

    private JSONObject payment(String payId) throws Exception {
        return Store.find(store.list("payments"), "payid", payId);
    }

    /**
     * The e-sign procedures of ppe_exec_sp.php (data "signing"): the passenger's phone of a work, the
     * companies a phone signs for and their routes, and transactions the passenger confirms after
     * signing.transPolls polls, then recorded as a payment and reported with BH5.
     */
    private Reply signing(JSONObject p) throws Exception {
        JSONObject signing = store.data.getJSONObject("signing"), reply = Store.obj("sp_retid", "1");
        JSONArray companies = signing.getJSONArray("companies");
        JSONObject work = work(p), company = Store.find(companies, "id", p.optString("signingId"));
        String phone = p.optString("phone");
        switch (p.optString("exec_spid")) {
            case "drvGetPhone":
                boolean unbound = work != null && has(store.list("signUnbound"), work.getString("workid"));
                if (work == null || unbound) return json(Store.obj("payload", reply.put("status", p.optString("work_id").isEmpty() || unbound ? "POLLING" : "ERR")));
                return json(Store.obj("payload", reply.put("status", "OK").put("wid", work.getString("workid")).put("widPhone", work.optString("phone")).put("phone", "")));
            case "drvDelMvpnBindPhone":
                if (work == null) return json(Store.obj("payload", Store.obj("sp_retid", "0", "sp_retmsg", "查無工單")));
                store.list("signUnbound").put(work.getString("workid"));
                return json(Store.obj("payload", reply));
            case "drvGetSigning":
                JSONArray list = new JSONArray();
                for (int i = 0; i < companies.length(); i++) {
                    JSONObject c = companies.getJSONObject(i);
                    if (!has(c.getJSONArray("phones"), phone)) continue;
                    list.put(Store.obj("id", c.getString("id"), "companyId", c.getString("companyId"), "companyName", c.getString("companyName"),
                            "rideTime", c.getString("rideTime"), "noRideTimeMsg", c.optString("noRideTimeMsg"),
                            "nego", c.optJSONArray("nego") != null ? "1" : "0", "task", c.optJSONArray("task") != null ? c.getJSONArray("task") : new JSONArray()));
                }
                return json(Store.obj("payload", reply.put("list", list)));
            case "drvGetSigningNego":
                if (company == null) return json(Store.obj("payload", Store.obj("sp_retid", "0", "sp_retmsg", "查無簽單")));
                JSONArray routes = new JSONArray(company.optJSONArray("nego") == null ? "[]" : company.getJSONArray("nego").toString());
                for (int i = 0; i < routes.length(); i++) routes.getJSONObject(i).put("companyId", company.getString("companyId"));
                return json(Store.obj("payload", reply.put("list", routes)));
            case "drvUpdateSigning":
                if (company == null) return json(Store.obj("payload", Store.obj("sp_retid", "0", "sp_retmsg", "查無簽單")));
                keep("signUpdates", p);
                return json(Store.obj("payload", reply));
            case "drvStartTrans":
                if (company == null || !has(company.getJSONArray("phones"), phone)) return json(Store.obj("payload", Store.obj("sp_retid", "0", "sp_retmsg", "無簽單可用")));
                if (!p.optString("amount").matches("[1-9]\\d*")) return json(Store.obj("payload", Store.obj("sp_retid", "0", "sp_retmsg", "金額錯誤")));
                String transId = store.newId("SGN");
                store.list("signTrans").put(Store.obj("transId", transId, "wid", p.optString("work_id"), "mid", p.optString("mid"),
                        "amount", p.getString("amount"), "company", company.getString("companyName"), "polls", 0));
                return json(Store.obj("payload", reply.put("transId", transId)));
            case "drvGetTransResult":
                JSONObject trans = Store.find(store.list("signTrans"), "transId", p.optString("transId"));
                if (trans == null) return json(Store.obj("payload", Store.obj("sp_retid", "0", "sp_retmsg", "查無交易")));
                int polls = trans.getInt("polls") + 1;
                trans.put("polls", polls);
                if (polls <= signing.getInt("transPolls")) return json(Store.obj("payload", reply.put("code", 0).put("msg", "等待乘客確認")));
                String msg = trans.getString("company") + " 簽單 " + trans.getString("amount") + " 元";
                if (!trans.has("payid")) {
                    trans.put("payid", store.newId("PAY"));
                    store.list("payments").put(Store.obj("payid", trans.getString("payid"), "wid", trans.getString("wid"), "mid", trans.getString("mid"),
                            "paymode", "sign", "amount", trans.getString("amount"), "time", Store.now("yyyy-MM-dd HH:mm:ss")));
                    backend.send("dph", "BH5", Store.obj("msg", msg, "state", "1", "paywid", trans.getString("payid"), "paymode", "sign", "isoffset", ""));
                }
                return json(Store.obj("payload", reply.put("code", 1).put("msg", msg)));
            default:
                return json(Store.obj("payload", Store.obj("sp_retid", "0", "sp_retmsg", "no such procedure")));
        }
    }

    private static boolean has(JSONArray list, String value) {
        for (int i = 0; i < list.length(); i++) if (list.optString(i).equals(value)) return true;
        return false;
    }

    private JSONObject qr(JSONObject p) throws Exception {
        for (String key : new String[]{"qrid", "qrcode", "qrId"}) {
            JSONObject qr = Store.find(store.data.getJSONArray("qrCodes"), "qrid", p.optString(key));
            if (qr != null) return qr;
        }
        return null;
    }

    // ---------------------------------------------------------------- routes

    private void routes() {
        // log-in of the device: the account the app sends with every later request
        on("api.example/oneWeb/cgi/get.do/midUuidLogin", (r, p) -> {
            JSONObject d = store.driver("uuid", p.optString("uuid"));
            if (d == null) return err("此裝置尚未綁定司機");
            if (!d.optString("state", "OK").equals("OK")) return json(Store.obj("status", d.getString("state"), "msg", "帳號狀態 " + d.getString("state")));
            store.data.put("lastLogin", d.getString("mid"));
            JSONObject link = store.data.getJSONObject("link"), chat = store.data.getJSONObject("chat");
            return ok(Store.obj("account", Store.obj("mid", d.getString("mid"), "pid", d.getString("pid"), "fleet", d.getString("fleet"), "carno", d.getString("carno"),
                    "mvpn", d.getString("mvpn"), "drv_role", d.getString("drvRole"), "pin10", d.getString("pin10"), "pin12", d.getString("pin12"),
                    "carid", d.getString("carid"), "gprsno", d.getString("phone"), "applicant", d.getString("name"), "guarantee_id", d.optString("guarantee_id"),
                    "teamRole", d.optString("teamRole"), "noMeter", d.optString("noMeter"), "drvSet", d.optString("drvSet"), "calculator", d.optString("calculator", "01"),
                    "virtualOpenTarget", p.optString("open_target", "1"), "virtualAppId", p.optString("appId"), "IsTestAccount", d.optBoolean("test")),
                    // where the dispatch link is, and the SFTP account that serves its CA file (TLS mode)
                    "link", Store.obj("host", link.getString("host"), "port", link.getString("port"), "sslHost", link.getString("host"),
                            "sslPort", link.getString("sslPort"), "mode", link.getInt("mode")),
                    "ca", Store.obj("host", chat.getString("sslCaHost"), "port", chat.getString("sslCaPort"), "user", chat.getString("sslCaUserName"),
                            "password", chat.getString("sslCaPassword"), "file", chat.getString("sslCaFile"))));
        });

        // start-up documents
        on("one-api.example/oneWeb/cgi/get.do/oneDrvAnnounce", (r, p) -> {
            JSONObject driver = me(p);
            if (driver == null) return err("查無司機資料");
            driver.put("carFunc", p.opt("car_func"));
            return ok(Store.obj("msg", doc("announce").getString("msg")));
        });
        on("oneapi.service.example/oneWeb/cgi/get.do/discountTblGet", (r, p) -> versioned(doc("discountTable"), p.optString("version")));
        on("fe-service.example/api/Revenue/v1/GetRemittenceRules", (r, p) -> {
            JSONObject rules = doc("remittanceRules");
            return json(Store.obj("remittenceRules", rules.has(p.optString("drvSet")) ? rules.get(p.optString("drvSet")) : rules.get("*")));
        });
        on("oneapi.service.example/oneWeb/cgi/get.do/drvGetDayNotifyMsg", (r, p) -> {
            JSONObject driver = me(p);
            if (driver == null) return err("查無司機資料");
            String msg = driver.optString("dayNotify");
            return json(msg.isEmpty() ? Store.obj("status", "NONE", "msg", "") : Store.obj("status", "OK", "msg", msg));
        });
        on("oneapisub.service.example/drv_gaipai/cgi/get.do/getGaiPaiMessage", (r, p) -> {
            JSONObject fleet = fleet(p);
            if (!fleet.has("gaipai")) return err("查無車隊");
            return ok(Store.copy(fleet.getJSONObject("gaipai")).put("bookReassignEnabled", fleet.optBoolean("bookReassignEnabled")));
        });
        on("oneapi.service.example/oneLoginAdAndHelp/cgi/get.do/oneDrvJsonGetUpgradeSroce", (r, p) -> {
            JSONObject fleet = fleet(p);
            return fleet.has("upgradeScore") ? versioned(fleet.getJSONObject("upgradeScore"), p.optString("version")) : err("查無車隊");
        });
        Handler zoneList = (r, p) -> {
            String version = store.data.getString("zoneVersion");
            JSONObject reply = Store.obj("version", version, "ver_status", version.equals(p.optString("version")) ? "valid" : "new");
            return ok(reply.put("zone", zoneMap(p.optString("ztype")).toString()));
        };
        on("zoneAp.service.example/zoneApi/cgi/get.do/midZoneGet", zoneList);
        on("zoneAp.dispatch.example/zoneApi/cgi/get.do/midZoneGet", zoneList);
        on("oneapisub.service.example/drv_score/cgi/get.do/getDrvDispatchMessage", (r, p) -> {
            JSONObject fleet = fleet(p);
            return fleet.has("dispatchMessage") ? ok(Store.copy(fleet.getJSONObject("dispatchMessage"))) : err("查無車隊");
        });
        on("ccwid.service.example/ccapp/cgi/get.do/midLastCancelWidGet", (r, p) -> {
            JSONObject driver = me(p);
            if (driver == null) return err("查無司機資料");
            JSONArray works = store.data.getJSONArray("works");
            for (int i = works.length() - 1; i >= 0; i--) {
                JSONObject work = works.getJSONObject(i);
                if (work.optString("state").equals("cancelled") && driver.getString("mid").equals(work.optString("driver"))) {
                    return ok(Store.obj("dispatch", Store.obj("addr", work.getJSONObject("pickup").getString("addr"), "workid", work.getString("workid"))));
                }
            }
            return json(Store.obj("status", "NONE"));
        });
        on("todopay.payment.example/CustSerPhon", (r, p) -> {
            JSONObject fleet = fleet(p);
            return fleet.has("custService") ? json(fleet.getJSONObject("custService")) : json(404, Store.obj("msg", "查無車隊"));
        });
        on("score.example/api/v1.0/drvscore/getdrvscore", (r, p) -> {
            JSONObject driver = me(p);
            return driver == null ? err("查無司機資料") : ok(Store.obj("score", driver.getString("score"), "total_num", driver.getString("scoreCount")));
        });
        on("getsvc-api.dispatch.example/GetSvcJson/api/project/doact", (r, p) -> me(p) == null ? json(Store.obj("status", "err"))
                : json(Store.obj("status", "ok", "data", Store.obj("table_output", new JSONArray().put(Store.obj("rt_json", doc("services")))))));
        on("feservice.example/api/driver/v1/DrvAd", (r, p) -> versioned(doc("ads"), p.optString("version")));
        Handler namedDoc = (r, p) -> {
            JSONObject doc = doc(p.optString("name"));
            return doc == null ? err("查無設定 " + p.optString("name")) : versioned(doc, p.optString("version"));
        };
        on("api.example/oneWeb/cgi/get.do/oneDrvJsonGet", namedDoc);
        on("oneapi.dispatch.example/oneWeb/cgi/get.do/oneDrvJsonGet", namedDoc);
        on("api.example/oneWeb/cgi/get.do/oneDrvJsonGetWithOsType", namedDoc);
        on("oneapi.example/oneLoginAdAndHelp/cgi/get.do/oneDrvJsonGetHelpPic", (r, p) -> versioned(doc("helpPic"), p.optString("version")));
        on("feservice.example/api/driver/v1/DrvPayHelp", (r, p) -> versioned(doc("payHelp"), p.optString("version")));
        on("wallet-trail.example/api/v1/driver/common/content", (r, p) -> {
            JSONObject content = doc("content").optJSONObject(p.optString("mainCategory") + "/" + p.optString("subCategory"));
            return content == null ? json(Store.obj("status", "ERR", "statusMessage", "查無內容")) : ok(Store.copy(content));
        });

        // chat
        on("mqtt.fleet.example/ccMqtt/cgi.py36/get.do/midGetConnParam", (r, p) -> {
            JSONObject driver = me(p);
            if (driver == null) return err("查無司機資料");
            return ok(Store.copy(store.data.getJSONObject("chat")).put("client_id", "mid." + driver.getString("mid"))
                    .put("username", driver.getString("username")).put("password", driver.getString("password")));
        });
        // A work's passenger room is the topic chat/<wid>/user (ChatManager names the sender of a topic
        // whose last part holds "user" 乘客, "agent" 客服): the driver publishes and listens on it.
        on("chathub.example/ccapp/cgi/get.do/widMqttChatTopicGet", (r, p) -> {
            JSONObject work = work(p);
            if (work == null) return err("查無工單");
            String wid = work.getString("workid"), me = p.optString("client_id"), peer = "cust." + work.optString("custid");
            return ok(Store.obj("pub_list", new JSONArray().put("chat/" + wid + "/user"), "sub_list", new JSONArray().put("chat/" + wid + "/user"),
                    "client_id_list", new JSONArray().put(me).put(peer)));
        });
        // a scan-to-chat session of the driver: the passenger scans the session's room topic and chats on it
        on("chathub.example/ccapp/cgi/get.do/midDrvCusSessionChatGet", (r, p) -> {
            JSONObject driver = me(p);
            if (driver == null) return err("查無司機資料");
            JSONObject doc = doc("sessionChat");
            String sid = store.newId("S"), topic = "chat/" + sid + "/user";
            store.list("chatSessions").put(Store.obj("wid", sid, "mid", driver.getString("mid")));
            return ok(Store.obj("wid", sid, "title", doc.getString("title"), "msg", doc.getString("msg"), "expire_sec", doc.getInt("expireSec"),
                    "qrcode", topic, "sub_list", new JSONArray().put(topic), "pub_list", new JSONArray().put(topic)));
        });
        on("mqtt.fleet.example/ccMqtt/cgi.py36/get.do/widChatRing", (r, p) -> {
            JSONObject work = work(p);
            if (work == null) return err("查無工單");
            JSONObject driver = store.driver("mid", p.optString("client_id").replace("mid.", ""));
            JSONObject ring = Store.obj("username", driver == null ? "" : driver.getString("username"), "client_id", p.optString("client_id"),
                    "work_id", work.getString("workid"), "ring_id", p.optString("ring_id"));
            work.put("ring", ring);
            return ok(Store.obj("ring", ring));
        });
        on("mqtt.fleet.example/ccMqtt/cgi.py36/get.do/widChatAnswer", (r, p) -> {
            JSONObject work = work(p);
            if (work == null) return err("查無工單");
            String wid = work.getString("workid");
            return ok(Store.obj("topic_list", new JSONArray().put(Store.obj("pub_name", "chat/" + wid + "/" + p.optString("from_client_id"), "pub_qos", 2, "publish", true,
                    "sub_name", "chat/" + wid + "/" + p.optString("client_id"), "sub_qos", 2, "subscribe", true))));
        });
        on("backend.example/api/chatroom/v1/History", (r, p) -> {
            JSONObject work = work(p);
            return work == null ? json(404, Store.obj("Message", "查無工單")) : json(Store.obj("data", work.optJSONArray("chat")));
        });
        on("driverapi.fleet.example/api/v1/driverchatroomcannedmessage", (r, p) -> {
            JSONObject canned = doc("cannedMessages");
            return canned.getString("Version").equals(p.optString("Version")) ? json(400, Store.obj("Message", "已是最新")) : json(canned);
        });
        on("backend.example/api/Driver/v1/GetPickupInfo", (r, p) -> {
            JSONObject work = work(p);
            return work == null ? json(404, Store.obj("Message", "查無工單")) : json(Store.obj("pickAddr", work.getJSONObject("pickup").getString("addr")));
        });
        on("findcust-api.fleet.example/findcust/BookCall.php", (r, p) -> {
            keep("bookCalls", p);
            return work(p) == null ? err("查無工單") : ok(new JSONObject());
        });
        on("mqtt.service.example/ccMqtt/cgi.py36/get.do/midGetRecommendFriend", (r, p) -> {
            JSONObject driver = me(p);
            return driver == null ? err("查無司機資料") : ok(Store.obj("list", driver.optJSONArray("friends")));
        });
        on("carpool.ride.example/openfire/findsettingall", (r, p) -> json(Store.copy(doc("carpoolSettings")).put("charId", p.optString("charId")).put("friendId", p.optString("friendId"))));

        // orders, routes and fares
        on("api.dispatch.example/ccapp/cgi/get.do/getWidExtraPointsFixfare", (r, p) -> {
            JSONObject work = work(p);
            if (work == null) return err("查無工單");
            JSONObject reply = Store.copy(work);
            if (!reply.has("fixFare_udt")) reply.put("fixFare_udt", work.has("fixFare") ? work.getJSONObject("fixFare").optString("fixFare_udt") : "");
            return ok(reply);
        });
        on("api.dispatch.example/ccapp/cgi/get.do/updDtGetWidExtraPoint", (r, p) -> {
            JSONObject work = work(p);
            if (work == null) return err("查無工單");
            JSONObject point = Store.find(work.getJSONArray("points"), "seq", p.optString("seq"));
            if (point == null) return err("查無中途點");
            point.put("state", p.optString("cmd")).put("gpsX", p.opt("gpsX")).put("gpsY", p.opt("gpsY")).put("time", Store.now("yyyy-MM-dd HH:mm:ss"));
            return ok(Store.obj("points", work.getJSONArray("points")));
        });
        on("dispatch.example/ccapp/cgi/get.do/midSetWidPointsFixfareByMeter", (r, p) -> points(p, true));
        on("dispatch.example/ccapp/cgi/get.do/updWidExtraPointsFixfare", (r, p) -> points(p, false));
        on("oneapi.fleet.example/oneWeb/cgi/get.do/estFareNavInfoGet", (r, p) -> {
            JSONArray works = store.data.getJSONArray("works");
            for (int i = 0; i < works.length(); i++) {
                JSONObject work = works.getJSONObject(i), fare = work.optJSONObject("fixFare");
                if (fare == null || !fare.optString("fareid").equals(p.optString("fareid"))) continue;
                List<double[]> path = path(work.getJSONArray("points"));
                JSONArray maneuver = new JSONArray();
                for (int j = 0; j < path.size(); j++) {
                    maneuver.put(new JSONArray().put(Store.obj("position", Store.obj("latitude", path.get(j)[0], "longitude", path.get(j)[1]), "ic_flag", "in")));
                }
                return ok(Store.obj("shape", new JSONArray().put(shape(path)), "maneuver", maneuver));
            }
            return err("查無車資資料");
        });
        on("route-api.example/bzyApi/cgi/get.do/midRouteGet", (r, p) -> {
            JSONObject work = work(p);
            // the app sends its position as gpsy/gpsx and the destination as lati/long
            double lat = p.optDouble("gpsy", Store.lat(p)), lng = p.optDouble("gpsx", Store.lng(p));
            double toLat = work != null ? Store.lat(work.getJSONObject("pickup")) : p.optDouble("lati"), toLng = work != null ? Store.lng(work.getJSONObject("pickup")) : p.optDouble("long");
            if (Double.isNaN(lat) || Double.isNaN(toLat)) return err("缺少座標");
            List<double[]> path = new ArrayList<>();
            path.add(new double[]{lat, lng});
            path.add(new double[]{toLat, toLng});
            double metres = metres(path);
            JSONArray coordinates = new JSONArray();
            for (int s = 0; s <= 4; s++) coordinates.put(new JSONArray().put(lng + (toLng - lng) * s / 4).put(lat + (toLat - lat) * s / 4));
            double seconds = metres / (store.data.getJSONObject("link").getDouble("etaKmh") / 3.6);
            return json(Store.obj("way", work != null ? work.getJSONObject("pickup").getString("addr") : "", "exec_sec", 0.01,
                    "routes", new JSONArray().put(Store.obj("geometry", Store.obj("coordinates", coordinates), "distance", Math.round(metres), "duration", Math.round(seconds)))));
        });
        on("ccwid.fleet.example/ccapp/cgi/get.do/widPayAppNotInCar", (r, p) -> {
            JSONObject work = work(p);
            if (work == null) return err("查無工單");
            work.put("upd_data", p.opt("upd_data"));
            return ok(new JSONObject());
        });
        on("ccapi.service.example/ccapp/cgi/get.do/midToSiteGet", (r, p) -> {
            JSONObject driver = me(p);
            if (driver == null) return err("查無司機資料");
            JSONObject site = driver.optJSONObject("toSite");
            return site == null ? json(Store.obj("status", "NONE")) : ok(Store.copy(site));
        });
        on("ccapi.service.example/ccapp/cgi/get.do/widDrvArrive", (r, p) -> {
            JSONObject driver = me(p);
            JSONObject site = driver == null ? null : driver.optJSONObject("toSite");
            // else the arrive at the pick-up of the driver's own order
            JSONObject work = work(p);
            if (site == null && work != null && driver != null && driver.getString("mid").equals(work.optString("driver"))) site = work;
            if (site == null) return err("無前往站點");
            site.put("arrived", Store.now("yyyy-MM-dd HH:mm:ss")).put("x", p.opt("x")).put("y", p.opt("y"));
            return ok(new JSONObject());
        });
        on("pay.dispatch.example/talkdc/Talkdc.php", this::talk);
        on("pay-api.example/talkdc/Talkdc.php", this::talk);
        on("book.dispatch.example/bookApi/cgi/get.do/midBookList", (r, p) -> bookList(p));

        // reassign
        Handler fee = (r, p) -> {
            JSONObject work = work(p);
            if (work == null) return json(400, Store.obj("Message", "查無工單"));
            JSONObject fee2 = Store.copy(store.data.getJSONObject("reassign").getJSONObject("fee"));
            // Once the car has arrived, the fee doubles.
            if (work.optString("state").equals("arrived")) {
                fee2.put("cancelFee", fee2.getInt("cancelFee") * 2).put("cancelFeeStr", "改派手續費 " + fee2.getInt("cancelFee") + " 元");
            }
            return json(fee2);
        };
        on("feservice.fleet.example/api/driver/v1/RealTimeReassign/GetReassignFee", fee);
        on("api.example/api/driver/v1/Reassign/GetReassignFee", fee);
        on("ccapi.callcenter.example/ccapp/cgi/get.do/dispatchRedo", (r, p) -> {
            JSONObject work = work(p), driver = me(p);
            if (work == null || driver == null || !driver.getString("mid").equals(work.optString("driver"))) return err("此工單無法改派");
            return redo(p, work.getString("workid"), driver.getString("mid"));
        });
        on("api.example/api/driver/v1/Reassign/BookReassign", (r, p) -> {
            JSONObject work = work(p), driver = me(p);
            if (work == null || driver == null) return json(Store.obj("status", "Err", "message", "此訂單無法改派"));
            return redo(p, work.getString("workid"), driver.getString("mid"));
        });
        on("ccwid.callcenter.example/ccapp/cgi/get.do/widStateGet", (r, p) -> {
            JSONObject redo = redoOf(p);
            return redo == null ? err("查無改派") : ok(Store.obj("dispatch_state", Store.obj("evtId", redoState(redo))));
        });
        on("api.example/api/driver/v1/Reassign/BookState", (r, p) -> {
            JSONObject redo = redoOf(p);
            if (redo == null) return json(Store.obj("status", "Err", "message", "查無改派"));
            String state = redoState(redo);
            return ok(Store.obj("state", state, "content", state.equals("carFound") ? "已為乘客派車" : "改派中", "message", ""));
        });
        Handler cancel = (r, p) -> {
            JSONObject redo = redoOf(p);
            if (redo == null) return json(Store.obj("status", "ERR", "msg", "查無改派", "message", "查無改派"));
            JSONArray states = store.data.getJSONObject("reassign").getJSONArray("states");
            if (redo.getInt("step") >= states.length()) return json(Store.obj("status", "ERR", "msg", "已改派成功", "message", "已改派成功"));
            redo.put("cancelled", true);
            return ok(Store.obj("message", "已取消改派"));
        };
        on("ccapi.callcenter.example/ccapp/cgi/get.do/widRedoCancel", cancel);
        on("api.example/api/driver/v1/Reassign/BookCancel", cancel);
        on("api.example/api/driver/v1/Reassign/BookQuery", (r, p) -> {
            JSONArray data = new JSONArray(), redo = store.list("redo");
            for (int i = 0; i < redo.length(); i++) {
                JSONObject run = redo.getJSONObject(i);
                if (run.getString("mid").equals(p.optString("mid")) && !run.getBoolean("cancelled")) {
                    data.put(Store.obj("wid", run.getString("work_id"), "content", "改派 " + run.getString("from")));
                }
            }
            return json(Store.obj("data", data));
        });

        // payments and bills
        on("payapi.fleetco.example/ebill/ppe_exec_sp.php", (r, p) -> {
            if (p.optString("exec_spid").startsWith("drv") && !p.optString("exec_spid").equals("drvQryPayid")) return signing(p);
            if (p.optString("exec_spid").equals("editByDrv")) {
                JSONObject payment = payment(p.optString("payid"));
                if (payment == null) return json(Store.obj("Svc", "1", "Api_ret", "0", "Status", "ERR", "Msg", "查無交易"));
                for (String key : p.keySet()) if (!key.equals("exec_spid")) payment.put(key, p.get(key));
                return json(Store.obj("Svc", "1", "Api_ret", "1", "Status", "OK", "Msg", "更新成功"));
            }
            JSONArray payments = store.list("payments");
            for (int i = payments.length() - 1; i >= 0; i--) {
                JSONObject payment = payments.getJSONObject(i);
                if (payment.getString("mid").equals(p.optString("mid"))) {
                    return json(Store.obj("payload", Store.copy(payment).put("sp_retid", "1").put("sp_retmsg", "OK")));
                }
            }
            return json(Store.obj("payload", Store.obj("sp_retid", "0", "sp_retmsg", "查無交易")));
        });
        on("dphWatApi.fleetco.example/dphWatApi/cgi/get.do/midWidMeterAmtUp", (r, p) -> {
            JSONObject work = work(p);
            if (work == null) return err("查無工單");
            work.put("meterAmount", p.optString("amount")).put("meterTime", p.optString("trans_time"));
            return ok(new JSONObject());
        });
        on("billing.example/oneDrvBill/cgi/get.do/setCustomBill", (r, p) -> {
            if (me(p) == null) return err("查無司機資料");
            if (!p.optString("amount").matches("[1-9]\\d*")) return err("金額錯誤");
            keep("bills", p);
            return ok(Store.obj("msg", "已開立"));
        });
        on("ccapi.fleetco.example/ccapp/cgi/get.do/midOffsetRegisterBalance", (r, p) -> {
            JSONObject driver = me(p);
            if (driver == null) return err("查無司機資料");
            int balance = driver.optInt("offsetBalance");
            int asked = p.optInt("meter_amt", p.optInt("calculator_amt"));
            int offset = Math.min(balance, p.has("cap_amt") ? Math.min(asked, p.optInt("cap_amt")) : asked);
            driver.put("offsetBalance", balance - offset);
            String id = store.newId("OFS");
            keep("offsets", p).put("ID", id).put("amt", offset);
            return ok(Store.obj("msg", "扣抵 " + offset + " 元", "remain_amt", balance - offset,
                    "already_offset_list", new JSONArray().put(Store.obj("already_offset", offset, "ID", id, "amt", offset)), "pay", Store.obj("amount", asked - offset)));
        });
        on("oneapi.fleetco.example/oneWeb/cgi/get.do/midMeterFareChk", (r, p) -> {
            JSONObject meter = p.optJSONObject("meter");
            if (meter == null) return err("缺少車錶資料");
            int expected = fare(meter.optDouble("distance")), fare = meter.optInt("fare");
            int tolerance = store.data.getJSONObject("fareRule").getInt("tolerance");
            String status = fare > expected + tolerance ? "ERR1" : fare < expected - tolerance ? "ERR2" : "OK";
            return ok(Store.obj("fare_status", status, "alert_msg", status.equals("OK") ? "" : "車資與里程不符，預估 " + expected + " 元"));
        });
        on("custcomp.fleetco.example/api/v3.0/driverfare", (r, p) -> {
            keep("driverFares", p);
            return ok(new JSONObject());
        });
        on("pay-gateway.example/redir/get.do/tohgw", (r, p) -> {
            JSONObject work = work(p);
            String amount = p.optString("amount", work != null && work.has("fixFare") ? String.valueOf(work.getJSONObject("fixFare").getInt("fare")) : "");
            if (!amount.matches("\\d+")) return json(Store.obj("status", "ERR", "RtMessage", "金額錯誤"));
            String payId = store.newId("QRP");
            JSONObject driver = me(p);
            store.list("payments").put(Store.obj("payid", payId, "wid", p.optString("work_id"), "mid", driver == null ? "" : driver.getString("mid"),
                    "paymode", "qr", "amount", amount, "state", "start", "polls", 0, "qrId", p.optString("qrId", p.optString("id"))));
            return ok(Store.obj("QR", "PAYQR:" + payId + ":" + amount, "wid", payId));
        });
        on("pay-gateway.example/redir/get.do/state", (r, p) -> {
            JSONObject payment = payment(p.optString("wid"));
            if (payment == null) return err("查無交易");
            // The passenger pays after qrPayPolls polls.
            int polls = payment.optInt("polls") + 1;
            payment.put("polls", polls);
            if (polls > store.data.optInt("qrPayPolls")) payment.put("state", "succ");
            return ok(Store.obj("state", payment.getString("state"), "QR", "PAYQR:" + payment.getString("payid") + ":" + payment.getString("amount")));
        });
        on("api.example/oneWeb/cgi/get.do/bankAccountSet", (r, p) -> {
            JSONObject driver = me(p);
            if (driver == null) return err("查無司機資料");
            if (!p.optString("bank_code").matches("\\d{3}") || !p.optString("bank_account").matches("\\d{8,16}")) return err("帳號格式錯誤");
            driver.put("bankAccount", Store.copy(p));
            return ok(new JSONObject());
        });

        // records the app sends
        on("one-api.example/oneWeb/cgi/get.do/drvCommentUser", (r, p) -> {
            JSONObject work = work(p);
            if (work == null) return err("查無工單");
            work.put("comment", keep("comments", p));
            return ok(Store.obj("msg", "新增客訴單成功"));
        });
        on("faq.dispatch.example/AddrNaviCorrection", (r, p) -> {
            keep("corrections", p);
            return json(Store.obj("status", "Ok", "msg", "已收到"));
        });
        on("complaint.example/api/v3.0/protest", (r, p) -> {
            keep("protests", p);
            return ok(new JSONObject());
        });
        // the way to a pick-up (RouteRecordTask) and the trip recordings the server asked for (dph upRecAud)
        on("api.dispatch.example/ccapp/cgi/get.do/widRouteRecordUp", (r, p) -> {
            keep("routeRecords", p);
            return ok(new JSONObject());
        });
        on("midLogApi.dispatch.example/dphLog/cgi/get.do/midRecAudUp", (r, p) -> {
            if (!p.has("_file")) return err("沒有檔案");
            keep("recordings", p);
            return ok(Store.obj("url", p.getString("_file")));
        });
        // the next open order near the driver (instant list) and the next open booking (booking list)
        on("api.dispatch.example/ccapp/cgi/get.do/midLwidGet", (r, p) -> {
            JSONObject driver = me(p);
            if (driver == null) return err("查無司機資料");
            JSONArray works = store.data.getJSONArray("works");
            JSONObject nearest = null;
            double best = Double.MAX_VALUE;
            for (int i = 0; i < works.length(); i++) {
                JSONObject work = works.getJSONObject(i);
                if (!work.optString("svcid").equals("dph") || !work.optString("state").equals("open") || work.has("driver")) continue;
                JSONObject pickup = work.getJSONObject("pickup");
                double m = Store.metres(driver.getDouble("lat"), driver.getDouble("lng"), Store.lat(pickup), Store.lng(pickup));
                if (m < best) {
                    best = m;
                    nearest = work;
                }
            }
            if (nearest == null) return err("目前沒有即時單");
            JSONObject offer = Link.offer(store, nearest, "Bx").getJSONObject("data");
            offer.remove("cmd");
            return ok(Store.obj("lwid", Store.obj("cmd", "Bx", "ext_dat", new JSONObject(), "data", offer)));
        });
        on("book.dispatch.example/bookApi/cgi/get.do/midBookWidgetGet", (r, p) -> {
            if (me(p) == null) return err("查無司機資料");
            JSONArray works = store.data.getJSONArray("works");
            for (int i = 0; i < works.length(); i++) {
                JSONObject work = works.getJSONObject(i);
                if (!work.optString("stGroup").equals("gpUncfm") || work.has("driver")) continue;
                JSONObject pickup = work.getJSONObject("pickup"), dest = work.optJSONObject("dest");
                JSONObject fare = work.optJSONObject("fixFare");
                JSONObject data = Store.obj("wid", work.getString("workid"), "msg", pickup.optString("addr"), "to_msg", dest == null ? "" : dest.optString("addr"),
                        "mdt_msg", work.optString("msg"), "fare_str", fare == null ? "" : fare.optInt("fare") + "元", "show_time", work.optString("time"),
                        "book_time", work.optString("time"), "countdown", store.data.getJSONObject("link").getInt("offerSeconds"),
                        "gpsy", Store.lat(pickup), "gpsx", Store.lng(pickup), "key1_txt", "接單");
                return ok(Store.obj("widget", Store.obj("info", Store.obj("svcid", "book"), "data", Store.obj("cmd", "Mx", "data", data))));
            }
            return err("目前沒有預約單");
        });
        // the driver's bank account as bankAccountSet keeps it: "R" registers a first one, "U" updates it
        on("api.example/oneWeb/cgi/get.do/bankAccountGet", (r, p) -> {
            JSONObject driver = me(p);
            if (driver == null) return err("查無司機資料");
            JSONObject account = driver.optJSONObject("bankAccount");
            JSONObject reply = account == null ? new JSONObject() : Store.copy(account);
            return ok(Store.obj("account", reply.put("state", account == null ? "未登錄" : "已登錄").put("canEditFlag", account == null ? "R" : "U")));
        });
        on("midLogApi.dispatch.example/dphLog/cgi/get.do/midDebugLog", (r, p) -> {
            keep("debugLogs", p);
            return ok(new JSONObject());
        });
        on("driverapi.fleet.example/api/v1/driverbookinggroup", (r, p) -> {
            JSONObject member = store.driver("mvpn", p.optString("Mvpn"));
            if (member == null) return json(400, Store.obj("Message", "查無此司機"));
            if (r.method.equals("DELETE")) member.remove("bookingGroup");
            else member.put("bookingGroup", p.optString("DriverGroup"));
            return json(Store.obj("Message", "OK"));
        });

        // accounts
        on("driver-api.example/api/v1/driverinformation", (r, p) -> {
            JSONObject driver = me(p);
            if (driver == null) return json(400, Store.obj("Message", "查無此司機"));
            return json(Store.obj("Mvpn", driver.getString("mvpn"), "Name", driver.getString("name"), "CarNo", driver.getString("carno"), "Fleet", driver.getString("fleet")));
        });
        on("drv-api.service.example/api/v1/fleet-inspector", (r, p) -> {
            JSONObject driver = me(p);
            return json(Store.obj("IsEnabled", driver != null && driver.optBoolean("inspector")));
        });
        on("open-api.example/openApi/cgi/get.do/oneDrvGetMvpnPhone", (r, p) -> {
            JSONObject driver = me(p);
            if (driver == null) return err("查無司機資料");
            JSONObject fleet = store.fleet(driver);
            return ok(Store.obj("sms_one", fleet.optString("smsOne"), "sms_phone", fleet.optString("smsPhone"),
                    "main_phone_last4", last4(driver.getString("phone")), "onedrv_phone_last4", last4(driver.getString("mvpn"))));
        });
        on("api.fleet.example/drv_score/cgi/get.do/getDrvScoreMessage", (r, p) -> {
            JSONObject driver = store.driver("carno", p.optString("carno"));
            if (driver == null) return err("查無司機資料");
            return json(Store.obj("title", "服務評分 " + driver.getString("score"), "body", store.fleet(driver).optString("scoreMessage")));
        });
        on("api.example/zoneApi/cgi/get.do/midZoneHelpLogin", (r, p) -> {
            JSONObject driver = me(p);
            if (driver == null) return err("查無司機資料");
            JSONObject bigData = driver.optJSONObject("bigData");
            return bigData == null ? json(Store.obj("status", "NONE", "msg", "尚未開通大數據")) : ok(Store.copy(bigData));
        });
        on("api.example/zoneApi/cgi/get.do/midZoneHelpGet", (r, p) -> {
            if (me(p) == null) return err("查無司機資料");
            double lat = Store.lat(p), lng = Store.lng(p);
            JSONArray zones = store.data.getJSONArray("zones");
            List<JSONObject> near = new ArrayList<>();
            for (int i = 0; i < zones.length(); i++) {
                double[] c = Store.center(zones.getJSONObject(i));
                near.add(Store.obj("zonename", zones.getJSONObject(i).getString("zonename"), "x", micro(c[0]), "y", micro(c[1]),
                        "distance", (int) Store.metres(lat, lng, c[1], c[0]), "_id", zones.getJSONObject(i).getString("id")));
            }
            near.sort((a, b) -> a.optInt("distance") - b.optInt("distance"));
            JSONArray list = new JSONArray();
            for (JSONObject zone : near.subList(0, Math.min(3, near.size()))) list.put(Store.obj((String) zone.remove("_id"), zone));
            return ok(Store.obj("list", list));
        });
        on("wallet-trail.fleet-api.example/api/v1/driver/join/chk-drv-pak", (r, p) -> {
            JSONObject driver = me(p);
            return driver == null || !driver.has("pak") ? err("查無司機資料") : ok(Store.copy(driver.getJSONObject("pak")));
        });
        on("wallet-trail.fleet-api.example/api/v1/driver/join/chk-drv-ava-func", (r, p) -> {
            JSONObject driver = me(p);
            return ok(Store.obj("canEditRef", driver != null && driver.optBoolean("canEditRef")));
        });

        // registration and uploads
        on("driver-reg.example/DriverImg/UploadImg.ashx", (r, p) -> {
            if (!p.has("_file")) return json(Store.obj("msg", "沒有檔案"));
            JSONObject registration = registration(p.optString("uuid", p.optString("UUID", p.optString("phone"))));
            registration.getJSONObject("images").put(p.optString("type", p.optString("_part")), p.getString("_file"));
            return json(Store.obj("msg", "OK", "url", p.getString("_file")));
        });
        on("drvreg-api.fleet-api.example/DriverImg/CheckImg.ashx", (r, p) -> {
            JSONObject registration = Store.find(store.list("registrations"), "key", p.optString("UUID", p.optString("ephone")));
            if (registration == null || registration.getJSONObject("images").length() == 0) return json(400, Store.obj("Message", "查無上傳資料"));
            JSONObject driver = me(p);
            return json(Store.copy(registration).put("drv_name", driver == null ? "" : driver.getString("name")).put("pin10", driver == null ? "" : driver.getString("pin10"))
                    .put("team", driver == null ? "" : driver.getString("fleet")).put("board_number", driver == null ? "" : driver.getString("carno"))
                    .put("brand", "").put("sub_brand", "").put("color", "").put("passger_number", "4").put("review_msg", "審核中"));
        });
        on("drvreg-api.fleet-api.example/123Driver/ExamineUpload", (r, p) -> {
            JSONObject registration = registration(p.optString("Id", p.optString("Phone")));
            for (String key : p.keySet()) registration.put(key, p.get(key));
            JSONObject images = registration.getJSONObject("images");
            String drv = images.has("drvLicense") ? "Y" : "N", prof = images.has("profLicense") ? "Y" : "N", car = images.has("carLicense") ? "Y" : "N";
            boolean passed = drv.equals("Y") && prof.equals("Y") && car.equals("Y");
            return ok(Store.obj("code", passed ? 0 : 1, "msg", passed ? "資料齊全" : "請補齊證件", "drvLicense", drv, "profLicense", prof, "carLicense", car,
                    "isPassed", passed ? "Y" : "N", "isUpdated", "Y"));
        });
        on("picture.example/picapi/api/pic/uploadpic", (r, p) -> {
            JSONObject work = work(p);
            if (work == null || !p.has("_file")) return json(Store.obj("rt_id", "0", "rt_codemsg", "上傳失敗"));
            JSONObject receipts = work.optJSONObject("receipts");
            if (receipts == null) work.put("receipts", receipts = new JSONObject());
            receipts.put(p.optString("stop", "0"), p.getString("_file"));
            return json(Store.obj("rt_id", "1", "rt_codemsg", "上傳成功", "url", p.getString("_file")));
        });
        on("upload.example/filepic/noticeboardpicup", (r, p) -> p.has("_file")
                ? json(Store.obj("status", 1, "msg", "OK", "url", p.getString("_file"), "thumbUrl", p.getString("_file"))) : json(Store.obj("status", 0, "msg", "沒有檔案")));

        // QR codes and inspection
        on("wccws.service.example/redir/get.do/redir", (r, p) -> {
            JSONObject qr = qr(p);
            boolean unlink = p.optString("colsetid").equals("qrlink_del");
            if (qr == null || (!unlink && !qr.optString("mvpn").equals(p.optString("mvpn")))) {
                return ok(Store.obj("pkt_json", new JSONArray().put(Store.obj("rtid", "0", "rt_usermsg", "查無此QR碼"))));
            }
            qr.put(unlink ? "linked" : "mvpn", unlink ? false : "");
            return ok(Store.obj("pkt_json", new JSONArray().put(Store.obj("rtid", "1", "rt_usermsg", unlink ? "QR碼已回收" : "已解除綁定"))));
        });
        on("postap.service.example/postap/cgi/get.do/appcmd", (r, p) -> {
            JSONObject qr = qr(p);
            return ok(Store.obj("data", qr == null ? Store.obj("rtid", "0", "rtusermsg", "QR碼無效") : Store.obj("rtid", "1", "rtusermsg", "驗證成功")));
        });
        on("checkcar-api.fleet.example/checkcar/checkcar.aspx", (r, p) -> {
            JSONObject qr = Store.find(store.data.getJSONArray("qrCodes"), "carid", p.optString("carid"));
            String result = qr == null ? "" : Store.obj("rt_car_ck_result", qr.getString("check"), "rt_mvpn", qr.getString("team"), "rt_carid", qr.getString("carno"),
                    "rt_groupid", qr.getString("groupid"), "rt_carno", qr.getString("carid"), "rt_applicant", qr.getString("applicant")).toString();
            // The app reads the result from the URL of a resource the page loads.
            String img = qr == null ? "<p>查無車輛</p>" : "<img src=\"https://checkcar-api.fleet.example/checkcar/ios/use/getData?json="
                    + java.net.URLEncoder.encode(result, "UTF-8") + "\">";
            return page(r, "驗車", img);
        });
        on("checkcar-api.fleet.example/checkcar/ios/use/getData", (r, p) -> new Reply(200, "image/png", new byte[0]));

        // block list
        on("msg.dispatch.example/BlackListAction/GetWorkList.ashx", (r, p) -> {
            JSONObject driver = me(p);
            if (driver == null) return json(400, Store.obj("Error_code", "NO_DRIVER"));
            JSONArray list = new JSONArray(), works = store.data.getJSONArray("works");
            for (int i = 0; i < works.length(); i++) {
                JSONObject work = works.getJSONObject(i);
                boolean ended = work.optString("state").equals("done") || work.optString("state").equals("cancelled");
                if (ended && driver.getString("mid").equals(work.optString("driver")) && work.has("custid")) list.put(blackListEntry(driver, work));
            }
            return json(Store.obj("WorkList", list));
        });
        on("msg.dispatch.example/BlackListAction/GetBlackListFromDriver.ashx", (r, p) -> {
            JSONObject driver = me(p);
            if (driver == null) return json(400, Store.obj("Error_code", "NO_DRIVER"));
            JSONArray list = new JSONArray(), works = store.data.getJSONArray("works"), blocked = driver.getJSONArray("blackList");
            for (int i = 0; i < blocked.length(); i++) {
                JSONObject work = Store.find(works, "custid", blocked.getString(i));
                if (work != null) list.put(blackListEntry(driver, work));
            }
            return json(Store.obj("BlackList", list));
        });
        on("msg.dispatch.example/BlackListAction/SetBlackFromDriver.ashx", (r, p) -> {
            JSONObject driver = me(p);
            if (driver == null || store.work(p.optString("wid")) == null) return json(400, Store.obj("Error_code", "NO_WORK"));
            JSONArray blocked = driver.getJSONArray("blackList");
            for (int i = blocked.length() - 1; i >= 0; i--) if (blocked.getString(i).equals(p.optString("custid"))) blocked.remove(i);
            if (p.optString("blackset").equals("1")) blocked.put(p.optString("custid"));
            return json(Store.obj("Status", "OK"));
        });

        // zones
        Handler statistic = (r, p) -> {
            JSONObject zone = store.zone(p.optString("zoneid"));
            return zone == null ? err("查無班點") : json(zoneInfo(zone));
        };
        on("zone.service.example/zoneInformation/cgi/get.do/getZoneStatistic", statistic);
        on("zone.service.example/zoneInformation/cgi/get.do/getZoneMsg", (r, p) -> {
            JSONObject zone = store.zone(p.optString("zoneid"));
            return zone == null ? err("查無班點") : json(Store.obj("zoneid", zone.getString("id"), "zonemsg", zone.optString("msg")));
        });
        on("zone.service.example/zoneInformation/cgi/get.do/getZoneQueList", (r, p) -> {
            JSONObject zone = store.zone(p.optString("zoneid"));
            if (zone == null) return err("查無班點");
            JSONArray queue = store.queue(zone.getString("id")), list = new JSONArray();
            for (int i = 0; i < queue.length(); i++) list.put(Store.copy(queue.getJSONObject(i)).put("seq", i + 1));
            return json(Store.obj("zoneid", zone.getString("id"), "qlist", list));
        });
        on("zone.service.example/zoneInformation/cgi/get.do/getNearbyZoneStatistic", (r, p) ->
                json(Store.obj("star", zoneInfos(p.opt("starzonelist")), "nearby", zoneInfos(p.opt("nearbyzonelist")))));

        // high-speed rail queue
        on("api.example/hsrail/cgi/get.do/midLogin", (r, p) -> {
            JSONObject driver = me(p);
            return driver == null || !driver.has("hsr") ? err("未開通高鐵排班") : ok(Store.copy(driver.getJSONObject("hsr")));
        });
        on("api.example/hsrail/cgi/get.do/midZoneGet", (r, p) -> versioned(doc("hsrZones"), p.optString("version")));
        on("api.example/hsrail/cgi/get.do/siteMvpnListGet", (r, p) -> {
            JSONObject driver = me(p);
            if (driver == null) return err("查無司機資料");
            JSONObject site = Store.copy(doc("hsrSite")).put("etag", driver.optString("etag", "0"));
            // the site asked for, when it is one of the driver's (midLogin site_list)
            JSONObject asked = Store.find(driver.has("hsr") ? driver.getJSONObject("hsr").optJSONArray("site_list") : null, "site", p.optString("site"));
            if (asked != null) site.put("site", asked.getString("site")).put("site_name", asked.getString("name")).put("zones", new JSONArray().put(asked.getString("site")));
            return ok(Store.obj("version", Store.now("HHmmss"), "data", site));
        });
        on("api.example/hsrail/cgi/get.do/midEtagChange", (r, p) -> {
            JSONObject driver = me(p);
            if (driver == null) return err("查無司機資料");
            driver.put("etag", p.optString("flag"));
            return ok(Store.obj("msg", "申請成功"));
        });
        on("api.example/hsrail/cgi/get.do/midEtagChangePress", (r, p) -> me(p) == null ? err("查無司機資料") : ok(Store.obj("msg", "已送出")));

        // shift cards, team inspection, skills, driver features and test switches (screens)
        on("zone.service.example/zoneInformation/cgi/get.do/getShiftCard", (r, p) -> {
            JSONObject driver = me(p);
            return driver == null ? err("查無司機資料") : ok(Store.obj("count", driver.optInt("shiftCards")));
        });
        on("zone.service.example/zoneInformation/cgi/get.do/useShiftCard", (r, p) -> {
            JSONObject driver = me(p);
            if (driver == null || driver.optInt("shiftCards") < 1) return err("沒有插班卡");
            JSONArray queue = store.queue(p.optString("zoneid"));
            int at = -1;
            for (int i = 0; i < queue.length(); i++) if (driver.getString("mid").equals(queue.getJSONObject(i).optString("mid"))) at = i;
            if (at < 1) return err(at == 0 ? "已排第一位" : "未在此班點排班");
            // One place up: the car ahead moves behind the driver, whose row shows the card used.
            JSONObject ahead = queue.getJSONObject(at - 1);
            queue.put(at - 1, queue.getJSONObject(at).put("card", "1"));
            queue.put(at, ahead);
            driver.put("shiftCards", driver.getInt("shiftCards") - 1);
            return ok(Store.obj("msg", "已往前插一班"));
        });
        on("postap.service.example/postap/cgi/get.do/teamQrQuery", (r, p) -> ok(Store.obj("data", team(qr(p)))));
        on("postap.service.example/postap/cgi/get.do/teamCodeQuery", (r, p) ->
                ok(Store.obj("data", team(Store.find(store.data.getJSONArray("qrCodes"), "team", p.optString("team"))))));
        on("postap.service.example/postap/cgi/get.do/inspectionGet", (r, p) -> {
            JSONObject team = Store.find(store.data.getJSONArray("qrCodes"), "team", p.optString("team"));
            if (team == null) return json(Store.obj("status", "ERR", "desc", "查無隊編"));
            return ok(Store.obj("data", Store.obj("result", "車牌: " + team.getString("carno") + " 驗車: " + (team.optString("check").equals("1") ? "通過" : "未通過"),
                    "carid", team.getString("carid"))));
        });
        on("postap.service.example/postap/cgi/get.do/pairingGet", (r, p) -> {
            JSONArray teams = store.data.getJSONArray("qrCodes");
            JSONObject pair = Store.find(teams, "team", p.optString("pair"));
            if (pair == null) return json(Store.obj("status", "ERR", "desc", "查無配對隊編"));
            // A scanned card that belongs to no team yet is linked to the paired team.
            JSONObject self = Store.find(teams, "qrid", p.optString("qrcode"));
            if (self == null && !p.optString("qrcode").isEmpty()) self = pair.put("qrid", p.optString("qrcode"));
            if (self == null) self = pair;
            JSONObject a = team(self), b = team(pair);
            return ok(Store.obj("data", Store.obj("pin12", a.getString("pin12"), "groupid", a.getString("groupid"), "carid", self.getString("carid"),
                    "pair_pin12", b.getString("pin12"), "pair_groupid", b.getString("groupid"), "pair_carid", pair.getString("carid"))));
        });
        on("postap.service.example/postap/cgi/get.do/inspectionSubmit", (r, p) -> {
            JSONObject pair = Store.find(store.data.getJSONArray("qrCodes"), "carid", p.optString("pair_carid"));
            if (pair == null) return json(Store.obj("status", "ERR", "desc", "查無配對車輛"));
            keep("inspections", p);
            return ok(Store.obj("data", Store.obj("msg", "隊編 " + pair.getString("team") + " 配對完成", "qrcode", pair.optString("qrid"))));
        });
        on("api.example/oneWeb/cgi/get.do/midSkillGet", (r, p) -> {
            JSONObject driver = me(p);
            return driver == null ? err("查無司機資料") : ok(Store.obj("list", skills(driver)));
        });
        on("api.example/oneWeb/cgi/get.do/midSkillSet", (r, p) -> {
            JSONObject driver = me(p);
            if (driver == null) return err("查無司機資料");
            JSONArray groups = skills(driver);
            JSONObject settings = p.optJSONObject("settings");
            for (int i = 0; settings != null && i < groups.length(); i++) {
                JSONObject set = settings.optJSONObject(groups.getJSONObject(i).getString("dphtype"));
                JSONArray options = groups.getJSONObject(i).getJSONArray("options");
                for (int j = 0; set != null && j < options.length(); j++) {
                    String skill = options.getJSONObject(j).getString("skill");
                    if (listed(set.optJSONArray("on"), skill)) options.getJSONObject(j).put("on", true);
                    if (listed(set.optJSONArray("off"), skill)) options.getJSONObject(j).put("on", false);
                }
            }
            return ok(Store.obj("msg", "專長設定已儲存"));
        });
        on("api.example/oneWeb/cgi/get.do/midDrvFeatureGet", (r, p) -> {
            JSONObject d = me(p);
            if (d == null) return err("查無司機資料");
            JSONArray on = new JSONArray();
            JSONArray groups = skills(d);
            for (int i = 0; i < groups.length(); i++) {
                JSONArray options = groups.getJSONObject(i).getJSONArray("options");
                for (int j = 0; j < options.length(); j++) if (options.getJSONObject(j).optBoolean("on")) on.put(options.getJSONObject(j).getString("desc"));
            }
            JSONArray items = new JSONArray().put(Store.obj("title", "姓名", "body", d.getString("name"))).put(Store.obj("title", "車號", "body", d.getString("carno")))
                    .put(Store.obj("title", "評分", "body", d.optString("score")));
            return ok(Store.obj("title", "司機特徵", "sections", new JSONArray().put(Store.obj("items", items))
                    .put(Store.obj("items", new JSONArray().put(Store.obj("title", "專長", "body", on.join("、").replace("\"", "")))))));
        });
        on("api.example/oneWeb/cgi/get.do/midCalculatorSet", (r, p) -> switchSet(p, "calculator", p.optString("opt")));
        on("api.example/oneWeb/cgi/get.do/midNoMeterSet", (r, p) -> switchSet(p, "noMeter", p.optString("opt").equals("01") ? "Y" : "N"));
        on("api.example/oneWeb/cgi/get.do/midDrvTypeSet", (r, p) -> switchSet(p, "drvType", p.optString("opt")));

        // places
        on("places.example/api/place/v4.0/search", (r, p) -> {
            JSONArray places = store.data.getJSONObject("docs").getJSONArray("places"), found = new JSONArray();
            String text = p.optString("Text");
            for (int i = 0; i < places.length(); i++) {
                JSONObject place = places.getJSONObject(i);
                if (!text.isEmpty() && (place.getString("name").contains(text) || place.getString("addr").contains(text))) found.put(place);
            }
            return json(Store.obj("Results", found, "NoResultsNext", found.length() == 0 ? store.data.getJSONObject("docs").getString("noResultsNext") : ""));
        });
        on("places.example/api/place/v4.0/detail", (r, p) -> {
            JSONObject place = Store.find(store.data.getJSONObject("docs").getJSONArray("places"), "id", p.optString("id"));
            return place == null ? json(404, Store.obj("Message", "查無地點")) : json(place);
        });
    }

    /** A team of the inspection data as the team queries answer it (all "" for none). */
    private JSONObject team(JSONObject qr) throws Exception {
        if (qr == null) return Store.obj("id", "", "name", "", "mvpn", "", "pin12", "", "groupid", "", "team", "");
        JSONObject driver = store.driver("mvpn", qr.optString("mvpn"));
        return Store.obj("id", qr.optString("qrid"), "name", qr.optString("applicant"), "mvpn", qr.optString("mvpn"),
                "pin12", driver == null ? "" : driver.getString("pin12"), "groupid", qr.optString("groupid"), "team", qr.optString("team"));
    }

    /** The driver's skill groups, first copied from the service document. */
    private JSONArray skills(JSONObject driver) throws Exception {
        if (!driver.has("skills")) driver.put("skills", new JSONArray(doc("skills").getJSONArray("list").toString()));
        return driver.getJSONArray("skills");
    }

    private static boolean listed(JSONArray list, String value) {
        for (int i = 0; list != null && i < list.length(); i++) if (value.equals(list.optString(i))) return true;
        return false;
    }

    private Reply switchSet(JSONObject p, String key, String value) throws Exception {
        JSONObject driver = me(p);
        if (driver == null) return err("查無司機資料");
        driver.put(key, value);
        return ok(new JSONObject());
    }

    private JSONObject registration(String key) throws Exception {
        JSONObject registration = Store.find(store.list("registrations"), "key", key);
        if (registration == null) store.list("registrations").put(registration = Store.obj("key", key, "images", new JSONObject()));
        return registration;
    }

    private static JSONObject blackListEntry(JSONObject driver, JSONObject work) throws Exception {
        boolean blocked = false;
        JSONArray list = driver.getJSONArray("blackList");
        for (int i = 0; i < list.length(); i++) blocked |= list.getString(i).equals(work.getString("custid"));
        return Store.obj("WorkId", work.getString("workid"), "CustId", work.getString("custid"), "Title", work.optString("msg"),
                "Description", work.getJSONObject("pickup").getString("addr") + " " + work.optString("time"), "BlackSet", blocked ? "1" : "0");
    }

    /** Numbers to call the passenger of an order through the fleet's relay line. */
    private Reply talk(Backend.Request r, JSONObject p) throws Exception {
        JSONObject work = work(p);
        if (work == null) return json(Store.obj("status", "ERR", "Hint", "查無工單", "Dialnolist", new JSONArray()));
        JSONObject driver = me(p);
        JSONObject fleet = driver != null ? store.fleet(driver) : fleet(p);
        String relay = fleet.optString("relayPrefix") + last4(work.optString("phone"));
        return ok(Store.obj("Hint", fleet.optString("callHint"), "Dialnolist", new JSONArray().put(Store.obj("btnTitle", "撥給乘客", "phone", relay))));
    }
}
