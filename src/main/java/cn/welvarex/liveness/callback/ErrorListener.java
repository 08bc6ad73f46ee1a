/*
 * Single-method callback receiving a DetectError value with a message string.
 */
package cn.welvarex.liveness.callback;

import cn.welvarex.liveness.enums.DetectError;

public interface ErrorListener {
    void onError(DetectError error, String message);
}
