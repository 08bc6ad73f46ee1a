// Stand-in for the zxing-based QR scanner's CaptureActivity (com.karics.library.zxing.android, not served). With no
// camera to scan from it closes at once with no result (RESULT_CANCELED).
package com.karics.library.zxing.android;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
