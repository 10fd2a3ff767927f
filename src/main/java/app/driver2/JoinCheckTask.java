/*
 * Checks with the server whether a driver may join with a package or a referral, and returns a
 * JoinCheckResult with a title, messages, a package reference and action buttons. Each of the
 * three constructors picks a body builder. One sends package parameters from the given phone,
 * pin10 and PakRef. One sends referral parameters with a refUrl. One sends a full app-info body
 * drawn from AppState. doInBackground posts the body and, only when the reply's status is OK,
 * builds the result with the JoinCheckResult constructor that matches whichever of pakRef or
 * refUrl was set. ResultButton parses the reply's button entries and can open a web page for one
 * action.
 */
package app.driver2;

import app.api.HttpClients;
import app.api.ResourceHelper;
import app.config.AppState;
import app.model.PakRef;

import android.content.Context;
import android.content.Intent;

import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.BaseApiTask;
import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback;
import com.zalsalix.onedrv.onedrive.WebViewActivity;

import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JoinCheckTask extends BaseApiTask {
    /**
     * Null unless the reply status was OK.
     */
    private JoinCheckResult checkResult;

    private String errorMessage = "";

    /**
     * Set only by the PakRef constructor; when it is non-null, doInBackground builds the result
     * with the PakRef form of JoinCheckResult.
     */
    private PakRef pakRef;

    /**
     * Set only by the refUrl constructor; a null or empty value falls through to the result
     * constructor that records neither.
     */
    private String refUrl;

    private final JSONObject requestBody;

    /**
     * Passed to JoinCheckResult, which places it in the PakRef built from the server's refInfo.
     */
    private final String pin10;

    private final TaskCallback listener;

    /**
     * Stays false unless the reply status is OK.
     */
    private boolean succeeded;

    public JoinCheckTask(Context paramContext, String phone, String pin10, PakRef pakRef, TaskCallback paramTaskCallback) {
        super(paramContext);
        this.pakRef = pakRef;
        // pin12 is sent as an empty string.
        this.requestBody = buildPakParams(phone, pin10, "", pakRef);
        this.listener = paramTaskCallback;
        this.pin10 = pin10;
    }

    public JoinCheckTask(Context paramContext, String phone, String pin10, String refUrl, TaskCallback paramTaskCallback) {
        super(paramContext);
        this.refUrl = refUrl;
        // The empty pin12 argument is not used by buildRefParams.
        this.requestBody = buildRefParams(phone, pin10, "", refUrl);
        this.listener = paramTaskCallback;
        this.pin10 = pin10;
    }

    public JoinCheckTask(Context paramContext, PakRef pakRef, TaskCallback paramTaskCallback) {
        super(paramContext);
        // pakRef is used only for the body and is not stored, so doInBackground builds the result
        // with the constructor that takes neither a PakRef nor a refUrl.
        this.requestBody = buildAppInfo(pakRef);
        this.listener = paramTaskCallback;
        // pin10 comes from AppState.pageFifteen, the same value the body sends as p10 and as
        // appInfo.pin10.
        this.pin10 = AppState.pageFifteen;
    }

    /**
     * Top level holds phone, p10, p12 and midRef, plus a nested "pak" object (fleetId, id) and a
     * nested "appInfo" object. pakRef must be non-null; only JSONException is caught.
     */
    private JSONObject buildAppInfo(PakRef pakRef) {
        JSONObject jSONObject2 = new JSONObject();
        JSONObject jSONObject3 = new JSONObject();
        JSONObject jSONObject4 = new JSONObject();
        try {
            // All AppState values are copied when the task is constructed, so later changes to
            // AppState do not reach this request.
            jSONObject2.put("phone", AppState.pageSeven);
            jSONObject2.put("p10", AppState.pageFifteen);
            jSONObject2.put("p12", AppState.pageSixteen);
            jSONObject2.put("midRef", pakRef.getMidRef());
            jSONObject3.put("fleetId", pakRef.getPakFleetId());
            jSONObject3.put("id", pakRef.getPakId());
            jSONObject2.put("pak", jSONObject3);
            jSONObject4.put("openTarget", "1");
            jSONObject4.put("appId", "YOUR_APP_ID");
            jSONObject4.put("vOpenTarget", AppState.gpsState);
            jSONObject4.put("vAppId", AppState.gpsText);
            jSONObject4.put("drvRole", AppState.pageFour);
            jSONObject4.put("mid", AppState.pageSix);
            jSONObject4.put("gprsno", AppState.pageSeven);
            jSONObject4.put("mvpn", AppState.pageFourteen);
            jSONObject4.put("carNo", AppState.pageTwelve);
            jSONObject4.put("fleet", AppState.pageTwo);
            jSONObject4.put("pin10", AppState.pageFifteen);
            jSONObject4.put("pin12", AppState.pageSixteen);
            jSONObject4.put("teamRole", AppState.tokenText);
            jSONObject4.put("drvSet", AppState.noticeText);
            jSONObject4.put("os", ResourceHelper.getString(this.context, 2131886337));
            jSONObject4.put("applicant", AppState.pageThree);
            jSONObject4.put("appVer", "1.10.94");
            // The app code is sent as a string in this body.
            jSONObject4.put("appCode", String.valueOf(1109410));
            jSONObject4.put("noMeter", AppState.agreeFlag);
            jSONObject2.put("appInfo", jSONObject4);
            return jSONObject2;
        } catch (JSONException jSONException) {
            jSONException.printStackTrace();
            return jSONObject2;
        }
    }

    /**
     * pakRef must be non-null; only JSONException is caught.
     */
    private JSONObject buildPakParams(String phone, String pin10, String pin12, PakRef pakRef) {
        JSONObject jSONObject1 = new JSONObject();
        JSONObject jSONObject2 = new JSONObject();
        try {
            // Unlike buildAppInfo, phone and p10 come from the arguments rather than AppState, and
            // no appInfo object is added.
            jSONObject1.put("phone", phone);
            jSONObject1.put("p10", pin10);
            jSONObject1.put("p12", pin12);
            jSONObject1.put("midRef", pakRef.getMidRef());
            jSONObject2.put("fleetId", pakRef.getPakFleetId());
            jSONObject2.put("id", pakRef.getPakId());
            jSONObject1.put("pak", jSONObject2);
            return jSONObject1;
        } catch (JSONException jSONException) {
            jSONException.printStackTrace();
            return jSONObject1;
        }
    }

    private JSONObject buildRefParams(String phone, String pin10, String pin12, String refUrl) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("phone", phone);
            // Only phone, p10 and refUrl are sent; the pin12 parameter is ignored.
            jSONObject.put("p10", pin10);
            jSONObject.put("refUrl", refUrl);
            return jSONObject;
        } catch (JSONException jSONException) {
            jSONException.printStackTrace();
            return jSONObject;
        }
    }

    @Override
    public void cancel() {}

    @Override
    protected void doInBackground() {
        try {
            OkHttpClient okHttpClient = HttpClients.getSharedClient();
            RequestBody requestBody = HttpClients.toJsonBody(this.requestBody);
            Request request = HttpClients.createJsonPostRequest("https://wallet-trail.fleet-api.example/api/v1/driver/join/chk-drv-pak", requestBody);
            // Blocking call; a failure here or in parsing the body goes to the catch.
            Response response = okHttpClient.newCall(request).execute();
            String str = response.body().string();
            JSONObject jSONObject = new JSONObject(str);
            // A reply with any other status leaves succeeded false and errorMessage empty, so
            // onFail receives an empty string.
            if (jSONObject.optString("status").equals("OK")) {
                // pakRef is checked before refUrl, so a task built with a PakRef never uses the
                // refUrl form.
                if (this.pakRef != null) {
                    this.checkResult = new JoinCheckResult(this.pakRef, this.pin10, jSONObject);
                } else if (this.refUrl != null && !this.refUrl.isEmpty()) {
                    this.checkResult = new JoinCheckResult(this.refUrl, this.pin10, jSONObject);
                } else {
                    this.checkResult = new JoinCheckResult(this.pin10, jSONObject);
                }
                this.succeeded = true;
            }
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
            // parserException is not overridden here, so the BaseApiTask version supplies the
            // message.
            this.errorMessage = parserException(exception);
            return;
        }
    }

    @Override
    protected void onPostExecute() {
        super.onPostExecute();
        if (this.listener == null)
            return;
        // succeeded alone picks the callback, so a non-OK reply without an exception also reaches
        // onFail.
        if (this.succeeded) {
            this.listener.onSuccess(this.checkResult);
        } else {
            this.listener.onFail(this.errorMessage);
        }
    }

    /**
     * The three constructors share their parsing. They differ only in whether they record pakRef
     * or refUrl, and in where refMessage comes from when the package cannot be used.
     */
    public static class JoinCheckResult {
        private String title = "";

        private PakRef refInfo = null;

        private String refMessage = "";

        private String refUrl;

        private boolean canUsePak = false;

        /**
         * Raw list of ResultButton entries; empty when the reply has no button array.
         */
        private ArrayList buttons;

        private boolean needP10 = false;

        private String message = "";

        private PakRef pakRef;

        public JoinCheckResult(String refUrl, String pin10, JSONObject json) {
            this.buttons = new ArrayList();
            this.refUrl = refUrl;
            this.title = json.optString("title");
            this.message = json.optString("msg");
            // When canUsePak is true, a refInfo object is required. Its msg replaces the top-level
            // message, and its midRef, pakid and pakFleetid build refInfo together with the given
            // pin10. If refInfo is missing, getJSONObject throws before needP10 is read, so
            // canUsePak is reset to false and needP10 stays false.
            this.canUsePak = json.optBoolean("canUsePak", false);
            if (this.canUsePak) {
                try {
                    JSONObject jSONObject = json.getJSONObject("refInfo");
                    String midRef = jSONObject.optString("midRef");
                    String pakId = jSONObject.optString("pakid");
                    String pakFleetId = jSONObject.optString("pakFleetid");
                    String refMsg = jSONObject.optString("msg");
                    this.needP10 = json.optBoolean("needP10");
                    this.message = jSONObject.optString("msg");
                    this.refInfo = new PakRef(pin10, midRef, pakId, pakFleetId, refMsg);
                } catch (JSONException jSONException) {
                    this.canUsePak = false;
                }
            } else {
                // When the package cannot be used, refMessage is refInfo's msg; without a refInfo
                // object it stays empty.
                this.needP10 = json.optBoolean("needP10");
                try {
                    this.refMessage = json.getJSONObject("refInfo").optString("msg");
                } catch (JSONException jSONException) {
                    this.canUsePak = false;
                }
            }
            try {
                // A missing button array leaves the list empty; a bad entry stops the loop but
                // keeps the entries already added.
                JSONArray jSONArray = json.getJSONArray("button");
                for (int i = 0; i < jSONArray.length(); i++)
                    this.buttons.add(new JoinCheckTask.ResultButton(jSONArray.getJSONObject(i)));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        /**
         * Same parsing as the refUrl constructor, but records the request's PakRef instead of a
         * refUrl.
         */
        public JoinCheckResult(PakRef pakRef, String pin10, JSONObject json) {
            this.buttons = new ArrayList();
            this.pakRef = pakRef;
            this.title = json.optString("title");
            this.message = json.optString("msg");
            this.canUsePak = json.optBoolean("canUsePak", false);
            if (this.canUsePak) {
                try {
                    JSONObject jSONObject = json.getJSONObject("refInfo");
                    String midRef = jSONObject.optString("midRef");
                    String pakId = jSONObject.optString("pakid");
                    String pakFleetId = jSONObject.optString("pakFleetid");
                    String refMsg = jSONObject.optString("msg");
                    this.needP10 = json.optBoolean("needP10");
                    this.message = jSONObject.optString("msg");
                    this.refInfo = new PakRef(pin10, midRef, pakId, pakFleetId, refMsg);
                } catch (JSONException jSONException) {
                    this.canUsePak = false;
                }
            } else {
                this.needP10 = json.optBoolean("needP10");
                try {
                    this.refMessage = json.getJSONObject("refInfo").optString("msg");
                } catch (JSONException jSONException) {
                    this.canUsePak = false;
                }
            }
            try {
                JSONArray jSONArray = json.getJSONArray("button");
                for (int i = 0; i < jSONArray.length(); i++)
                    this.buttons.add(new JoinCheckTask.ResultButton(jSONArray.getJSONObject(i)));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        /**
         * Records neither pakRef nor refUrl. When the package cannot be used, refMessage comes
         * from the top-level msg rather than from refInfo.
         */
        public JoinCheckResult(String pin10, JSONObject json) {
            this.buttons = new ArrayList();
            this.title = json.optString("title");
            this.message = json.optString("msg");
            this.canUsePak = json.optBoolean("canUsePak", false);
            if (this.canUsePak) {
                try {
                    JSONObject jSONObject = json.getJSONObject("refInfo");
                    String midRef = jSONObject.optString("midRef");
                    String pakId = jSONObject.optString("pakid");
                    String pakFleetId = jSONObject.optString("pakFleetid");
                    String refMsg = jSONObject.optString("msg");
                    this.needP10 = json.optBoolean("needP10");
                    this.message = jSONObject.optString("msg");
                    this.refInfo = new PakRef(pin10, midRef, pakId, pakFleetId, refMsg);
                } catch (JSONException jSONException) {
                    this.canUsePak = false;
                }
            } else {
                this.needP10 = json.optBoolean("needP10");
                this.refMessage = json.optString("msg");
            }
            try {
                JSONArray jSONArray = json.getJSONArray("button");
                for (int i = 0; i < jSONArray.length(); i++)
                    this.buttons.add(new JoinCheckTask.ResultButton(jSONArray.getJSONObject(i)));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        public ArrayList getButtons() {
            return this.buttons;
        }

        /**
         * The PakRef sent with the request, null unless the PakRef constructor built this result;
         * getRefInfo holds the one the server returned.
         */
        public PakRef getPakRef() {
            return this.pakRef;
        }

        public String getMessage() {
            return this.message;
        }

        public String getRefMessage() {
            return this.refMessage;
        }

        public PakRef getRefInfo() {
            return this.refInfo;
        }

        public String getRefUrl() {
            return this.refUrl;
        }

        public String getTitle() {
            return this.title;
        }

        public boolean isCanUsePak() {
            return this.canUsePak;
        }

        public boolean isNeedP10() {
            return this.needP10;
        }
    }

    /**
     * One entry of the reply's button array: display is the label, action selects what open does,
     * and value is its argument.
     */
    public static class ResultButton {
        private final String action;

        private final String display;

        private final String value;

        /**
         * optString returns empty strings for missing keys, so action is never null when open
         * compares it.
         */
        public ResultButton(JSONObject json) {
            this.display = json.optString("display");
            this.action = json.optString("action");
            this.value = json.optString("value");
        }

        public void open(Context param1Context) {
            // Only the UpgradePak action starts WebViewActivity, passing value as the url extra;
            // any other action does nothing.
            if (this.action.equals("UpgradePak")) {
                Intent intent = new Intent(param1Context, WebViewActivity.class);
                intent.putExtra("url", this.value);
                param1Context.startActivity(intent);
            }
        }

        public String getDisplay() {
            return this.display;
        }
    }
}
