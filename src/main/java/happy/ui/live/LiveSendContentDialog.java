/*
 * A bottom-anchored dialog for composing live-room messages, either typed or spoken through
 * push-to-talk speech recognition. Tab clicks on the TabAdapter store the selected index in
 * tabType and switch between the keyboard input row and the voice panel. Every send passes the
 * text, tabType, target name and id to the MessageSender, and a false return closes the dialog.
 * RecordVoiceView state callbacks start, stop or cancel the SpeechRecognizer, whose partial
 * results handleResult merges until the final one is sent. The host must forward
 * onRequestPermissionsResult so the audio permission callback can set permissionGranted; dismiss
 * releases the recognizer and resets the tab and layout tracking.
 */
package happy.ui.live;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huanle.live.R;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import happy.entity.AVConfig;
import happy.util.ResultTextUtil;
import happy.util.PermissionHelper;
import happy.util.ToastUtils;
import happy.util.ViewUtils;
import happy.util.LogUtil;
import happy.util.EmptyUtils;
import happy.view.RecordVoiceView;
import happy.view.SoftKeyboardListenEditText;
import happy.view.indicator.TabAdapter;
import happy.view.indicator.TitleContainer;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播间发送消息对话框，支持公聊、私聊、喇叭和语音输入
 */
public class LiveSendContentDialog extends Dialog {
	private static final String TAG = "LiveSendContentDialog";
    /**
     * Holds the voice recording panel; it is made visible only for the voice tab and hidden again
     * on any other tab and on dismiss.
     */
    private FrameLayout  frameContainer;
    private LinearLayout editContainer;
    private SoftKeyboardListenEditText editText;
    private TitleContainer titleContainer;
    /**
     * Supplies the tab titles; its selected index is what gets stored in tabType and passed to the
     * sender as the message type.
     */
    private TabAdapter titleView;
    private TextView stateText;
    private RecordVoiceView recordView;
    private AppCompatButton sendButton;

    /**
     * Created in initViews only for non-anchors, or lazily in onRecordStart; releaseRecognizer
     * destroys it and sets it back to null.
     */
    private SpeechRecognizer recognizer = null;
    /**
     * Keyed by the result's "sn" sentence number; insertion order keeps the joined text in arrival
     * order, and a repeated sn overwrites its earlier text.
     */
    private HashMap<String, String> resultMap = new LinkedHashMap<>();
    /**
     * Joined recognition text rebuilt by handleResult from resultMap; only releaseRecognizer sets
     * it back to empty.
     */
    private String resultText = "";
    private Context context;
    private MessageSender sender;
    /**
     * Smallest and largest on-screen Y of the edit text seen by the layout listener; both are 0
     * until measured and are reset to 0 in dismiss.
     */
    private int minY, maxY;
    private int tabType;
    private String targetName;    //目标名
    private int targetId;  //目标ID
    private boolean isHorn;        //是否为喇叭消息界面
    private PermissionHelper permissionHelper;
    /**
     * Written asynchronously by the permission callback, so the touch handler reads whatever the
     * last callback stored.
     */
    private boolean permissionGranted;

    /**
     * MessageSender定义消息发送统一接口
     */
    public interface MessageSender {
        /**
         * Returning false makes every caller in this dialog dismiss it after clearing the input.
         */
        boolean send(String content, int type, String userName, int destId);
    }

    public LiveSendContentDialog(@NonNull Context context, String targetName, int targetId, boolean isHorn, MessageSender sender) {
        super(context, R.style.BottomDialog);
        this.context = context;
        this.isHorn = isHorn;
        this.sender = sender;
        this.targetName = targetName;
        this.targetId = targetId;
    }


    public LiveSendContentDialog(@NonNull Context context, String targetName, int targetId, MessageSender sender) {
        this(context, targetName, targetId, false, sender);
    }

    /**
     * Without a target the name is empty and the id is 0, so updateHint falls back to the generic
     * public or private hints.
     */
    public LiveSendContentDialog(@NonNull Context context, MessageSender sender) {
        this(context, "", 0, false, sender);
    }

    public LiveSendContentDialog(@NonNull Context context, boolean isHorn, MessageSender sender) {
        this(context, "", 0, isHorn, sender);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_layout_chat);
        // Stretches the window to the full display width and pins it to the bottom, so the dialog
        // sits just above the keyboard.
        getWindow().getAttributes().width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        getWindow().getAttributes().gravity = Gravity.BOTTOM;
        initViews();
        initListeners();
    }

    private void initViews() {
        frameContainer = (FrameLayout) findViewById(R.id.fl_container);
        editText = (SoftKeyboardListenEditText) findViewById(R.id.chat_txt_editTxt);
        titleContainer = (TitleContainer) findViewById(R.id.indicatorView);
        recordView = (RecordVoiceView) findViewById(R.id.view_record);
        stateText = (TextView) findViewById(R.id.tv_record_state);
        editContainer = (LinearLayout) findViewById(R.id.container_edit);
        sendButton = (AppCompatButton) findViewById(R.id.btn_send);

        stateText.setText("按下说话");

        titleView = new TabAdapter(context);
        titleContainer.setTitleView(titleView);
        titleView.setOnTabClickListener(new TabAdapter.OnTabClickListener() {
            @Override
            public void onTabClick(int pg, int preIndex) {
                // tabType is set before switchTab so a send made right after the click already
                // carries the new type.
                tabType = pg;
                switchTab(pg);
            }
        });
        // Runs before the recognizer is created, so a horn dialog opens on the small-horn tab with
        // the keyboard shown.
        selectDefaultTab();
        //非主播进行初始化
        if (!AVConfig.isAnchor) {
            // Anchors get no recognizer here; for others it is configured only once the init
            // callback reports ErrorCode.SUCCESS.
            recognizer = SpeechRecognizer.createRecognizer(context, new InitListener() {
                @Override
                public void onInit(int code) {
                    if (code == ErrorCode.SUCCESS) {
                        configRecognizer();
                    }
                }
            });
        }
    }

    //默认选中的标签
    private void selectDefaultTab() {
        if (isHorn) {
            tabType = TabAdapter.TAB_SMALL_HORN;
            switchTab(TabAdapter.TAB_SMALL_HORN);
        } else {
            tabType = 0;
            switchTab(0);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initListeners() {
        //监听root视图高度变化
        findViewById(R.id.root).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                if (editText != null) {
                    int[] location = new int[2];
                    editText.getLocationOnScreen(location);
                    // A position at or below the largest seen raises maxY, a higher one becomes
                    // minY. Example: first layout at Y=1800 sets maxY=1800; when the keyboard
                    // pushes the field to Y=1100, minY becomes 1100.
                    if (location[1] >= maxY) maxY = location[1]; else minY = location[1];

                    if (minY != 0 && maxY != 0 && location[1] > minY) {
                        isShowing();
                    }
                }
            }
        });

        editText.setListener(new SoftKeyboardListenEditText.KeyboardListener() {
            @Override
            public void onKeyboardShown() {
            }

            @Override
            public void onKeyboardHidden() {
                // Closing the soft keyboard closes the whole dialog.
                if (isShowing()) dismiss();
            }
        });

        //输入框按发送键发送消息
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the IME send action is handled; other actions return false and fall through
                // to default handling.
                if (i == EditorInfo.IME_ACTION_SEND) {
                    String content = editText.getText().toString().trim();
                    boolean flag = sender.send(content, tabType, targetName, targetId);
                    // The field is cleared whether or not the send succeeded.
                    editText.setText("");
                    if (!flag) {
                        dismiss();
                    }
                    return flag;
                }
                return false;
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = editText.getText().toString().trim();
                boolean flag = sender.send(content, tabType, targetName, targetId);
                editText.setText("");
                if (!flag) {
                    dismiss();
                }
            }
        });


        recordView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                LogUtil.e(TAG, "onTouch " + permissionGranted);
                // Permission is requested on every touch; returning true consumes the event, so
                // the recording view receives touches only once permissionGranted is already true.
                requestPermission();
                return !permissionGranted;
            }
        });

        recordView.setRecordState(new RecordVoiceView.RecordStateListener() {
            @Override
            public void onDefault() {
                stateText.setText("按下说话");
            }

            @Override
            public void onRecordStart() {
                // Old sentence fragments are dropped before a new listening session starts.
                resultMap.clear();
                if (recognizer == null) {
                    // Needed after a cancel or for anchors, where the recognizer is null; this
                    // init listener ignores its code, and configRecognizer runs directly
                    // afterwards.
                    recognizer = SpeechRecognizer.createRecognizer(context, new InitListener() {
                        @Override
                        public void onInit(int code) {
                        }
                    });
                }
                configRecognizer();
                recognizer.startListening(recognizerListener);
            }

            @Override
            public void onRecording() {
                // Shows the gesture hint until recognized text exists, then shows the text itself.
                if (EmptyUtils.isEmpty(resultText)) {
                    stateText.setText("左滑取消，松手、右滑发送");
                } else {
                    stateText.setText(resultText);
                }
            }

            @Override
            public void onSend() {
                // Only stops capturing audio; the final text arrives later through onResult with
                // the last-result flag set.
                recognizer.stopListening();
                stateText.setText("录制结束");
            }

            @Override
            public void onCancel() {
                // Cancelling destroys the recognizer, so pending results for this session are
                // discarded.
                releaseRecognizer();
                stateText.setText("按下说话");
            }
        });
    }

    /**
     * 请求录音权限.
     */
    private void requestPermission() {
        if (EmptyUtils.isNull(permissionHelper)) {
            // The context is cast to Activity, so the dialog must be built with an Activity
            // context for voice input.
            permissionHelper = new PermissionHelper((Activity) context, 17);
        }
        // The callback is replaced on every request so the latest one receives the outcome.
        permissionHelper.setListener(new PermissionHelper.PermissionCallback() {
            @Override
            public void onGrand() {
                LogUtil.e("Leo:", "onGrand");
                permissionGranted = true;
            }

            @Override
            public void onNoGrand() {
                permissionGranted = false;
            }

            @Override
            public void onNoGrand(List<String> noGrantedList) {
                LogUtil.e("Leo:", "onGrand");
            }
        });
        permissionHelper.requestPermissions(PermissionHelper.AUDIO_PERMISSIONS);
    }

    /**
     * 请求录音权限回调
     *
     * @param requestCode  请求码
     * @param permissions  {@link android.Manifest.permission}
     * @param grantResults {@link android.content.pm.PackageManager#PERMISSION_GRANTED} 授权成功
     *                     {@link android.content.pm.PackageManager#PERMISSION_DENIED} 授权失败
     */
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Does nothing if voice recording was never touched, because the helper is created lazily.
        if (permissionHelper != null)
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * 语音识别器参数配置
     */
    private void configRecognizer() {
        // 清空参数
        recognizer.setParameter(SpeechConstant.PARAMS, null);
        // 设置听写引擎
        recognizer.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
        // 设置返回结果格式
        recognizer.setParameter(SpeechConstant.RESULT_TYPE, "json");
        recognizer.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        recognizer.setParameter(SpeechConstant.VAD_BOS, "500000");  //设置sdk静音检测的长度
        recognizer.setParameter(SpeechConstant.VAD_EOS, "500000");
        //开启动态修正功能(仅中文识别时有效)
        recognizer.setParameter(SpeechConstant.ASR_PTT, "1");
    }


    /**
     * 语音识别监听
     */
    private RecognizerListener recognizerListener = new RecognizerListener() {
        @Override
        public void onError(SpeechError speechError) {
            // Errors are only shown and logged; the recognizer is not released here.
            ToastUtils.showToast(speechError.getErrorDescription());
            LogUtil.e(TAG, speechError.getErrorDescription() + speechError.getErrorCode());
        }

        @Override
        public void onResult(RecognizerResult recognizerResult, boolean b) {
            // Every partial result is merged, but a send happens only when the boolean marks the
            // last result.
            handleResult(recognizerResult);
            LogUtil.e(TAG, resultText + b);
            if (b) {
                if (TextUtils.isEmpty(resultText)) {
                    ToastUtils.showToast("无效的语音，请重新输入");
                } else {
                    stateText.setText(resultText);
                    // Voice messages always go out with an empty name and id 0, independent of
                    // targetName and targetId.
                    boolean flag = sender.send(resultText, tabType, "", 0);
                    if (!flag) {
                        dismiss();
                    }
                }
            }
        }

        @Override
        public void onVolumeChanged(int i, byte[] bytes) {
            // Maps the reported volume onto levels 1 to 6 with a modulo; for example 14 gives 14 %
            // 6 + 1 = 3.
            recordView.setVolume(i % 6 + 1);
        }

        @Override
        public void onBeginOfSpeech() {

        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }
    };

    /**
     * 整合语音识别结果
     *
     * @param recognizerResult 语音识别返回结果
     */
    private void handleResult(RecognizerResult recognizerResult) {
        // The text comes from ResultTextUtil, while the sentence number is read separately from
        // the same JSON string.
        String text = ResultTextUtil.parseResult(recognizerResult.getResultString());
        String sn = null;
        try {
            //讯飞平台返回的是json格式字符串
            JSONObject resultJson = new JSONObject(recognizerResult.getResultString());
            //讯飞平台生成的语句编号sn
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If parsing failed, sn stays null and the text is stored under a null key, which
        // LinkedHashMap allows. Example: sn "1" gives "你好" and sn "2" gives "世界", joining to
        // "你好世界"; a later result with sn "2" replaces "世界".
        resultMap.put(sn, text);
        StringBuilder resultBuffer = new StringBuilder();
        for (String key : resultMap.keySet()) {
            resultBuffer.append(resultMap.get(key));
        }
        resultText = resultBuffer.toString();
    }

    /**
     * 释放识别器，和识别结果
     */
    private void releaseRecognizer() {
        // resultMap is not cleared here; onRecordStart clears it before the next session.
        resultText = "";
        if (recognizer != null) {
            // Listening is stopped before cancel and destroy, and the null lets onRecordStart
            // build a fresh recognizer.
            if (recognizer.isListening()) {
                recognizer.stopListening();
            }
            recognizer.cancel();
            recognizer.destroy();
            recognizer = null;
        }
    }

    /**
     * 隐藏输入法，释放识别器并关闭对话框
     */
    @Override
    public void dismiss() {
        // The keyboard and voice panel are hidden first so neither stays up once the window goes
        // away.
        ViewUtils.hideKeyboard(frameContainer);
        ViewUtils.setViewGone(frameContainer, false);
        //停止语音识别
        releaseRecognizer();

        if (titleContainer != null) {
            // Moves the indicator and tabType back to the first tab before closing.
            titleContainer.onPageSelected(0, -1, titleView.getCount());
            tabType = 0;
        }
        super.dismiss();
        // Cleared after closing so the next show re-learns the edit text positions from scratch.
        minY = 0;
        maxY = 0;
    }

    //隐藏软键盘
    private void hideKeyboard() {
        if (editText == null) {
            return;
        }
        // Posted so it runs after pending layout; it hides the keyboard and the input row only
        // when the window has a focused view.
        editText.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && imm.isActive() && getWindow() != null && getWindow().getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    ViewUtils.setViewGone(editContainer, false);
                }
            }
        });
    }

    private void showKeyboard() {
        if (editText == null) {
            return;
        }
        // The input row is shown and focused first, and showSoftInput is posted so it runs once
        // the focus change has been applied.
        ViewUtils.setViewGone(editContainer, true);
        editText.requestFocus();
        editText.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && imm.isActive() && getWindow() != null && getWindow().getCurrentFocus() != null) {
                    imm.showSoftInput(editText, 0);
                }
            }
        });
    }

    private void switchTab(int pg) {
        // Negative indexes are ignored so the tab selection and layout stay unchanged.
        if (pg < 0) return;

        updateHint(pg);

        titleContainer.onPageSelected(pg, -1, titleView.getCount());

        // Anchors always get the keyboard, even on the voice tab, since no recognizer is prepared
        // for them at startup.
        if (AVConfig.isAnchor || pg != TabAdapter.TAB_VOICE) {
            showKeyboard();
            ViewUtils.setViewGone(frameContainer, false);
        } else {
            // An already visible panel means the voice tab is active, so the keyboard is not
            // hidden again and no second delayed show is posted.
            if (frameContainer.getVisibility() == View.VISIBLE) {
                return;
            }
            hideKeyboard();
            // The panel appears 100 ms later, after the keyboard hide request has been posted.
            frameContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewUtils.setViewGone(frameContainer, true);
                }
            }, 100);
        }
    }

    private void updateHint(int pg) {
        if (editText == null) {
            return;
        }

        // Public and private tabs show the target name and tag the field with its id, or a default
        // hint with a null tag; the horn tabs change only the hint and leave the previous tag.
        if (pg == TabAdapter.TAB_PUBLIC) {
            if (!TextUtils.isEmpty(targetName)) {//指定目标
                editText.setHint(targetName);
                editText.setTag(targetId);
            } else {//默认公聊
                editText.setHint(context.getString(R.string.live_sendmsg_public));
                editText.setTag(null);
            }
        } else if (pg == TabAdapter.TAB_PRIVATE) {
            if (!TextUtils.isEmpty(targetName)) {//指定目标
                editText.setHint(targetName);
                editText.setTag(targetId);
            } else {//默认私聊
                editText.setHint(context.getString(R.string.live_sendmsg_private));
                editText.setTag(null);
            }
        } else if (pg == TabAdapter.TAB_SMALL_HORN) {
            editText.setHint(context.getString(R.string.live_sendmsghorn_small));
        } else if (pg == TabAdapter.TAB_LARGE_HORN) {
            editText.setHint(context.getString(R.string.live_sendmsghorn_big));
        }
    }
}
