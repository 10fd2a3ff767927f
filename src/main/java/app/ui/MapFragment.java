package app.ui;

import I2.b_2;
import I2.c_2;
import I2.e_2;

import K2.g_2;

import app.databinding.FragmentCardBinding;

import app.config.AppState;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.h_2;

import com.google.android.gms.maps.SupportMapFragment;
import com.zalsalix.onedrv.onedrive.MainApplication;
import com.zalsalix.onedrv.onedrive.services.DphTaskManager;

import app.api.NavigationHelper;
import app.api.ResourceHelper;
import app.api.ShapeStyler;

public class MapFragment extends h_2
        implements e_2, DphTaskManager.OfferListener {

    Activity activity;
    DphTaskManager taskManager;
    FragmentCardBinding binding;
    SupportMapFragment mapFragment;
    c_2 googleMap;
    Handler handler;

    @Override
    public void B1(Context context) {
        super.B1(context);
        this.activity = (Activity) context;
        handler = new Handler(activity.getMainLooper());
        taskManager = ((MainApplication) activity.getApplication()).getDphTaskManager();
    }

    @Override
    public View I1(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (binding == null) {
            binding = FragmentCardBinding.inflate(inflater, container, false);
            mapFragment = (SupportMapFragment) A0().i0(binding.fragmentContainer.getId());
            ShapeStyler.styleTextView(activity, binding.titleText, 3, 26, 26, "到現場");
            ShapeStyler.styleTextView(activity, binding.dateText, 3, 26, 26, "開導航");
            ShapeStyler.styleTextViewHex(activity, binding.subtitleText, "#FFFFFF", "#FF0000", 26, 26, "");
        }
        return binding.getRoot();
    }

    @Override
    public void U1() {
        super.U1();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void Z1() {
        super.Z1();
        if (AppState.sceneInfo == null) {
            d3();
        } else {
            if (System.currentTimeMillis() >= AppState.sceneInfo.getExpireTime()) {
                d3();
                AppState.sceneInfo = null;
            } else {
                setDialogSize(1.00, 0.85);
                m3(false);
                handler.postDelayed(() -> onDelayedDismiss(), AppState.sceneInfo.getExpireTime() - System.currentTimeMillis());
                binding.subtitleText.setText(AppState.sceneInfo.getMessage());
                binding.titleText.setVisibility(View.GONE);
                binding.dateText.setOnClickListener(v -> onNavigateClicked(v));
                binding.thumbnail.setOnClickListener(v -> onCenterClicked(v));
            }
        }
    }

    @Override
    public void b2() {
        super.b2();
        mapFragment.a3(this);
        mapFragment.b2();
        if (taskManager != null) {
            taskManager.setOfferListener(this);
        }
    }

    @Override
    public void c2() {
        super.c2();
        if (taskManager != null) {
            taskManager.setOfferListener(null);
        }
    }

    private void onDelayedDismiss() {
        if (activity != null) {
            d3();
        }
    }

    private void onNavigateClicked(View view) {
        NavigationHelper.navigateToLatLng(activity, AppState.sceneInfo.getLatLng());
    }

    private void onCenterClicked(View view) {
        if (googleMap != null) {
            I2.a_2 cameraUpdate = b_2.c(AppState.sceneInfo.getLatLng(), 16.0f);
            googleMap.i(cameraUpdate);
        }
    }

    private void setDialogSize(double widthRatio, double heightRatio) {
        if (widthRatio > 1.0) widthRatio = 1.0;
        if (heightRatio > 1.0) heightRatio = 1.0;
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        f3().getWindow().setLayout((int) (dm.widthPixels * widthRatio), (int) (dm.heightPixels * heightRatio));
    }

    @Override
    public void onAction() {
        if (activity != null && !activity.isFinishing()) {
            d3();
        }
    }

    // Interface
    @Override
    public void w(c_2 googleMap) {
        this.googleMap = googleMap;
        this.googleMap.n(true);
        I2.h_2 settings = googleMap.h();
        settings.f(false);
        settings.e(true);
        settings.a(false);
        settings.b(false);
        settings.c(false);
        settings.g(false);
        settings.h(true);
        settings.d(false);
        googleMap.k(new K2.i_2(ResourceHelper.getString(activity, 2131886184)));
        googleMap.m(11.0f);
        googleMap.l(19.0f);
        if (AppState.sceneInfo != null) {
            I2.a_2 cameraUpdate = b_2.c(AppState.sceneInfo.getLatLng(), 16.0f);
            googleMap.i(cameraUpdate);
            // 標記現場
            googleMap.a(new g_2()
                    .b(AppState.sceneInfo.getLatLng())
                    .S(AppState.sceneInfo.getRadius())
                    .U(3f)
                    .T(Color.parseColor("#FF0000")));
        }
    }
}
