package app.inspection;

import static app.payment.PaymentScene.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import app.payment.PaymentScene;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.zalsalix.onedrv.onedrive.R;

import http.HttpGetRequest;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** F11 team inspection and pairing, F12 car check; opened as the tools grid's 驗車配對 tile opens it. */
@RunWith(RobolectricTestRunner.class)
public class TeamInspectionFragmentTest {
    private PaymentScene scene;
    private TeamInspectionFragment fragment;

    @Before
    public void setUp() {
        scene = PaymentScene.start();
        scene.activity.showFragment(new TeamInspectionFragment());
        fragment = scene.shown(TeamInspectionFragment.class);
    }

    /** The camera reads a QR code: its text goes to the scanner's result handler. */
    private void scan(String text) throws Exception {
        Field handler = TeamInspectionFragment.class.getDeclaredField("scanResultHandler");
        handler.setAccessible(true);
        ((ZXingScannerView.ResultHandler) handler.get(fragment)).handleResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
    }

    private String text(int id) {
        return ((TextView) fragment.requireView().findViewById(id)).getText().toString();
    }

    @Test
    public void scannedCodeShowsTeamAndIsVerified() throws Exception {
        scan("QR000123");
        until(() -> text(R.id.teamInfoText).startsWith("隊編: T01"));
        assertTrue(text(R.id.teamInfoText).contains("通過"));
        assertEquals("UVIwMDAxMjM=", scene.backend.awaitRequest("postap/cgi/get.do/appcmd", 5000).params.getString("qrcode"));
    }

    @Test
    public void newCardIsPairedWithTypedTeam() throws Exception {
        scan("QR777");
        until(() -> fragment.requireView().findViewById(R.id.teamInputPanel).isShown());
        ((EditText) fragment.requireView().findViewById(R.id.pairCodeInput)).setText("T02");
        fragment.requireView().findViewById(R.id.pairSearchButton).performClick();
        assertEquals("您要配對的隊編五碼是T02", text(R.id.pairMessageText));
        fragment.requireView().findViewById(R.id.pairConfirmButton).performClick();
        until(() -> ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> PaymentScene.withText(d.getWindow().getDecorView(), "隊編 T02 配對完成") != null));
        until(() -> text(R.id.teamInfoText).startsWith("隊編: T02"));
    }

    /** A team found by its typed team code is paired under that team's QR id. */
    @Test
    public void typedTeamIsPairedUnderItsQrId() throws Exception {
        ((EditText) fragment.requireView().findViewById(R.id.teamCodeInput)).setText("T01");
        fragment.requireView().findViewById(R.id.teamCodeSearchButton).performClick();
        until(() -> text(R.id.teamInfoText).startsWith("隊編: T01"));
        fragment.requireView().findViewById(R.id.editTeamButton).performClick();
        ((EditText) fragment.requireView().findViewById(R.id.pairCodeInput)).setText("T02");
        fragment.requireView().findViewById(R.id.pairSearchButton).performClick();
        fragment.requireView().findViewById(R.id.pairConfirmButton).performClick();
        String qrId = scene.backend.data().getJSONArray("qrCodes").getJSONObject(0).getString("qrid");
        assertEquals(qrId, scene.backend.awaitRequest("postap/cgi/get.do/pairingGet", 5000).params.getString("qrcode"));
    }

    @Test
    public void carCheckPageShowsResult() throws Exception {
        scan("QR000123");
        until(() -> text(R.id.teamInfoText).startsWith("隊編: T01"));
        fragment.requireView().findViewById(R.id.checkCarButton).performClick();
        WebView web = fragment.requireView().findViewById(R.id.webView);
        String page = shadowOf(web).getLastLoadedUrl();
        assertEquals("C100231", Uri.parse(page).getQueryParameter("carid"));
        // The page reports the check through a resource it loads.
        Matcher resource = Pattern.compile("src=\"([^\"]+)\"").matcher(new HttpGetRequest(page).execute());
        assertTrue(resource.find());
        shadowOf(web).getWebViewClient().onLoadResource(web, resource.group(1));
        until(() -> text(R.id.checkResultText).contains("驗車結果: 通過"));
    }
}
