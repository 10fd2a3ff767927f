package app.scanner;

import android.content.Intent;

import app.scan.ScanResult;

/**
 * Reads a scanner's result intent the way the payment grid reads the payment apps' results:
 * extra "state" 0 is success, "msg" the text. No result, or no text, is a failure.
 */
public class ScanParser {
    public static ScanResult parse(Intent data) {
        if (data == null) return new ScanResult(false, "掃描失敗！");
        String msg = data.getStringExtra("msg");
        if (msg == null) return new ScanResult(false, "掃描失敗！");
        return new ScanResult(data.getIntExtra("state", 1) == 0, msg);
    }
}
