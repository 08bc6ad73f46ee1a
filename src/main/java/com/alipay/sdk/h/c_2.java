/*
 * Does nothing when a.e was never created; otherwise calls dismiss() on it and swallows any
 * exception.
 */
package com.alipay.sdk.h;

// 隐藏对话框
final class c_2 implements Runnable {
    final a_2 a;

    c_2(a_2 dialog) {
        a = dialog;
    }

    @Override
    public final void run() {
        // 如果dialog已经创建, 则隐藏
        if (a.e != null) {
            try {
                a.e.dismiss();
            } catch (Exception e) {
            }
        }
    }
}
