/*
 * Creates a.e on first run as an a_3 built from a.f, then calls show() unless it is already
 * showing, ignoring any exception.
 */
package com.alipay.sdk.h;

// 显示对话框
final class b_2 implements Runnable {
    final a_2 a;

    b_2(a_2 dialog) {
        a = dialog;
    }

    @Override
    public final void run() {
        if (a.e == null) {
            a.e = a.new a_3(a.f);
        }
        try {
            if (!a.e.isShowing()) {
                a.e.show();
            }
        } catch (Exception e) {
        }
    }
}
