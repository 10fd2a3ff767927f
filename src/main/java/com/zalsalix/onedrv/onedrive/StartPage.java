package com.zalsalix.onedrv.onedrive;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.api.ConfigApplier;
import app.api.DeepLinkParser;
import app.api.PrefsHelper;
import app.dialog.MessageDialogs;

import org.json.JSONObject;

/**
 * The launcher. It logs the device in with its stored UUID, which fills the driver's account,
 * then hands the launch extras, or the page and param of a deep link's "injson", to
 * LoadPermissionActivity and finishes. A refused or failed login stops here with a retry button.
 */
public class StartPage extends AppCompatActivity implements ConfigApplier.LoginCallback {
    private Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        extras = intent.getData() != null ? DeepLinkParser.parseOpenIntent(intent.getData()) : intent.getExtras();
        login();
    }

    private void login() {
        ConfigApplier.login(this, PrefsHelper.getString2(this, PrefsHelper.dphVarsPref, "UUID", ""), this);
    }

    @Override
    public void onLoginOk() {
        Intent intent = new Intent(this, LoadPermissionActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void onLoginBlocked(JSONObject reply) {
        showLoginFailed(reply.optString("msg"));
    }

    @Override
    public void onStateChanged(String state) {
        showLoginFailed("帳號狀態 " + state);
    }

    @Override
    public void onUnknownStatus() {
        showLoginFailed("無法登入");
    }

    @Override
    public void onException() {
        showLoginFailed("網路連線失敗");
    }

    private void showLoginFailed(String message) {
        if (isFinishing()) return;
        MessageDialogs.showMessageWithButton(this, "登入失敗", message, "重試", () -> login()).show();
    }
}
