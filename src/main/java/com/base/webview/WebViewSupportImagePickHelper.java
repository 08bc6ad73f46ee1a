/*
 * Gives a CustomX5WebView two ways to get images from the device. HTML file inputs go through
 * ImagePickChromeClient, which stores the page's ValueCallback and opens a system image picker;
 * handleActivityResult passes the chosen URI back and then clears the callback. A page can also
 * call JsInterface.localOpenFileUpload, which stores the upload target and offers camera or
 * gallery. The chosen image is decoded at reduced size, posted as base64, and the returned image
 * URL is passed to the page's ComparisonSizeImage function. The context must be an Activity,
 * because it is cast to one.
 */
package com.base.webview;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import happy.net.ApiRequests;
import happy.net.HttpCallback;
import happy.util.BitmapHelper;
import happy.util.FileProviderUtils;
import happy.util.BitmapUtils;
import happy.util.CryptoUtil;
import happy.util.DensityUtil;
import happy.util.ImageUtils;
import happy.util.LogUtil;
import happy.util.ToastUtils;
import happy.view.ImageSourceDialog;
import happy.view.ImageSourceDialog.ImageSourceOptions;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WebViewSupportImagePickHelper {

    /**
     * These request codes come back through the host activity's onActivityResult, so they must not
     * clash with codes the activity uses itself.
     */
    private static final int REQUEST_FILE = 1;
    private static final int REQUEST_FILES = 2;
    private static final int REQUEST_CAMERA = 3;
    private static final int REQUEST_GALLERY = 4;
    private static final int REQUEST_EXTRA = 5;
    private final CustomX5WebView webView;
    private final Context context;
    /**
     * Holds the pending single-file callback until its result arrives, then is set back to null so
     * the callback gets only one answer.
     */
    private ValueCallback<Uri> fileCallback = null;
    private ValueCallback<Uri[]> filesCallback = null;
    private BitmapFactory.Options bitmapOptions = null;
    private Activity activity;
    /**
     * callbackUrl, userId and imageType are set by the page through localOpenFileUpload and read
     * by uploadBitmap; each new call overwrites them.
     */
    private String callbackUrl;
    private String userId;
    private String imageType;
    private ImageSourceDialog imageDialog;

    /**
     * Replaces the web view's chrome client and download listener, so anything that sets those
     * later overrides the helper. The JavaScript bridge is registered under the name JsInterface.
     */
    public WebViewSupportImagePickHelper(Context context, CustomX5WebView webView) {
        this.context = context;
        this.webView = webView;
        this.activity = (Activity) context;

        createImageDialog();
        WebSettings settings = this.webView.getSettings();
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new ImagePickChromeClient(webView));
        webView.setDownloadListener(new ExternalDownloadListener());
        this.webView.addJavascriptInterface(new JsInterface(), "JsInterface");
    }

    private void initBitmapOptions() {
        bitmapOptions = new BitmapFactory.Options();
        // A sample size of 4 keeps every fourth pixel in each dimension, so a 4000×3000 photo
        // decodes to 1000×750. At 2 bytes per pixel with RGB_565 that is about 1.5 MB, against 3
        // MB with ARGB_8888.
        bitmapOptions.inSampleSize = 4;
        bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        bitmapOptions.inPurgeable = true;
        bitmapOptions.inInputShareable = true;
    }

    private void openFileChooser2(int code) {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        Intent chooser = Intent.createChooser(i, "File Chooser");
        startActivityForResultSafe(chooser, code);
    }

    /**
     * Must be called from the host activity's onActivityResult. The chooser codes answer any
     * pending callback, with null when the user cancels; the gallery and camera codes go on to
     * uploadBitmap.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_FILE) {
            if (fileCallback == null) return;
            Uri result = null;
            if (data != null && resultCode == Activity.RESULT_OK) result = data.getData();
            fileCallback.onReceiveValue(result);
            fileCallback = null;
        } else if (requestCode == REQUEST_FILES) {
            if (filesCallback == null) return;
            Uri result = null;
            if (data != null && resultCode == Activity.RESULT_OK) result = data.getData();
            // The multi-file path returns an array of at most one URI, because only data.getData()
            // is read.
            if (result != null) filesCallback.onReceiveValue(new Uri[]{result});
            else filesCallback.onReceiveValue(null);
            filesCallback = null;
        } else if (requestCode == REQUEST_GALLERY) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Uri uri = data.getData();
                if (uri == null) {
                    LogUtil.error("devone", "相册选择回调错误 data.getData() == null");
                    return;
                }
                if (bitmapOptions == null) initBitmapOptions();
                // Turns the content URI into a file path and then decodes it with the shared
                // sampled options.
                String picturePath = BitmapUtils.getPathFromUri(context, uri);
                Bitmap bitmap = BitmapFactory.decodeFile(picturePath, bitmapOptions);
                uploadBitmap(bitmap);

            } else {
                LogUtil.error("devone", "相册选择回调错误 data == null");
            }

        } else if (requestCode == REQUEST_CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                if (bitmapOptions == null) initBitmapOptions();
                // Reads back the live_image.jpg file that capturePhoto asked the camera to write.
                // Its rotation in degrees is read first and applied after decoding.
                int degree = ImageUtils.getImageDegree(Environment.getExternalStorageDirectory() + "/live_image" +
                        ".jpg");
                Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/live_image" +
                        ".jpg", bitmapOptions);
                bitmap = ImageUtils.rotateBitmap(bitmap, degree);
                if (bitmap != null) uploadBitmap(bitmap);
            }
        }

    }

    private void createImageDialog() {
        if (imageDialog != null) {
            return;
        }
        // Built once and reused. Each button starts its activity and then dismisses the dialog.
        imageDialog = new ImageSourceDialog(context, false) {
            @Override
            public ImageSourceOptions getOptions() {
                ImageSourceOptions options = new ImageSourceOptions();
                options.title = "上传照片方式：";
                options.cameraLabel = "相机";
                options.albumLabel = "相册";
                return options;
            }

            @Override
            public void onCameraClick(ImageSourceDialog dialog) {
                capturePhoto();
                dismiss();
            }

            @Override
            public void onAlbumClick(ImageSourceDialog dialog) {
                pickFromGallery(REQUEST_GALLERY);
                dismiss();
            }

            @Override
            public View getCustomView() {
                return null;
            }
        };
    }

    private void pickFromGallery(final int resultCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResultSafe(intent, resultCode);
    }

    private void capturePhoto() {
        final Intent takePictureFromCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        try {
            String fileName = BitmapHelper.getImageDirectory("/exampleapp/icon/", context.getFilesDir()
                    .getAbsolutePath() + "/icon/") + System.currentTimeMillis() + "_temp.jpg";
            final ContentValues values = new ContentValues(1);
            values.put(MediaStore.Images.Media.DATA, fileName);
            // The camera writes into live_image.jpg in external storage through a FileProvider
            // URI, and the write grant lets it do so. Any exception is printed and the camera
            // simply does not open.
            takePictureFromCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProviderUtils.getUriForFile(context,
                    new File(Environment.getExternalStorageDirectory(), "live_image.jpg")));
            takePictureFromCameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            startActivityForResultSafe(takePictureFromCameraIntent, REQUEST_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Does nothing when context or intent is null; otherwise the result returns through the
     * Activity's onActivityResult.
     */
    private void startActivityForResultSafe(Intent intent, int code) {
        if (context == null || intent == null) {
            return;
        }

        ((Activity) context).startActivityForResult(intent, code);
    }

    @SuppressWarnings("deprecation")
    private void uploadBitmap(Bitmap bitmap) {
        if (TextUtils.isEmpty(callbackUrl)) return;
        String src = "YOUR_SIGN_KEY-";
        String MD5 = CryptoUtil.hash(src + userId);
        Map<String, String> params = new HashMap<>(4);
        params.put("base64", BitmapUtils.bitmapToBase64(bitmap));
        params.put("userid", userId);
        params.put("imagetype", imageType);
        params.put("token", MD5);
        ApiRequests.postForm(callbackUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(String msg) {
                super.onSuccess(msg);

                try {
                    JSONObject json = new JSONObject(msg);
                    LogUtil.error("devone", "上传头像返回 =》" + json);
                    // Code 100 passes data.showimageurl to the page; any other code shows msg as a
                    // toast when it is present. Errors, such as a missing data field, are only
                    // printed.
                    if (json.optInt("code") == 100) {
                        JSONObject j = json.getJSONObject("data");
                        String path = j.getString("showimageurl");
                        // Both values sit inside single quotes, so the path a.jpg with type 1
                        // gives javascript:ComparisonSizeImage('a.jpg','1').
                        String method = "javascript:ComparisonSizeImage('" + path + "','" +
                                imageType + "')";
                        webView.loadUrl(method);
                    } else {
                        if (!TextUtils.isEmpty(json.getString("msg"))) {
                            ToastUtils.showToast(json.getString("msg"));
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Downloads never run inside the WebView; each one goes to the app that handles ACTION_VIEW
     * for its URL.
     */
    private class ExternalDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                    long contentLength) {
            Uri uri = Uri.parse(url);
            Intent downIntent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(downIntent);
        }
    }

    /**
     * Page JavaScript calls these methods off the UI thread, which is why localOpenFileUpload
     * posts its dialog work with runOnUiThread.
     */
    @SuppressWarnings("UnusedDeclaration")
    public class JsInterface {
        @JavascriptInterface
        public void landscapeScreen() {
            LogUtil.error("devtwo", "=====landscape");
            DensityUtil.setLandscape(activity, true);

        }

        @JavascriptInterface
        public void portraitScreen() {
            LogUtil.error("devtwo", "=====portrait");
            DensityUtil.setLandscape(activity, false);

        }

        @JavascriptInterface
        public void localOpenFileUpload(String source, String callbackUrl, String imageType, String userId) {
            LogUtil.error("devone", "devuser at localOpenFileUpload" + callbackUrl);
            WebViewSupportImagePickHelper.this.callbackUrl = callbackUrl;
            WebViewSupportImagePickHelper.this.imageType = imageType;
            WebViewSupportImagePickHelper.this.userId = userId;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // These device models go straight to the gallery instead of showing the source dialog
                    if (Build.MODEL.equalsIgnoreCase("SM-N9008S")
                            || Build.MODEL.equalsIgnoreCase("SM-N9002")
                            || Build.MODEL.equalsIgnoreCase("SM-N9006")
                            || Build.MODEL.equalsIgnoreCase("SM-N9008")
                            || Build.MODEL.equalsIgnoreCase("SM-N9009")
                            || Build.MODEL.equalsIgnoreCase("SM-N9008V")) {

                        pickFromGallery(REQUEST_GALLERY);
                    } else {
                        createImageDialog();
                        imageDialog.show();
                    }

                }
            });

        }
    }

    /**
     * Routes every file-chooser entry point to the same image picker. The single-file variants
     * fill fileCallback, while onShowFileChooser fills filesCallback and returns true to take
     * ownership of that callback. Progress handling is inherited from X5WebChromeClient.
     */
    private class ImagePickChromeClient extends X5WebChromeClient {

        ImagePickChromeClient(CustomX5WebView webView) {
            super(webView);
        }

        public void acceptFileChooser(ValueCallback<Uri> uploadFile) {
            fileCallback = uploadFile;
            openFileChooser2(REQUEST_FILE);
        }

        public void acceptTypedFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
            fileCallback = uploadFile;
            openFileChooser2(REQUEST_FILE);
        }


        @Override
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            fileCallback = uploadFile;
            openFileChooser2(REQUEST_FILE);
        }

        @Override
        public boolean onShowFileChooser(
                WebView webView,
                ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams) {

            filesCallback = filePathCallback;
            openFileChooser2(REQUEST_FILES);
            return true;
        }

    }


}
