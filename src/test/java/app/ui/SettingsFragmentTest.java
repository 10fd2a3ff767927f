package app.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.shadow.api.Shadow.extract;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zalsalix.onedrv.onedrive.R;

import app.config.AppState;
import app.config.BookingItem;
import app.payment.PaymentScene;
import app.widget.BankAccountSetTask;

import backend.Backend;

import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.TaskCallback;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** F1: tab 4 adds a web tab per bookingList entry, posting its body with the driver's values filled in; F24 the bank account. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SettingsFragmentTest.PostingWebView.class)
public class SettingsFragmentTest {
    /** Robolectric's WebView, which also keeps what postUrl sent. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        String postedUrl;
        byte[] postedData;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            postedData = postData;
        }
    }

    @Test
    public void webTabPostsFilledBody() throws Exception {
        PaymentScene scene = PaymentScene.start();
        AppState.bookingList.add(new BookingItem(new JSONObject().put("title", "手冊")
                .put("url", "https://help.example/driver/help").put("body", "mid=%%mid%%&carNo=%%carNo%%")));
        scene.activity.findViewById(R.id.tab_setting).performClick();
        PostingWebView page = extract(findWebView(scene.shown(SettingsFragment.class).requireView()));
        assertEquals("https://help.example/driver/help", page.postedUrl);
        assertEquals("mid=" + AppState.pageSix + "&carNo=" + AppState.pageTwelve, new String(page.postedData, StandardCharsets.UTF_8));
    }

    @Test
    public void bankAccountIsRegistered() {
        Backend.start().clear();
        AppState.pageSix = "M100231";
        String[] status = {null};
        new BankAccountSetTask("812", "0012", "00123456789", "林志明", new TaskCallback<String>() {
            @Override public void onSuccess(String result) { status[0] = result; }
            @Override public void onError(String result, String request, String response, Exception e) { status[0] = result; }
        }).execute();
        PaymentScene.until(() -> status[0] != null);
        assertEquals("OK", status[0]);
    }

    static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
