// Stand-in for the zxing-based QR scanner's CaptureActivity (com.karics.library.zxing.android, not served). There is
// no camera: the code in front of it is the one the system property happy.scanCode gives. With none it closes with no
// result (RESULT_CANCELED); with one it returns it as the library does ("codedContent") and, as the app's scanner does
// for its "scan to log in" entries, hands it to the PC-login authorisation screen (happy.AccreditLoginActivity, "text").
package com.karics.library.zxing.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    public static final String DECODED_CONTENT_KEY = "codedContent";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String code = System.getProperty("happy.scanCode", "");
        if (code.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(DECODED_CONTENT_KEY, code));
            startActivity(new Intent().setClassName(this, "happy.AccreditLoginActivity").putExtra("text", code));
        }
        finish();
    }
}
