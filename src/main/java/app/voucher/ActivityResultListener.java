/*
 * Receives activity results and permission-request results, each paired with the integer request
 * code that the request was made with.
 */
package app.voucher;

import android.content.Intent;

public interface ActivityResultListener {
  public void onActivityResult(int requestCode, int resultCode, Intent data);

  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
