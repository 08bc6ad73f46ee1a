// Stand-in for the Alipay SDK's obfuscated loading dialog holder (com.alipay.sdk.h.a_2, not served): the dialog (e)
// the in-tree b_2 shows and c_2 hides, and the context it is built on (f).
package com.alipay.sdk.h;

import android.app.ProgressDialog;
import android.content.Context;

public class a_2 {
    a_3 e;
    Context f;

    public a_2(Context context) {
        f = context;
    }

    class a_3 extends ProgressDialog {
        a_3(Context context) {
            super(context);
        }
    }
}
