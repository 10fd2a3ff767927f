package app.api;

import app.config.AppState;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.speech.tts.TextToSpeech;

import java.util.List;
import java.util.Locale;

public abstract class TtsUtil {

    static TextToSpeech tts;

    public static void checkTtsData(Activity activity, int REQUEST_CODE_TTS_CHECK_TTS_DATA) {
        Intent intent = new Intent();

        intent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        PackageManager pm = activity.getPackageManager();
        List<ResolveInfo> list = pm.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        if (list.size() != 0){
            activity.startActivityForResult(intent, REQUEST_CODE_TTS_CHECK_TTS_DATA);
        }
    }

    public static void initTts(Activity activity, int resultCode){

        if(resultCode != TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
            AppState.paymentType = -1;
            PrefsHelper.putInt(activity, PrefsHelper.dphVarsPref, "ttsSpeaker", AppState.paymentType);
        } else {
            int voice = PrefsHelper.getInt2(activity, PrefsHelper.dphVarsPref, "ttsSpeaker", -1);
            if(voice == -1) {
                AppState.paymentType = 0;
            } else {
                AppState.paymentType = voice;
            }
            tts = new TextToSpeech(activity.getApplicationContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    int paymentVoice = PrefsHelper.getInt2(activity, PrefsHelper.dphVarsPref, "ttsSpeaker", -1);
                    if(tts == null) {
                        return;
                    } else {
                        if (status == TextToSpeech.SUCCESS) {
                            int result = tts.setLanguage(Locale.TRADITIONAL_CHINESE);
                            //若資料尚未下載完成或無法取得台灣特定區域資料, 則使用系統預設語音
                            if (result == TextToSpeech.LANG_MISSING_DATA
                                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                AppState.paymentType = -1;
                            } else {
                                if(paymentVoice == -1) {
                                    AppState.paymentType = 0;
                                } else {
                                    AppState.paymentType = paymentVoice;
                                }
                            }
                            PrefsHelper.putInt(activity, PrefsHelper.dphVarsPref, "ttsSpeaker", AppState.paymentType);
                        }
                    }
                }
            });
            tts.getEngines();
            tts.getDefaultEngine();
            PrefsHelper.putInt(activity, PrefsHelper.dphVarsPref, "ttsSpeaker", AppState.paymentType);
        }

    }

    public static void speak(Context activity, final String text){
        if (tts!=null) {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        } else {
            tts = new TextToSpeech(activity, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (tts == null){
                        return;
                    }
                    tts.setLanguage(Locale.TRADITIONAL_CHINESE);
                    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
                }
            });
        }
    }

    public static void stop(){
        if (tts!=null){
            tts.stop();
        }
    }

}
