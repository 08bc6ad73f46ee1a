/*
 * Collects a password through a PayPwdEditText and, depending on the "type" extra, sets a new
 * teen-mode password, verifies it to continue past a usage or night limit, or verifies it to
 * switch teen mode on or off. Setting takes two matching entries, and then a server call stores
 * the password and enables teen mode. Each check goes through verifyPassword, which compares the
 * encrypted input with the password the server returns. A VerifyCallback then either finishes the
 * screen or calls switchTeenMode, whose success updates AppStatus and restarts into the teen or
 * regular main screen. In the timeout and night modes, back presses only lead to exiting the app
 * until the password is verified.
 */
package happy.ui.teenagers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import com.base.BaseTitleActivity;
import com.huanle.live.R;

import happy.application.AppStatus;
import happy.net.ApiRequests;
import happy.net.HttpCallback;
import happy.counter.AppCounter;
import happy.ui.MainActivity;
import happy.util.DoubleClickUtils;
import happy.util.EmptyUtils;
import happy.util.EncryptUtils;
import happy.util.LiveApiUrls;
import happy.util.LogUtil;
import happy.util.ToastUtils;
import happy.util.ViewUtils;
import happy.util.prefs.UserPrefs;
import happy.view.LoadingDialog;
import happy.view.PayPwdEditText;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetPasswordActivity extends BaseTitleActivity {

    /**
     * These are the values of the "type" extra; 2 is used inside this class as the confirm step
     * after a first TYPE_SET_PASSWORD entry.
     */
    public static final int TYPE_SET_PASSWORD = 1;
    public static final int TYPE_INPUT_PASSWORD = 6;
    public static final int TYPE_TEEN_TIMEOUT = 3;
    public static final int TYPE_REMOVE_TEEN = 4;
    public static final int TYPE_TEEN_NIGHT = 5;
    PayPwdEditText payEditText;
    TextView tipsView;
    /**
     * Current step; it starts from the intent extra and moves to 2 and back while a password is
     * being set.
     */
    int type;
    /**
     * First entry, kept until the confirm entry is compared against it.
     */
    String firstPassword;
    String confirmPassword;
    SharedPreferences prefs;
    /**
     * Set only after a successful check in the timeout or night mode; until then back presses lead
     * toward exiting the app.
     */
    private boolean verified;
    private LoadingDialog loadingDialog;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        tipsView = (TextView) findViewById(R.id.teen_tips);

        // A missing extra starts the set-password flow; unknown values leave the title and tip
        // unchanged and ignore input.
        type = getIntent().getIntExtra("type", TYPE_SET_PASSWORD);
        switch (type) {
            case TYPE_SET_PASSWORD:
                setTitleText(getString(R.string.setting_password));
                tipsView.setText("请输入四位密码");
                tipsView.setTextSize(20);
                break;
            case TYPE_TEEN_TIMEOUT:
                setTitleText("青少年模式提醒");
                tipsView.setText(R.string.teen_timeout);
                tipsView.setTextSize(16);
                break;
            case TYPE_REMOVE_TEEN:
                setTitleText(getString(R.string.login_tips7));
                tipsView.setText(R.string.remove_teen_mode);
                tipsView.setTextSize(16);
                break;
            case TYPE_TEEN_NIGHT:
                setTitleText(getString(R.string.login_tips7));
                tipsView.setText(R.string.teen_night);
                tipsView.setTextSize(16);
                break;
            case TYPE_INPUT_PASSWORD:
                setTitleText(getString(R.string.login_tips7));
                tipsView.setText("请输入您的密码");
                tipsView.setTextSize(20);
                break;
            default:
                break;
        }


        payEditText = (PayPwdEditText) findViewById(R.id.set_pet);
        payEditText.initStyle(R.drawable.edit_num_bg, 4, 0.33f, R.color.gray_text, R.color.black, 20);
        payEditText.setShowPwd(true);
        payEditText.setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {
            @Override
            public void onTextFinish(String content) {
                // Reads the digits from getPwdText rather than from the listener argument.
                String pwd = payEditText.getPwdText().toString();
                switch (type) {
                    case TYPE_SET_PASSWORD:
                        firstPassword = pwd;
                        payEditText.clearText();
                        tipsView.setText(R.string.confer_password);
                        // Moves to the confirm step without a request; the next completed entry is
                        // compared against firstPassword.
                        type = 2;
                        break;
                    case 2:
                        confirmPassword = pwd;
                        // A match sends the password to the server; a mismatch discards both
                        // entries and restarts at the first step.
                        if (confirmPassword.equals(firstPassword)) {
                            setPassword(confirmPassword);
                        } else {
                            ToastUtils.showToast("两次密码不一致");
                            type = TYPE_SET_PASSWORD;
                            tipsView.setText("请输入四位密码");
                            payEditText.clearText();
                        }
                        break;
                    case TYPE_TEEN_TIMEOUT:
                        verifyPassword(pwd, new VerifyCallback() {
                            @Override
                            public void onVerified() {
                                verified = true;
                                ToastUtils.showToast("验证成功，继续使用");
                                // Resetting the stored use time and raising
                                // TeenagerTimerTask.resetUsage makes the running timer reload its
                                // counter from UserPrefs on its next run, so the limit is counted
                                // again from zero.
                                UserPrefs.setUseTime(0);
                                TeenagerTimerTask.resetUsage = true;
                                finish();
                            }
                        });
                        break;
                    case TYPE_REMOVE_TEEN:
                        // Status 0 turns teen mode off once the password is confirmed.
                        verifyThenSwitch(pwd, 0);
                        break;
                    case TYPE_TEEN_NIGHT:
                        verifyPassword(pwd, new VerifyCallback() {
                            @Override
                            public void onVerified() {
                                verified = true;
                                ToastUtils.showToast("验证成功，继续使用");
                                finish();
                            }
                        });

                        break;
                    case TYPE_INPUT_PASSWORD:
                        // This toggles the mode: with teen mode on the target is 0 (off),
                        // otherwise it is 1 (on).
                        verifyThenSwitch(pwd, (AppStatus.teenModeOn ? 0 : 1));

                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Creates the loading dialog once and reuses it on later calls.
     */
    private void showRestartDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, "正在重启中");
        }
        loadingDialog.showLoading();
    }


    /**
     * Sends the encrypted password to the server. A reply code of 1 records that a password
     * exists, stores its encrypted form in AppStatus and enables teen mode; other codes and
     * unparsable replies only show a failure toast.
     */
    private void setPassword(String password) {
        ApiRequests.get(LiveApiUrls.createYongUrl(EncryptUtils.encrypt(password)), new HttpCallback() {
            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                ToastUtils.showToastById(R.string.set_password_f1);
            }

            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                LogUtil.log(SetPasswordActivity.this.TAG, json);
                try {
                    JSONObject resp = new JSONObject(json);
                    if (resp.optInt("code") == 1) {
                        AppStatus.hasTeenPassword = true;
                        AppStatus.teenPassword = EncryptUtils.encrypt(password);
                        switchTeenMode(1);
                    } else {
                        ToastUtils.showToastById(R.string.teenager_fail);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToastById(R.string.set_password_f1);
                }
            }
        });
    }

    /**
     * Asks the server for the stored password and accepts only when the first entry of "data" has
     * a non-empty Pwd equal to the encrypted input. Every rejection, including a network failure,
     * missing data or bad JSON, shows verify_f and clears the input for another try; the callback
     * runs only on a match.
     */
    private void verifyPassword(String password, VerifyCallback callback) {
        // The input is encrypted once so that the request and the comparison use the same value.
        final String encryptedInput = EncryptUtils.encrypt(password);
        ApiRequests.get(LiveApiUrls.createYongSelectPwdUrl(encryptedInput), new HttpCallback() {
            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                ToastUtils.showToastById(R.string.verify_f);
                payEditText.clearText();
            }

            @Override
            public void onSuccess(String string) {
                LogUtil.print("teen:" + string);
                try {
                    JSONObject object = new JSONObject(string);
                    JSONArray array = object.optJSONArray("data");
                    JSONObject jsonObject = array != null ? array.optJSONObject(0) : null;
                    if (jsonObject != null) {
                        String pwd = jsonObject.optString("Pwd");
                        if (!EmptyUtils.isEmpty(pwd) && !EmptyUtils.isEmpty(encryptedInput) && pwd.equals(encryptedInput)) {
                            callback.onVerified();
                        } else {
                            ToastUtils.showToastById(R.string.verify_f);
                            payEditText.clearText();
                        }
                    } else {
                        ToastUtils.showToastById(R.string.verify_f);
                        payEditText.clearText();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToastById(R.string.verify_f);
                    payEditText.clearText();
                }
            }
        });
    }


    private void verifyThenSwitch(String password, int status) {
        verifyPassword(password, new VerifyCallback() {
            @Override
            public void onVerified() {
                switchTeenMode(status);
            }
        });
    }

    /**
     * Requests the new status (0 off, 1 on); only a reply code of 1 updates AppStatus.teenModeOn
     * and moves on to the matching main screen.
     */
    private void switchTeenMode(final int status) {
        ApiRequests.get(LiveApiUrls.createYongIsYongUrl(status), new HttpCallback() {
            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                ToastUtils.showToastById(R.string.teenager_fail);
            }

            @Override
            public void onSuccess(String string) {
                LogUtil.print("teen:" + string);
                try {
                    JSONObject object = new JSONObject(string);
                    if (object.optInt("code") == 1) {
                        if (status == 0) {
                            AppStatus.teenModeOn = false;
                            ToastUtils.showToast(getString(R.string.close_teen_mode));
                        } else {
                            AppStatus.teenModeOn = true;
                            // Enabling the mode starts the usage counter from zero.
                            UserPrefs.setUseTime(0);
                            ToastUtils.showToast(getString(R.string.open_teen_mode));
                        }
                        navigateAfterSwitch(status);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToastById(R.string.teenager_fail);
                }
            }
        });
    }

    /**
     * Status 1 opens the teen main screen, and any other value opens the regular main screen.
     */
    private void navigateAfterSwitch(int status) {
        ViewUtils.hideKeyboardForActivity(this);
        Intent intent;
        if (status == 1) {
            intent = new Intent(SetPasswordActivity.this, TeenagersMainActivity.class);
        } else {
            intent = new Intent(SetPasswordActivity.this, MainActivity.class);
        }
        // NEW_TASK with CLEAR_TASK removes the existing activities, this one included, so back
        // cannot return to the other mode's screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    /**
     * In the timeout and night modes, until verified, the first press shows a press-again toast. A
     * press that DoubleClickUtils.isDoubleClick(2000) accepts sends two counter events and exits
     * the app, and in other modes back closes the screen normally.
     */
    @Override
    public void onBackPressed() {
        ViewUtils.hideKeyboardForActivity(this);
        if ((type == TYPE_TEEN_TIMEOUT || type == TYPE_TEEN_NIGHT) && !verified) {
            if (DoubleClickUtils.isDoubleClick(2000)) {
                AppCounter.sendEvent(6);
                AppCounter.sendEvent(8);
                AppStatus.exitApp((Context) this);
            } else {
                ToastUtils.showToast(getString(R.string.press_again));
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Called by verifyPassword only when the server's password matches the input.
     */
    public interface VerifyCallback {
        void onVerified();
    }
}
