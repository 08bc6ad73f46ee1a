/*
 * Shows one image in a full-screen dialog, scaled to fit the screen while keeping its aspect
 * ratio. newInstance packs the URL and pixel size into the arguments, onCreate reads them back,
 * and initViews uses them to size the image view before passing it to a_2.b. A tap on the
 * background dismisses the dialog. A long press opens a bottom popup that is built once on first
 * use and reused after that. Its save entry writes the image under a random file name and shows a
 * toast from the callback.
 */
package happy.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.dialog.BaseDialogFragment;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.a.a_2;
import com.huanle.live.R;

import happy.util.ScreenUtil;
import happy.util.ToastUtils;

import java.io.File;
import java.util.UUID;

/**
 * 查看大图弹出效果
 */

public class ImageDetailFragment extends BaseDialogFragment {
    private SimpleDraweeView imageView;
    private String imageUrl;
    private PopupWindow popupWindow;
    private ConstraintLayout rootLayout;
    private int imageWidth, imageHeight;
    private static Context hostActivity;

    public static ImageDetailFragment newInstance(String url ,int imageWidth,int imageHeight) {
        ImageDetailFragment imageDetailFragment = new ImageDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putInt("width", imageWidth);
        bundle.putInt("height", imageHeight);
        imageDetailFragment.setArguments(bundle);
        return imageDetailFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       imageUrl =  getArguments() != null ? getArguments().getString("url") : null;
        // If there are no arguments, both the width and the height fall back to the screen width,
        // so the image is sized as a square. A zero value gives an infinite ratio in the float
        // division in initViews rather than an exception.
        imageWidth =  getArguments() != null ? getArguments().getInt("width") : ScreenUtil.getScreenWidth(getActivity());
        imageHeight =  getArguments() != null ? getArguments().getInt("height") : ScreenUtil.getScreenWidth(getActivity());
        // Stored in a static field, so it is shared by every instance of the fragment and keeps
        // the last host that created one.
        hostActivity = getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs once the dialog exists, so getDialog().getWindow() is available here. MATCH_PARENT
        // on both sides makes the window fill the screen, which lets the background layout catch
        // taps anywhere.
        WindowManager.LayoutParams layoutParams =
                getDialog().getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(layoutParams);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_image_detail;
    }

    @NonNull
    @Override
    protected void initViews(View mContentView) {
        rootLayout = (ConstraintLayout) mContentView.findViewById(R.id.bg);
        imageView = (SimpleDraweeView) mContentView.findViewById(R.id.iv_content);
        rootLayout.setOnClickListener(view1 -> onBackgroundClick(view1));
        rootLayout.setOnLongClickListener(view1 -> onBackgroundLongClick(view1));
        // The smaller of the two screen-to-image ratios is used, so neither side goes past the
        // screen. For example, a 1080x1920 screen and a 540x540 image give ratios 2.0 and about
        // 3.56. Taking 2.0 sizes the view to 1080x1080.
        float widthRatio = ((float)ScreenUtil.getScreenWidth(getActivity()))/imageWidth;
        float heightRatio = ((float)ScreenUtil.getScreenHeight(getActivity()))/imageHeight;
        float ratio = widthRatio < heightRatio ? widthRatio : heightRatio;
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
        // The int casts truncate, so a side can end up one pixel short of the exact scaled size.
        layoutParams.width = (int) (imageWidth * ratio);
        layoutParams.height = (int) (imageHeight * ratio);
        imageView.setLayoutParams(layoutParams);
        a_2.b(imageView, imageUrl);
    }

    /**
     * 点击背景退出
     */
    private void onBackgroundClick(View view) {
        dismiss();
    }

    /**
     * 长按背景弹出popupWindow
     */
    private boolean onBackgroundLongClick(View view) {
        showPopup(view);
        // Returning true consumes the long press, so the click listener does not also fire and
        // dismiss the dialog.
        return true;
    }

    /**
     * 在底部显示
     */
    public void showPopup(View view) {
        // The popup is built lazily on the first long press. If it is already showing, it is
        // dismissed before being shown again at the bottom.
        if (popupWindow == null) {
           initPopupWindow();
        }
        if (popupWindow.isShowing())
            popupWindow.dismiss();
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 初始化popupWindow
     */
    private void initPopupWindow() {
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        View myView = View.inflate(getActivity(), R.layout.pop_message_operation,
                null);

        TextView tv_allread = (TextView) myView.findViewById(R.id.tv_allread);
        TextView tv_delall = (TextView) myView.findViewById(R.id.tv_delall);
        TextView tv_cancle = (TextView) myView.findViewById(R.id.tv_cancle);

        // The shared operation layout is reused: the first entry is hidden and the second is
        // relabelled as the save action.
        tv_allread.setVisibility(View.GONE);
        tv_delall.setText("保存图片");
        tv_delall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A random UUID name gives every save a new file, so earlier saves are never
                // overwritten. The path is under DCIM/Camera on external storage.
                String pictureName = UUID.randomUUID().toString() + ".jpg";
                File picture = new File(Environment.getExternalStorageDirectory().getPath()
                        + "/DCIM/Camera/" + pictureName);
                a_2.a(getActivity(), imageUrl, new com.facebook.fresco.a.d.a_2(picture.getAbsolutePath()){

                    @Override
                    public void a(String path) {
                        // The toast is posted from a fresh thread. Looper.prepare gives that
                        // thread the message queue a Toast needs off the main thread, and
                        // Looper.loop then keeps the thread running to process it.
                        new Thread() {
                            @Override
                            public void run() {
                                Looper.prepare();
                                ToastUtils.showToast("图片已保存到相册");
                                Looper.loop();
                            }
                        }.start();
                    }
                });
                // The popup closes as soon as a_2.a returns, without waiting for the overridden
                // a(path) callback.
                popupWindow.dismiss();
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setContentView(myView);
        // A background drawable is set along with setFocusable(true), so the popup can take focus
        // and key input while it is shown.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
    }
}
