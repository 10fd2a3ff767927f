package com.zalsalix.onedrv.onedrive.Utils.AsyncTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.Drawable;

import app.chat2.ChatLink;
import app.config.AppState;
import app.image.ImageLoader;
import app.model.ReserveServiceMap;

import backend.Backend;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The background HTTP tasks of Utils.AsyncTask that no screen job covers (H1, H4-H7). */
@RunWith(RobolectricTestRunner.class)
public class HttpTasksTest {
    private Backend backend;
    private final Context context = ChatLink.context();
    private final Object[] result = new Object[2];

    @Before
    public void setUp() {
        backend = Backend.start();
        backend.clear();
        AppState.pageSix = "M100231";
        AppState.pageTwo = "F01";
        AppState.pageTwelve = "KAA-1234";
        AppState.pageFourteen = "0912345678";
        AppState.midCode = "0";
    }

    private <T> TaskCallback<T> callback() {
        return new TaskCallback<T>() {
            @Override
            public void onSuccess(T value) {
                result[0] = value == null ? "ok" : value;
            }

            @Override
            public void onError(T value, String request, String response, Exception e) {
                result[0] = e;
            }
        };
    }

    @Test
    public void serviceListFillsTheReservationServicesAndThePostList() throws Exception {
        AppState.waitingList.clear();
        new SvcListTask(context).execute();
        ChatLink.await(() -> !AppState.waitingList.isEmpty());
        assertEquals("onedrv_spGetSvcJson", backend.awaitRequest("GetSvcJson", 1000).params.getString("sp_name"));
        assertEquals("bookCar", ((ReserveServiceMap) AppState.groupList.get(0)).getSvcId());
        // The HSR entry (type 1) is left out for a driver whose midCode is not "1".
        assertEquals(1, AppState.waitingList.size());
    }

    @Test
    public void loginDocumentKeepsTheHelpPages() throws Exception {
        new LoginTask(context, callback()).execute();
        ChatLink.await(() -> result[0] != null);
        assertEquals("login_json", backend.awaitRequest("oneDrvJsonGet", 1000).params.getString("name"));
        assertEquals("https://help.example/driver/terms",
                context.getSharedPreferences(app.api.PrefsHelper.loginHelpPref, 0).getString("privacyPolicyUrl", ""));
    }

    @Test
    public void mvpnPhoneQueryGivesTheLastFourDigits() throws Exception {
        new PhoneQueryTask(info -> result[0] = info).execute();
        ChatLink.await(() -> result[0] != null);
        assertEquals("0912345678", backend.awaitRequest("oneDrvGetMvpnPhone", 1000).params.getString("mvpn"));
        PhoneQueryTask.PhoneInfo info = (PhoneQueryTask.PhoneInfo) result[0];
        assertEquals("0955000111", info.smsOne);
        assertEquals("電話1末四碼:5678\n電話2末四碼:5678", info.phoneInfo);
    }

    @Test
    public void qrCodeRequestsOfTheGatewayAndOfAPaymentItem() throws Exception {
        AppState.flagText = "W250001";
        new PaymentQrTask(callback()).execute();
        ChatLink.await(() -> result[0] != null);
        JSONObject sent = backend.awaitRequest("tohgw", 1000).params;
        assertEquals("pay_hgw", sent.getString("target"));
        assertEquals("W250001", sent.getString("work_id"));
        assertEquals("OK", result[0]);
        // The payment item's own URL, with the amount asked for.
        new app.payment.QrCodeRequestTask(context, "https://pay-gateway.example/redir/get.do/tohgw", "285", "Q1",
                new com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback() {
                    @Override
                    public void onSuccess(Object qr) {
                        result[1] = qr;
                    }

                    @Override
                    public void onFail(String error) {
                        result[1] = "failed";
                    }
                }, null).execute();
        ChatLink.await(() -> result[1] != null);
        assertTrue((String) result[1], ((String) result[1]).matches("PAYQR:QRP\\w*:285"));
    }

    @Test
    public void urlFetchReturnsTheBodyAndImagesLoadAsDrawables() throws Exception {
        String body = new UrlFetchTask("https://help.example/driver/help").execute().get(10, TimeUnit.SECONDS);
        assertTrue(body, body.contains("<html>") || body.contains("<!DOCTYPE html>"));
        ImageLoader.loadImage(context, "https://files.dispatch.example/img/help1.png", drawable -> result[0] = drawable);
        ChatLink.await(() -> result[0] != null);
        assertTrue(result[0] instanceof Drawable);
    }
}
