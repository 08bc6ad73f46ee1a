/*
 * Lets the user change their avatar. Shows the current one and opens a single-select image picker.
 * The chosen image is compressed to a file in the happy folder on external storage and uploaded as
 * the multipart field upload_image. The returned address goes to the set-avatar request. On
 * success the logged-in user's avatar is updated in memory, in UserPrefs and on screen. The
 * loading view shown before the upload is hidden when either request reports through onFail, and
 * when the second request answers.
 */
package happy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.base.BaseTitleActivity;
import com.base.FressoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.huanle.live.R;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import happy.entity.DataCenter;
import happy.entity.UserDetailBean;
import happy.net.ApiRequests;
import happy.net.HttpCallback;
import happy.util.ImageUtils;
import happy.util.LiveApiUrls;
import happy.util.ToastUtils;
import happy.util.prefs.UserPrefs;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 修改头像：从相册选一张图，先上传文件（UploadFile），再以返回的地址设置头像（UploadHeadImg）
 */
public class EditHeadImageActivity extends BaseTitleActivity {

    /**
     * Matched in onActivityResult to tell the picker's result from any other.
     */
    private static final int REQUEST_PICK = 10012;
    private SimpleDraweeView headImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_head);
        setTitleText(getString(R.string.edit_head_title));
        headImage = findViewById(R.id.image_head);
        com.facebook.fresco.a.a_2.b(headImage, DataCenter.getInstance().getCurLoginUser().getHeadImg());
        findViewById(R.id.btn_pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePicker picker = ImagePicker.getInstance();
                picker.setImageLoader(new FressoImageLoader());
                // Single mode, so only the first item of the result list is used.
                picker.setMultiMode(false);
                startActivityForResult(new Intent(context, ImageGridActivity.class), REQUEST_PICK);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Another request code, a cancelled pick or a missing intent ends here, and nothing is
        // uploaded.
        if (requestCode != REQUEST_PICK || resultCode != ImagePicker.RESULT_CODE_ITEMS || data == null) {
            return;
        }
        ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
        if (images == null || images.isEmpty()) {
            return;
        }
        ImageItem image = images.get(0);
        // compressImage writes the compressed copy under this folder with the picked file's name
        // and returns the path that is uploaded.
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/happy/";
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"),
                new File(ImageUtils.compressImage(image.path, dir + image.name, 80)));
        MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("upload_image", image.name, body).build();
        showLoading();
        ApiRequests.postJsonBody(LiveApiUrls.uploadFileUrl(), requestBody, new HttpCallback() {
            @Override
            public void onRawSuccess(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    // Prefers a url field and falls back to data; if neither field exists, an
                    // empty string is sent as the avatar address.
                    setHead(jo.optString("url", jo.optString("data")));
                } catch (Exception e) {
                    // A response body that is not JSON ends here, and the failure handling below
                    // is reused for it.
                    onFail(getString(R.string.edit_head_fail));
                }
            }

            @Override
            public void onFail(String error) {
                hideLoading();
                ToastUtils.showToast(getString(R.string.edit_head_fail));
            }
        });
    }

    private void setHead(final String imageUrl) {
        ApiRequests.get(LiveApiUrls.uploadHeadImgUrl(imageUrl), new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                hideLoading();
                try {
                    // Only code 1 counts; any other code, or a body that is not JSON, falls
                    // through to the failure toast.
                    if (new JSONObject(result).optInt("code") == 1) {
                        UserDetailBean user = DataCenter.getInstance().getCurLoginUser();
                        user.setHeadImg(imageUrl);
                        // Persisted through UserPrefs as well as changed on the in-memory user.
                        UserPrefs.saveUser(user);
                        com.facebook.fresco.a.a_2.b(headImage, imageUrl);
                        ToastUtils.showToastById(R.string.upload_suc);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ToastUtils.showToast(getString(R.string.edit_head_fail));
            }

            @Override
            public void onFail(String error) {
                hideLoading();
                ToastUtils.showToast(getString(R.string.edit_head_fail));
            }
        });
    }
}
