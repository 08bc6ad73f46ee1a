/*
 * Runs a face liveness check and sends its result to the server for a person-and-ID comparison.
 * startLiveness opens the detection screen with blink and open-mouth motions and waits for a
 * result under REQUEST_CODE. The host activity must pass that result to onDetectResult, which
 * takes the result bytes, uploads them as one multipart file and shows the server's verdict as a
 * toast. Apart from the activity, nothing is kept between the two calls.
 */
package happy.liveness;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import cn.welvarex.liveness.enums.LFLivenessComplexity;
import cn.welvarex.liveness.enums.LFLivenessMotion;
import cn.welvarex.liveness.enums.LFLivenessOutputType;
import cn.welvarex.liveness.ui.LivenessActivity;
import happy.net.ApiRequests;
import happy.net.HttpCallback;
import happy.util.LiveApiUrls;
import happy.util.ToastUtils;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 人证合一的活体检测：打开活体检测页（请求码22），检测通过后把结果包上传到服务器做人脸比对
 */
public class FaceLivenessVerifier {
    public static final int REQUEST_CODE = 22;

    private final Activity activity;

    public FaceLivenessVerifier(Activity activity) {
        this.activity = activity;
    }

    public void startLiveness() {
        Intent intent = new Intent(activity, LivenessActivity.class);
        intent.putExtra("cn.welvarex.liveness.motion",
                new ArrayList<>(Arrays.asList(LFLivenessMotion.BLINK, LFLivenessMotion.OPEN_MOUTH)));
        intent.putExtra("complexity", LFLivenessComplexity.NORMAL);
        intent.putExtra("music_tip_switch", true);
        intent.putExtra("return_video_switch", true);
        intent.putExtra("outType", LFLivenessOutputType.LOW_QUALITY_VIDEO);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void onDetectResult(Intent data, int resultCode) {
        // A null Intent gives a null package, so it ends in the same "not completed" toast as a
        // failed or empty result.
        byte[] pkg = data == null ? null : data.getByteArrayExtra("aaa");
        if (resultCode != Activity.RESULT_OK || pkg == null || pkg.length == 0) {
            ToastUtils.showToast("活体检测未完成");
            return;
        }
        HashMap<String, RequestBody> parts = new HashMap<>();
        // Retrofit puts each PartMap key into the part's name="..." header, so the quotes inside
        // this key make the header read name="liveness_data"; filename="liveness.bin" and send the
        // bytes as a file part.
        parts.put("liveness_data\"; filename=\"liveness.bin",
                RequestBody.create(MediaType.parse("application/octet-stream"), pkg));
        ApiRequests.uploadParts(LiveApiUrls.realNameSemblanceUrl(), parts, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jo = null;
                try {
                    jo = new JSONObject(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only code "1" counts as success. A body that is not JSON leaves jo null and
                // shows the generic failure text, while a JSON reply with another code shows its
                // msg, or the generic text when msg is absent.
                if (jo != null && "1".equals(jo.optString("code"))) {
                    ToastUtils.showToast("人证比对成功");
                } else {
                    ToastUtils.showToast(jo == null ? "人证比对失败" : jo.optString("msg", "人证比对失败"));
                }
            }

            @Override
            public void onFailure(String error) {
                // A transport failure always shows the same fixed text, and the error string is
                // dropped.
                ToastUtils.showToast("网络异常，请稍后重试");
            }
        });
    }
}
