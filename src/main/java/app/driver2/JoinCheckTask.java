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

/**
 * Calls chk-drv-pak. The constructor picks the request shape (pak reference, referral URL, or full
 * app info from AppState). Which of pakRef and refUrl is set then decides which JoinCheckResult
 * constructor runs.
 */
public class JoinCheckTask extends BaseApiTask {
    private JoinCheckResult checkResult;

    private String errorMessage = "";

    private PakRef pakRef;

    private String refUrl;

    private final JSONObject requestBody;

    private final String pin10;

    private final TaskCallback listener;

    private boolean succeeded;

    public JoinCheckTask(Context paramContext, String paramString1, String paramString2, PakRef paramPakRef, TaskCallback paramTaskCallback) {
        super(paramContext);
        this.pakRef = paramPakRef;
        // In this form p12 is always sent as "".
        this.requestBody = buildPakParams(paramString1, paramString2, "", paramPakRef);
        this.listener = paramTaskCallback;
        // pin10 is later passed into the PakRef built from the response.
        this.pin10 = paramString2;
    }

    public JoinCheckTask(Context paramContext, String paramString1, String paramString2, String paramString3, TaskCallback paramTaskCallback) {
        super(paramContext);
        this.refUrl = paramString3;
        this.requestBody = buildRefParams(paramString1, paramString2, "", paramString3);
        this.listener = paramTaskCallback;
        this.pin10 = paramString2;
    }

    /**
     * This form leaves pakRef and refUrl null, so doInBackground always takes the third result
     * branch.
     */
    public JoinCheckTask(Context paramContext, PakRef paramPakRef, TaskCallback paramTaskCallback) {
        super(paramContext);
        this.requestBody = buildAppInfo(paramPakRef);
        this.listener = paramTaskCallback;
        this.pin10 = AppState.pageFifteen;
    }

    /**
     * Top level holds phone, p10, p12 and midRef, plus a nested "pak" object (fleetId, id) and a
     * nested "appInfo" object. paramPakRef must be non-null; only JSONException is caught.
     */
    private JSONObject buildAppInfo(PakRef paramPakRef) {
        JSONObject jSONObject2 = new JSONObject();
        JSONObject jSONObject3 = new JSONObject();
        JSONObject jSONObject4 = new JSONObject();
        try {
            jSONObject2.put("phone", AppState.pageSeven);
            jSONObject2.put("p10", AppState.pageFifteen);
            jSONObject2.put("p12", AppState.pageSixteen);
            jSONObject2.put("midRef", paramPakRef.getMidRef());
            jSONObject3.put("fleetId", paramPakRef.getPakFleetId());
            jSONObject3.put("id", paramPakRef.getPakId());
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
            // Unlike EditRefCheckTask, appCode is sent here as a string.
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
     * paramPakRef must be non-null; only JSONException is caught.
     */
    private JSONObject buildPakParams(String paramString1, String paramString2, String paramString3, PakRef paramPakRef) {
        JSONObject jSONObject1 = new JSONObject();
        JSONObject jSONObject2 = new JSONObject();
        try {
            jSONObject1.put("phone", paramString1);
            jSONObject1.put("p10", paramString2);
            jSONObject1.put("p12", paramString3);
            jSONObject1.put("midRef", paramPakRef.getMidRef());
            jSONObject2.put("fleetId", paramPakRef.getPakFleetId());
            jSONObject2.put("id", paramPakRef.getPakId());
            jSONObject1.put("pak", jSONObject2);
            return jSONObject1;
        } catch (JSONException jSONException) {
            jSONException.printStackTrace();
            return jSONObject1;
        }
    }

    private JSONObject buildRefParams(String paramString1, String paramString2, String paramString3, String paramString4) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("phone", paramString1);
            jSONObject.put("p10", paramString2);
            jSONObject.put("refUrl", paramString4);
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
            Response response = okHttpClient.newCall(request).execute();
            String str = response.body().string();
            JSONObject jSONObject = new JSONObject(str);
            // Only status "OK" sets succeeded. Any other or missing status leads to onFail.
            if (jSONObject.optString("status").equals("OK")) {
                // pakRef takes precedence over refUrl, and an empty refUrl counts as absent.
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
            this.errorMessage = parserException(exception);
            return;
        }
    }

    @Override
    protected void onPostExecute() {
        super.onPostExecute();
        if (this.listener == null)
            return;
        if (this.succeeded) {
            this.listener.onSuccess(this.checkResult);
        } else {
            this.listener.onFail(this.errorMessage);
        }
    }

    /**
     * The three constructors differ only in whether pakRef or refUrl is kept and, in the third, in
     * where refMessage comes from.
     */
    public static class JoinCheckResult {
        private String title = "";

        private PakRef refInfo = null;

        private String refMessage = "";

        private String refUrl;

        private boolean canUsePak = false;

        private ArrayList buttons;

        private boolean needP10 = false;

        private String message = "";

        private PakRef pakRef;

        public JoinCheckResult(String param1String1, String param1String2, JSONObject param1JSONObject) {
            this.buttons = new ArrayList();
            this.refUrl = param1String1;
            this.title = param1JSONObject.optString("title");
            this.message = param1JSONObject.optString("msg");
            this.canUsePak = param1JSONObject.optBoolean("canUsePak", false);
            // When canUsePak is true, a "refInfo" object is required. If it is missing, canUsePak
            // is reset to false, needP10 stays false and message keeps the top-level "msg". If it
            // is present, message is replaced by refInfo's "msg".
            if (this.canUsePak) {
                try {
                    JSONObject jSONObject = param1JSONObject.getJSONObject("refInfo");
                    String str1 = jSONObject.optString("midRef");
                    String str2 = jSONObject.optString("pakid");
                    String str3 = jSONObject.optString("pakFleetid");
                    String str4 = jSONObject.optString("msg");
                    this.needP10 = param1JSONObject.optBoolean("needP10");
                    this.message = jSONObject.optString("msg");
                    // The response uses "pakid" and "pakFleetid", while the request sends "id" and
                    // "fleetId".
                    this.refInfo = new PakRef(param1String2, str1, str2, str3, str4);
                } catch (JSONException jSONException) {
                    this.canUsePak = false;
                }
            } else {
                // A missing refInfo leaves refMessage as "".
                this.needP10 = param1JSONObject.optBoolean("needP10");
                try {
                    this.refMessage = param1JSONObject.getJSONObject("refInfo").optString("msg");
                } catch (JSONException jSONException) {
                    this.canUsePak = false;
                }
            }
            try {
                // A missing "button" array leaves the list empty. A non-object entry stops the
                // loop there, and the buttons added so far are kept.
                JSONArray jSONArray = param1JSONObject.getJSONArray("button");
                for (int i = 0; i < jSONArray.length(); i++)
                    this.buttons.add(new JoinCheckTask.ResultButton(jSONArray.getJSONObject(i)));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        public JoinCheckResult(PakRef param1PakRef, String param1String, JSONObject param1JSONObject) {
            this.buttons = new ArrayList();
            this.pakRef = param1PakRef;
            this.title = param1JSONObject.optString("title");
            this.message = param1JSONObject.optString("msg");
            this.canUsePak = param1JSONObject.optBoolean("canUsePak", false);
            if (this.canUsePak) {
                try {
                    JSONObject jSONObject = param1JSONObject.getJSONObject("refInfo");
                    String str1 = jSONObject.optString("midRef");
                    String str2 = jSONObject.optString("pakid");
                    String str3 = jSONObject.optString("pakFleetid");
                    String str4 = jSONObject.optString("msg");
                    this.needP10 = param1JSONObject.optBoolean("needP10");
                    this.message = jSONObject.optString("msg");
                    this.refInfo = new PakRef(param1String, str1, str2, str3, str4);
                } catch (JSONException jSONException) {
                    this.canUsePak = false;
                }
            } else {
                this.needP10 = param1JSONObject.optBoolean("needP10");
                try {
                    this.refMessage = param1JSONObject.getJSONObject("refInfo").optString("msg");
                } catch (JSONException jSONException) {
                    this.canUsePak = false;
                }
            }
            try {
                JSONArray jSONArray = param1JSONObject.getJSONArray("button");
                for (int i = 0; i < jSONArray.length(); i++)
                    this.buttons.add(new JoinCheckTask.ResultButton(jSONArray.getJSONObject(i)));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        public JoinCheckResult(String param1String, JSONObject param1JSONObject) {
            this.buttons = new ArrayList();
            this.title = param1JSONObject.optString("title");
            this.message = param1JSONObject.optString("msg");
            this.canUsePak = param1JSONObject.optBoolean("canUsePak", false);
            if (this.canUsePak) {
                try {
                    JSONObject jSONObject = param1JSONObject.getJSONObject("refInfo");
                    String str1 = jSONObject.optString("midRef");
                    String str2 = jSONObject.optString("pakid");
                    String str3 = jSONObject.optString("pakFleetid");
                    String str4 = jSONObject.optString("msg");
                    this.needP10 = param1JSONObject.optBoolean("needP10");
                    this.message = jSONObject.optString("msg");
                    this.refInfo = new PakRef(param1String, str1, str2, str3, str4);
                } catch (JSONException jSONException) {
                    this.canUsePak = false;
                }
            } else {
                this.needP10 = param1JSONObject.optBoolean("needP10");
                // This constructor takes refMessage from the top-level "msg", not from refInfo.
                this.refMessage = param1JSONObject.optString("msg");
            }
            try {
                JSONArray jSONArray = param1JSONObject.getJSONArray("button");
                for (int i = 0; i < jSONArray.length(); i++)
                    this.buttons.add(new JoinCheckTask.ResultButton(jSONArray.getJSONObject(i)));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        /**
         * The list holds ResultButton instances, in server order.
         */
        public ArrayList getButtons() {
            return this.buttons;
        }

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
     * All fields come from optString, so they are never null; a missing key gives "".
     */
    public static class ResultButton {
        private final String action;

        private final String display;

        private final String value;

        public ResultButton(JSONObject param1JSONObject) {
            this.display = param1JSONObject.optString("display");
            this.action = param1JSONObject.optString("action");
            this.value = param1JSONObject.optString("value");
        }

        public void open(Context param1Context) {
            // Only "UpgradePak" does anything: it opens WebViewActivity with value as the "url"
            // extra. Any other action is ignored.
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
