/*
 * One dispatch-socket link of the backend stand-in (see Backend): the server side of what
 * app/api/SocketClient speaks. Frames are a 12-byte header (00 00 00 01 00 02 00 03 00 04, then the
 * payload length big-endian) and UTF-8 JSON. Server commands go out as
 * {"info":{"svcid":..,"path":..},"data":{"cmd":..,...}}; GPS uplinks (info.path "gps") are answered
 * with {"info":{"path":"gps"}}. An uplink carries its command as data (a string such as "A1CS" or
 * "At/W1/1/20250101120000", or JSON text), as data.payload (the same), as data.cmd (+ "/" +
 * data.argStr), or as a JSON object with a cmd (e.g. the bid {"cmd":"bid","wid":..,"bid":"1"}).
 * The replies follow the app's state machine (DphTaskManager): AV (before ADPID, no driver needed)
 * → UPDATE when the app is older than the data file's, A1CS → BA1CS (the driver's stored trip
 * state), A1 or Abr (the duty reset's rejoin) → BA1, A0 → BA0, Ar → BAr (joins the zone queue),
 * Ap → BAp, At/<wid>/<key 1-4> → Bc (or Bb when another car has the order), a JSON bid 1-4 → Bcx,
 * A2/A3/A5 (JSON with workid) and A8/<wid> → BA2/BA3/BA5/BA8, ABbtn → Bbtnpop,
 * H0/H1/H2 → BH0/BH1+BH5/BH5, Ay → BAy; the orders and the driver state live in the data file.
 */
package backend;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

final class Link implements Runnable {
    private final Backend backend;
    private final Store store;
    private final Socket socket;
    private final OutputStream out;
    /** True once A1CS has been answered: commands may go out. */
    volatile boolean ready;
    /** A link of an earlier test (before the last clear()): it gets no more commands. */
    volatile boolean stale;
    /** The account named by ADPID. */
    private JSONObject driver;

    Link(Backend backend, Socket socket) throws IOException {
        this.backend = backend;
        this.store = backend.store;
        this.socket = socket;
        this.out = socket.getOutputStream();
    }

    @Override
    public void run() {
        try (InputStream in = socket.getInputStream()) {
            while (true) {
                byte[] header = in.readNBytes(12);
                if (header.length < 12) break;
                int size = (header[10] & 0xff) * 256 + (header[11] & 0xff);
                byte[] payload = in.readNBytes(size);
                if (payload.length < size) break;
                received(new String(payload, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            // the app closed or lost the link
        } finally {
            close();
        }
    }

    void close() {
        ready = false;
        backend.links.remove(this);
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    /** Frames and sends one message; info.path is added when missing (SocketClient reads it). */
    synchronized void write(JSONObject message) {
        try {
            JSONObject info = message.optJSONObject("info");
            if (info == null) message.put("info", info = new JSONObject());
            if (!info.has("path")) info.put("path", info.optString("svcid", "dph"));
            // the site the driver is sent to, which the arrival (widDrvArrive) is checked against
            JSONObject data = message.optJSONObject("data");
            if (driver != null && data != null && "TOSITE".equals(data.optString("cmd"))) driver.put("toSite", Store.copy(data));
            byte[] payload = message.toString().getBytes(StandardCharsets.UTF_8);
            byte[] frame = new byte[12 + payload.length];
            for (int i = 0; i < 5; i++) frame[2 * i + 1] = (byte) i;
            frame[10] = (byte) (payload.length >> 8);
            frame[11] = (byte) payload.length;
            System.arraycopy(payload, 0, frame, 12, payload.length);
            out.write(frame);
            out.flush();
        } catch (Exception e) {
            close();
        }
    }

    private void reply(String cmd, JSONObject data) throws Exception {
        write(Store.obj("info", Store.obj("svcid", "dph"), "data", data.put("cmd", cmd)));
    }

    // ---------------------------------------------------------------- uplinks

    private void received(String payload) {
        JSONObject raw;
        try {
            raw = new JSONObject(payload);
        } catch (Exception e) {
            backend.received(new Backend.Uplink(Store.obj("text", payload), payload, null));
            return;
        }
        JSONObject info = raw.optJSONObject("info");
        Object data = raw.opt("data");
        String text = "";
        JSONObject json = null;
        if (data instanceof JSONObject && ((JSONObject) data).has("payload")) data = ((JSONObject) data).opt("payload");
        if (data instanceof String && ((String) data).startsWith("{")) data = Store.parse((String) data);
        if (data instanceof String) {
            text = (String) data;
        } else if (data instanceof JSONObject) {
            JSONObject d = (JSONObject) data;
            String argStr = d.optString("argStr");
            text = d.optString("cmd") + (argStr.isEmpty() ? "" : "/" + argStr);
            // more than cmd (and argStr): a JSON uplink
            if (d.length() > (d.has("argStr") ? 2 : 1)) json = d;
        }
        Backend.Uplink uplink = new Backend.Uplink(raw, text, json);
        backend.received(uplink);
        try {
            if (info != null && info.optString("path").equals("gps")) {
                position(json != null ? json : data instanceof JSONObject ? (JSONObject) data : new JSONObject(), text);
                write(Store.obj("info", Store.obj("svcid", info.optString("svcid", "dph"), "path", "gps"), "data", new JSONObject()));
            } else {
                handle(uplink);
            }
        } catch (Exception e) {
            System.err.println("backend: uplink " + uplink + " failed: " + e);
        }
    }

    private void handle(Backend.Uplink uplink) throws Exception {
        String[] real = uplink.text.split("/", -1);
        String[] t = (uplink.text + "////////").split("/", -1);
        String cmd = uplink.cmd();
        if (cmd.equals("AV")) {
            // AV/android/<app id>/<version>/<code>, sent before ADPID: an old app is told to update.
            JSONObject app = store.data.getJSONObject("app");
            int code = Integer.parseInt(t[4].isEmpty() ? "0" : t[4]);
            if (code < app.getInt("code")) {
                reply("UPDATE", Store.obj("argStr", code < app.getInt("minCode") ? "2" : "3", "msg", app.getString("apk")));
            }
            return;
        }
        if (cmd.equals("ADPID")) {
            // Without a pid the link belongs to the account that logged in last (midUuidLogin).
            driver = t[1].isEmpty() ? store.driver("mid", store.data.optString("lastLogin")) : store.driver("pid", t[1]);
            if (driver == null) System.err.println("backend: no driver with pid '" + t[1] + "' and no log-in");
            return;
        }
        if (driver == null && uplink.json != null) driver = store.driver("mid", uplink.json.optString("mid"));
        if (driver == null) return;
        position(uplink.json != null ? uplink.json : new JSONObject(), uplink.text);
        JSONObject state = driver.getJSONObject("link");
        JSONObject link = store.data.getJSONObject("link");
        if (uplink.json != null && uplink.json.has("bid")) {
            bid(uplink.json.optString("wid"), uplink.json.optString("bid"), "Bcx");
            return;
        }
        // A2, A3 and A5 come as JSON {cmd, workid, datetime, gps_...} (DphCommands)
        String wid = uplink.json != null ? uplink.json.optString("workid", t[1]) : t[1];
        switch (cmd) {
            case "A1CS":
                JSONObject work = store.work(state.optString("workid"));
                JSONObject pickup = work == null ? new JSONObject() : work.getJSONObject("pickup");
                synchronized (this) {
                    // ready before the reply, under the write lock: a command sent once BA1CS is out reaches this link, after it
                    ready = true;
                    reply("BA1CS", Store.copy(state).put("lati", str(Store.lat(pickup))).put("long", str(Store.lng(pickup))).put("precise", "0"));
                }
                backend.linkReady(this);
                break;
            case "A1":
            case "Abr":
                // Abr: after a duty reset (ADPID, Abt, Abr) the app waits for BA1 as after A1.
                if (state.getInt("dphState") < 0) state.put("dphState", 0);
                reply("BA1", Store.obj("var_stop_flag", driver.optString("stopFlag"), "var_hurry_mode", link.getInt("hurryMode"),
                        "var_hurry_sec", link.getInt("hurrySec"), "var_abort_sec", link.getInt("abortSec")));
                break;
            case "A0":
                // "A0///" is the rest key; "A0/<ts>/1/" switches the car unit off and closes the link.
                state.put("dphState", t[1].isEmpty() ? -3 : -1);
                if (t[1].isEmpty()) reply("BA0", Store.obj("msg", "休息中"));
                break;
            case "Ar":
                joinQueue(state);
                break;
            case "Ap":
                leaveQueue(state);
                reply("BAp", Store.obj("msg", "已取消排班"));
                break;
            case "At":
                bid(t[1], t[2], "Bc");
                break;
            case "A2":
                step(wid, 2, "arrived", "BA2", new JSONObject());
                break;
            case "A3":
                step(wid, 3, "hurried", "BA3", new JSONObject());
                break;
            case "A5":
                step(wid, 5, "onboard", "BA5", Store.obj("oncar_time", Store.now("yyyyMMddHHmmss")));
                break;
            case "A8":
                // The driver gives the order up: it is open for other cars again.
                if (step(t[1], 0, "open", "BA8", new JSONObject())) store.work(t[1]).remove("driver");
                break;
            case "A6":
                step(t[1], 0, "done", null, null);
                break;
            case "ABbtn":
                payPopup(t[1]);
                break;
            case "H1":
                // H1/<paytag>/<pkg>/<ts>//<ws>//<wid>/<loc>/<fare>/<tabid>: the fare is the last number.
                reply("BH1", Store.obj("msg", "付款處理中"));
                paid(t[7], t[1], real[Math.max(0, real.length - 2)], "");
                break;
            case "H2":
                // H2/cash/<x>/<ts>/<wid>/<amount>/<flag>//<loc>
                paid(t[4], "cash", t[5], "");
                break;
            case "H0":
                offset(t[3], real);
                break;
            case "APAY":
                JSONObject paid = store.work(t[1]);
                if (paid != null) paid.put("paydone", t[2]);
                if (t[1].equals(state.optString("workid"))) state.put("paydone", t[2]);
                break;
            case "Ay":
                // Ay/1/<0|1>/ baby seat, Ay/2/<0|1>/ silver card
                String what = t[1].equals("1") ? "baby" : "silver";
                driver.put(what, t[2]);
                reply("BAy", Store.obj("sub_cmd", t[1], "flag", Integer.parseInt(t[2].isEmpty() ? "0" : t[2]),
                        "msg", (t[1].equals("1") ? "背娃模式" : "銀卡") + (t[2].equals("1") ? "開啟" : "關閉")));
                break;
            case "Al":
                if (t[1].equals("2")) driver.remove("urgent");
                break;
            default:
                // acks, logs and reports (AB2, Abt, DBG, MY, Ai, Awake, AP1, ATOSITE ...) are only recorded
        }
    }

    /** Positions come with GPS uplinks (lat/lng fields) or inside commands as /N/ddmm.mmmm/E/dddmm.mmmm/. */
    private void position(JSONObject data, String text) throws Exception {
        if (driver == null) return;
        double lat = Store.lat(data), lng = Store.lng(data);
        String[] t = text.split("/");
        for (int i = 0; i + 3 < t.length && Double.isNaN(lat); i++) {
            if ((t[i].equals("N") || t[i].equals("S")) && (t[i + 2].equals("E") || t[i + 2].equals("W"))) {
                lat = nmea(t[i + 1]) * (t[i].equals("S") ? -1 : 1);
                lng = nmea(t[i + 3]) * (t[i + 2].equals("W") ? -1 : 1);
            }
        }
        if (!Double.isNaN(lat) && !Double.isNaN(lng) && lat != 0) {
            driver.put("lat", lat).put("lng", lng);
        }
    }

    private static double nmea(String ddmm) {
        try {
            double v = Double.parseDouble(ddmm);
            return Math.floor(v / 100) + (v % 100) / 60;
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private void joinQueue(JSONObject state) throws Exception {
        JSONObject zone = store.zoneAt(driver.getDouble("lat"), driver.getDouble("lng"));
        if (zone == null) {
            reply("BAr", Store.obj("sub_cmd", "0", "flag", "不在排班區內", "zoneid", ""));
            return;
        }
        leaveQueue(state);
        JSONArray queue = store.queue(zone.getString("id"));
        queue.put(Store.obj("carno5", carno5(driver), "card", "0", "indt", Store.now("yyyy-MM-dd HH:mm:ss"), "mid", driver.getString("mid")));
        state.put("setzone", 1).put("zoneid", zone.getString("id"));
        reply("BAr", Store.obj("sub_cmd", zone.optString("short", zone.getString("zonename")), "flag", queue.length(), "zoneid", zone.getString("id")));
    }

    private void leaveQueue(JSONObject state) throws Exception {
        String zoneId = state.optString("zoneid");
        if (!zoneId.isEmpty()) {
            JSONArray queue = store.queue(zoneId);
            for (int i = queue.length() - 1; i >= 0; i--) {
                if (driver.getString("mid").equals(queue.getJSONObject(i).optString("mid"))) queue.remove(i);
            }
        }
        state.put("setzone", 0).put("zoneid", "");
    }

    static String carno5(JSONObject driver) {
        String carno = driver.optString("carno").replace("-", "");
        return carno.substring(Math.max(0, carno.length() - 5));
    }

    /** A key 1-4 (the offer's time choices) takes the order when it is still open; other keys decline it. */
    private void bid(String workId, String key, String award) throws Exception {
        JSONObject work = store.work(workId);
        if (work == null || !key.matches("[1-4]")) return;
        if (!work.optString("state").equals("open")) {
            reply("Bb", Store.obj("workid", workId, "msg", "已派他車"));
            return;
        }
        work.put("state", "assigned").put("driver", driver.getString("mid"));
        driver.getJSONObject("link").put("dphState", 1).put("workid", workId).put("paydone", "").put("paybtn", "");
        JSONObject pickup = work.getJSONObject("pickup");
        double metres = Store.metres(driver.getDouble("lat"), driver.getDouble("lng"), Store.lat(pickup), Store.lng(pickup));
        int eta = (int) Math.max(60, metres / (store.data.getJSONObject("link").getDouble("etaKmh") / 3.6));
        reply(award, Store.obj("workid", workId, "bid_eta_second", eta, "bid_msg_Bc", work.optString("msg"),
                "bid_msg_B1", pickup.optString("addr"), "bid_gpsx", micro(Store.lng(pickup)), "bid_gpsy", micro(Store.lat(pickup)),
                "precise", "0", "bid_show_pay", work.has("pay") ? 1 : 0, "lock_msg", ""));
    }

    /** Moves the driver's current order on; false when the work id is not the driver's order. */
    private boolean step(String workId, int dphState, String workState, String replyCmd, JSONObject data) throws Exception {
        JSONObject work = store.work(workId);
        if (work == null || !driver.getString("mid").equals(work.optString("driver"))) return false;
        work.put("state", workState);
        JSONObject state = driver.getJSONObject("link");
        state.put("dphState", dphState).put("workid", dphState == 0 ? "" : workId);
        if (replyCmd != null) reply(replyCmd, data.put("workid", workId));
        return true;
    }

    /** The payment popup for the order, with the fare of its fixed-fare record. */
    private void payPopup(String workId) throws Exception {
        JSONObject work = store.work(workId);
        if (work == null || !work.has("pay")) return;
        JSONObject pay = Store.copy(work.getJSONObject("pay"));
        JSONObject fare = work.optJSONObject("fixFare");
        if (fare != null && !pay.has("amt")) pay.put("amt", String.valueOf(fare.optInt("fare")));
        driver.getJSONObject("link").put("paybtn", "1");
        reply("Bbtnpop", pay.put("workid", workId));
    }

    /** Records a payment (read back by ppe_exec_sp.php) and reports it with BH5. */
    private void paid(String workId, String mode, String amount, String offset) throws Exception {
        JSONObject work = store.work(workId);
        String payId = store.newId("PAY");
        store.list("payments").put(Store.obj("payid", payId, "wid", workId, "mid", driver.getString("mid"), "paymode", mode,
                "amount", amount, "time", Store.now("yyyy-MM-dd HH:mm:ss")));
        if (work != null) work.put("paydone", "Y");
        driver.getJSONObject("link").put("paydone", "Y");
        reply("BH5", Store.obj("msg", "收款成功 " + amount + " 元", "state", "1", "paywid", payId, "paymode", mode, "isoffset", offset));
    }

    /** H0/<reason>/<ts>/<wid>/gps/N/../E/../<time>/<date>/<fares>/...: the first fare is taken off the offset balance. */
    private void offset(String workId, String[] t) throws Exception {
        int gps = 0;
        while (gps < t.length && !t[gps].startsWith("gps")) gps++;
        int fare = gps + 7 < t.length && t[gps + 7].matches("\\d+(\\.\\d+)?") ? (int) Double.parseDouble(t[gps + 7]) : 0;
        int balance = driver.optInt("offsetBalance");
        boolean enough = fare <= balance;
        if (enough) driver.put("offsetBalance", balance - fare);
        reply("BH0", Store.obj("state", enough ? "1" : "0", "msg", enough ? "扣抵 " + fare + " 元，餘額 " + (balance - fare) + " 元" : "餘額不足", "workid", workId));
    }

    private static String str(double v) {
        return Double.isNaN(v) ? "" : String.valueOf(v);
    }

    private static long micro(double v) {
        return Math.round(v * 1e6);
    }

    // ---------------------------------------------------------------- offers

    /**
     * A server offer of an open order: B1 / B2 (instant bids: bid_* fields and key texts in data, as
     * WorkTask and the B2 task read them), Bx / Bx2 (list offers: the order in data.data and ext_dat
     * beside it, as OrderTaskSecondary / OrderTaskPrimary read them).
     */
    static JSONObject offer(Store store, JSONObject work, String type) {
        if (work == null) throw new IllegalArgumentException("no such order in the data file");
        try {
            JSONObject link = store.data.getJSONObject("link");
            JSONObject pickup = work.getJSONObject("pickup");
            JSONArray keys = link.getJSONArray("offerKeys");
            JSONObject data = new JSONObject().put("cmd", type);
            String dest = work.optJSONObject("dest") == null ? "" : work.getJSONObject("dest").optString("addr");
            if (type.equals("B2") || type.equals("B1")) {
                data.put("bid_workid", work.getString("workid")).put("bid_msg_" + type, work.optString("msg")).put("msg2", dest)
                        .put("bid_gpsx", micro(Store.lng(pickup))).put("bid_gpsy", micro(Store.lat(pickup)))
                        .put("timeout", link.getInt("offerSeconds")).put("datetime", work.optString("time", Store.now("yyyyMMddHHmm")));
                for (int i = 0; i < 4; i++) data.put("key" + (i + 1), keys.getJSONObject(i).getString("text"));
            } else {
                JSONObject order = new JSONObject();
                order.put("wid", work.getString("workid")).put("msg", work.optString("msg")).put("to_msg", dest)
                        .put("gpsx", Store.lng(pickup)).put("gpsy", Store.lat(pickup)).put("countdown", link.getInt("offerSeconds"))
                        .put("class_no", work.optInt("class_no", 30));
                for (int i = 0; i < 4; i++) {
                    order.put("key" + (i + 1), keys.getJSONObject(i).getInt("minutes")).put("key" + (i + 1) + "_txt", keys.getJSONObject(i).getString("text"));
                }
                data.put("data", order).put("ext_dat", Store.obj("stage", "post"));
            }
            return Store.obj("info", Store.obj("svcid", "dph"), "data", data);
        } catch (Exception e) {
            throw new IllegalArgumentException("offer of " + work, e);
        }
    }
}
