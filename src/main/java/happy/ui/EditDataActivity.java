/*
 * Shows the logged-in user's profile from DataCenter and lets them edit nickname, signature, sex
 * and birthday. Users whose getIs1V1 is not 0 can also edit height, weight and measurements.
 * onCreate fills the views from the current login user and, for 1v1 users, fetches extra details
 * over the network. Taps open child activities or picker dialogs, which change only the on-screen
 * text and the birthDate, height and weight fields. Nothing reaches the server until the title
 * bar's save button runs saveData, which reads those values back, sends updateProfile and, for 1v1
 * users, submitAngelInfo, then returns to MainActivity. DataCenter and UserPrefs change only after
 * updateProfile is answered with code 1.
 */
package happy.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.base.BaseTitleActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.huanle.live.R;

import happy.application.AppStatus;
import happy.entity.DataCenter;
import happy.entity.SubAngelInfoRst;
import happy.entity.UserVideoDetailResponse;
import happy.net.ApiRequests;
import happy.net.HttpCallback;
import happy.util.AppUtils;
import happy.util.LiveApiUrls;
import happy.util.LogUtil;
import happy.util.ToastUtils;
import happy.util.prefs.UserPrefs;
import happy.view.BirthdayDialog;
import happy.view.GenderDialog;
import happy.view.HeightPickerDialog;
import happy.view.MeasureDialog;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 资料修改
 *
 *
 */
public class EditDataActivity extends BaseTitleActivity implements
        OnClickListener {

    private TextView nickText = null;
    private TextView signText = null;
    private View nickLayout = null;
    private View signLayout = null;
    private TextView sexText = null;
    private View sexLayout = null;
    private View headLayout = null;
    private SimpleDraweeView headImage = null;
    private View birthLayout = null;
    private View heightLayout = null;
    private View weightLayout = null;
    private View measureLayout = null;
    private View starLayout = null;

    private TextView heightText, weightText, measureText;

    private TextView birthText, starText;
    /**
     * Birthday as eight characters in year, month, day order. This default stays when the stored
     * user value is null or not eight long. Otherwise onCreate replaces it with the stored value,
     * and the birthday dialog replaces it again; saveData sends it unchanged.
     */
    private String birthDate = "19850101";
    /**
     * Height in cm and weight in kg for submitAngelInfo. They stay 0 until the 1v1 fetch parses
     * them or a picker dialog sets them.
     */
    private int height, weight;

    private Bitmap headBitmap;

    /**
     * Serves both as the request code and as the result code EditNickActivity must return, or
     * onActivityResult ignores its "nick" extra.
     */
    private static final int REQUEST_CODE_MODIFYNICK = 1;// 修改昵称

    /**
     * Request code that EidtSignActivity must also return as its result code before
     * onActivityResult reads the "sign" extra.
     */
    private static final int REQUEST_CODE_MODIFYSIGN = 2;// 修改个性签名

    /**
     * No branch of onActivityResult handles this code; a new head image appears because onResume
     * reloads it from the current login user.
     */
    private static final int REQUEST_CODE_HEADIMAGE = 3;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        setContentView(R.layout.activity_update_data);

        nickText = (TextView) findViewById(R.id.txt_nick);

        signText = (TextView) findViewById(R.id.txt_sign);

        sexText = (TextView) findViewById(R.id.txt_sex);

        nickLayout = findViewById(R.id.rl_nick_update);

        signLayout = findViewById(R.id.rl_sign_update);

        sexLayout = findViewById(R.id.rl_sex_update);

        headImage = (SimpleDraweeView) findViewById(R.id.image_head);
        headLayout = findViewById(R.id.ly_image);

        birthLayout = findViewById(R.id.rl_birth_update);
        heightLayout = findViewById(R.id.rl_height_update);
        weightLayout = findViewById(R.id.rl_weight_update);

        heightText = (TextView) findViewById(R.id.tv_height);
        weightText = (TextView) findViewById(R.id.tv_weight);

        measureLayout = findViewById(R.id.rl_measure);
        birthText = (TextView) findViewById(R.id.txt_birth);
        starText = (TextView) findViewById(R.id.tv_star);
        measureText = (TextView) findViewById(R.id.tv_measure);

        starLayout = findViewById(R.id.rl_star_update);
        // The head image is loaded here only when AppUtils.netState is nonzero. onResume loads it
        // again on every resume regardless.
        if (AppUtils.netState == 0) {
        } else {
            loadHeadImage(headImage, DataCenter.getInstance().getCurLoginUser().getHeadImg());
        }
        nickText.setText(DataCenter.getInstance().getCurLoginUser()
                .getNickName());
        // A getUserSex of 1 shows 男 and any other value shows 女. saveData maps the text back: 男
        // becomes 1 and anything else becomes 2.
        if (DataCenter.getInstance().getCurLoginUser().getUserSex() == 1) {
            sexText.setText("男");
        } else {
            sexText.setText("女");
        }
        // A stored birthday of exactly eight characters is used and copied into birthDate. For
        // example, "19850101" shows as "1985-01-01", and month 1, day 1 pick the constellation.
        String b = DataCenter.getInstance().getCurLoginUser().getUserborn();
        if (b == null || b.length() != 8) {
            b = birthDate;
        } else {
            birthDate = b;
        }
        birthText.setText(b.substring(0, 4) + "-" + b.substring(4, 6) + "-"
                + b.substring(6, 8));
        starText.setText(AppUtils
                .getConstellation(Integer.parseInt(b.substring(4, 6)),
                        Integer.parseInt(b.substring(6, 8))));
        // The signature row shows getUserTrueName, and updateProfile writes the edited signature
        // back through setUserTrueName.
        signText.setText(DataCenter.getInstance().getCurLoginUser()
                .getUserTrueName());
        DataCenter.getInstance().getCurLoginUser().getUserLocation();
        // When getIs1V1 is 0, the height, weight and measure rows are hidden, and saveData skips
        // submitAngelInfo, so the unset zeros are not sent.
        if (DataCenter.getInstance().getCurLoginUser().getIs1V1() == 0) {
            heightLayout.setVisibility(View.GONE);
            weightLayout.setVisibility(View.GONE);
            measureLayout.setVisibility(View.GONE);
        } else {
            // 如果是天使(1v1) 则获取1v1的个人资料信息
            ApiRequests.get(LiveApiUrls.userDetail1V1Url(DataCenter
                    .getInstance().getCurLoginUser().getUserid()), new HttpCallback() {

                @Override
                public void onError(String error) {
                    super.onError(error);
                    LogUtil.log(TAG, "获取1v1信息失败");
                }

                @Override
                public void onSuccess(String s) {
                    // These values are shown as text and also kept in the height and weight
                    // fields, which saveData sends.
                    if (s != null) {
                        LogUtil.log(TAG, "天使信息---" + s);

                        Gson gson = new Gson();
                        // Height and weight arrive as strings. parseIntOr keeps the current field
                        // value when the text is not a number: "170" becomes 170, but "" leaves
                        // the field as it was.
                        UserVideoDetailResponse rsp = gson.fromJson(s, UserVideoDetailResponse.class);
                        String height, weight, style, addr;
                        style = rsp.getData().BodyStyle;
                        height = rsp.getData().Height;
                        weight = rsp.getData().Weight;
                        addr = rsp.getData().City;
                        weightText.setText(weight + "kg");
                        heightText.setText(height + "cm");
                        measureText.setText(style);
                        EditDataActivity.this.height = parseIntOr(height, EditDataActivity.this.height);
                        EditDataActivity.this.weight = parseIntOr(weight, EditDataActivity.this.weight);
                    }
                }
            });
        }
        nickLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        birthLayout.setOnClickListener(this);
        heightLayout.setOnClickListener(this);
        weightLayout.setOnClickListener(this);
        measureLayout.setOnClickListener(this);

        signLayout.setOnClickListener(this);

        setTitleText(getString(R.string.update_data));
        // The head image is edited in its own activity. Its result is not read here; onResume
        // picks up the change.
        headLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(EditDataActivity.this,
                        EditHeadImageActivity.class);

                EditDataActivity.this.startActivityForResult(intent,
                        REQUEST_CODE_HEADIMAGE);

            }
        });
        // The title bar's right button is the only path that sends edits to the server.
        setRightClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                saveData();
            }
        }, getString(R.string.string_save));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a head image changed in EditHeadImageActivity shows on return.
        // getHeadImg must not be null, because loadHeadImage calls startsWith on it.
        loadHeadImage(headImage, DataCenter.getInstance().getCurLoginUser().getHeadImg());
    }

    @Override
    protected void onStart() {

        super.onStart();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without an Intent is dropped entirely, including the super call. Text set here
        // is only displayed until saveData sends it.
        if (data != null) {
            if (requestCode == REQUEST_CODE_MODIFYNICK
                    && resultCode == REQUEST_CODE_MODIFYNICK) {
                String nick = data.getStringExtra("nick");
                nickText.setText(nick);
            } else if (requestCode == REQUEST_CODE_MODIFYSIGN
                    && resultCode == REQUEST_CODE_MODIFYSIGN) {
                String sign = data.getStringExtra("sign");
                signText.setText(sign);
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 修改个人信息
     *
     * @param nick
     * @param sign
     * @param sex
     * @param locate
     * @param born
     */
    private void updateProfile(final String nick, final String sign,
                               final int sex, final String locate, final String born) {
        // The location argument is "" whenever saveData is the caller. The parameters are final so
        // the callback can copy them into the login user.
        String putUrl = LiveApiUrls.putUserInfoUrl("", nick, sign, sex,
                locate, born);

        ApiRequests.get(putUrl, new HttpCallback() {

            @Override
            public void onSuccess(String s) {

                super.onSuccess(s);
                LogUtil.log(TAG, "更新资料==>" + s);
                try {
                    JSONObject jb = new JSONObject(s);
                    // Only code 1 counts as success. The current login user is then updated field
                    // by field and persisted with UserPrefs.saveUser. Any other code leaves local
                    // data unchanged without a message, and unparseable JSON is only printed.
                    if (jb.getInt("code") == 1) {
                        Toast.makeText(EditDataActivity.this, "资料修改成功", Toast.LENGTH_LONG).show();

                        DataCenter.getInstance().getCurLoginUser().setNickName(nick);
                        DataCenter.getInstance().getCurLoginUser().setUserTrueName(sign);
                        DataCenter.getInstance().getCurLoginUser().setUserSex(sex);
                        DataCenter.getInstance().getCurLoginUser().setUserLocation(locate);
                        DataCenter.getInstance().getCurLoginUser().setUserborn(born);

                        UserPrefs.saveUser(DataCenter.getInstance().getCurLoginUser());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure() {
                super.onFailure();
                LogUtil.log(TAG, "更新资料失败==>");
            }
        });
    }

    private void submitAngelInfo(String userid, String nick, String sign,
                                 int sex, String born, int height, int weight, String style) {
        // Two of the URL's arguments are passed as "". The style comes from saveData as "", so the
        // measurement view's text is never sent.
        String putUrl = LiveApiUrls.putUserInfo1V1Url(userid, "", nick, sign, sex, "",
                born, height, weight, style);

        ApiRequests.get(putUrl, new HttpCallback() {

            @Override
            public void onError(String error) {
                ToastUtils.showToast("请求失败");
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.log(TAG, "提交天使个人信息返回结果" + result);

                Gson gson = new Gson();
                SubAngelInfoRst rsp = gson.fromJson(result, SubAngelInfoRst.class);
                // Success is the code string "1"; any other code shows the failure toast.
                String resultStr = rsp.getCode();
                if (resultStr.equals("1"))
                    ToastUtils.showToast("更新信息成功");
                else
                    ToastUtils.showToast("更新信息失败");
            }

        });
    }

    /**
     * Parses the trimmed text as an int and falls back on null or non-numeric input. For example,
     * " 165 " gives 165, while "165cm" gives fallback.
     */
    private static int parseIntOr(String s, int fallback) {
        if (s == null) {
            return fallback;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private void loadHeadImage(SimpleDraweeView img, String url2) {
        String url = url2;
        if (!url2.startsWith("http"))
            url = "https://" + url2;
        com.facebook.fresco.a.a_2.b(img, url);
    }


    @Override
    public void onClick(View arg0) {
        Intent intent;
        // Each branch changes only displayed text or local fields. saveData later reads them back.
        switch (arg0.getId()) {

            case R.id.rl_nick_update:
                intent = new Intent(this, EditNickActivity.class);
                intent.putExtra("name", nickText.getText());
                this.startActivityForResult(intent, REQUEST_CODE_MODIFYNICK);
                break;
            case R.id.rl_sign_update:
                intent = new Intent(this, EidtSignActivity.class);
                intent.putExtra("sign", signText.getText());
                this.startActivityForResult(intent, REQUEST_CODE_MODIFYSIGN);
                break;
            case R.id.rl_sex_update:
                GenderDialog dialog = new GenderDialog(this);
                // The dialog opens on 男 whatever the current sex is. The chosen text goes straight
                // into sexText, which saveData maps to 1 or 2.
                dialog.setDefaultGender("男");
                dialog.show();
                dialog.setOnGenderSelectedListener(new GenderDialog.OnGenderSelectedListener() {

                    @Override
                    public void onGenderSelected(String sex) {
                        sexText.setText(sex);
                    }
                });
                break;
            // 更新生日
            case R.id.rl_birth_update:
                BirthdayDialog dialog2 = new BirthdayDialog(this);

                dialog2.show();

                dialog2.setOnBirthdaySelectedListener(new BirthdayDialog.OnBirthdaySelectedListener() {

                    @Override
                    public void onBirthdaySelected(int[] birthday) {
                        // 设置生日成功
                        if (birthday[1] < 10) {

                            birthDate = birthday[0] + "0" + birthday[1]
                                    + birthday[2];

                            if (birthday[2] < 10) {
                                birthDate = birthday[0] + "0" + birthday[1]
                                        + "0" + birthday[2];
                            } else {
                                birthDate = birthday[0] + "0" + birthday[1]
                                        + birthday[2];
                            }

                            birthText.setText(birthday[0] + "-0" + birthday[1]
                                    + "-" + birthday[2]);
                        } else {
                            if (birthday[2] < 10) {
                                birthDate = "" + birthday[0] + birthday[1]
                                        + "0" + birthday[2];
                            } else {
                                birthDate = "" + birthday[0] + birthday[1]
                                        + birthday[2];
                            }

                            birthText.setText(birthday[0] + "-" + birthday[1]
                                    + "-" + birthday[2]);
                        }

                        LogUtil.log("设定的生日===>" + birthDate);

                        // Takes the constellation from the chosen month and day, the same way
                        // onCreate does for the stored birthday.
                        starText.setText(AppUtils.getConstellation(birthday[1], birthday[2]));

                    }
                });

                break;

            // 更新身高
            case R.id.rl_height_update:
                HeightPickerDialog heightDialog = new HeightPickerDialog(this);
                // The same picker class serves height with type 1 here and weight with type 2
                // below. The chosen string is parsed into height, which submitAngelInfo sends.
                heightDialog.setGenderType(1);
                heightDialog.show();

                heightDialog
                        .setOnHeightSelectedListener(new HeightPickerDialog.OnHeightSelectedListener() {

                            @Override
                            public void onHeightSelected(String s) {

                                // 设置身高
                                height = Integer.parseInt(s);
                                heightText.setText(s + "cm");
                            }
                        });

                break;

            // 更新体重
            case R.id.rl_weight_update:
                HeightPickerDialog weightDialog = new HeightPickerDialog(this);
                weightDialog.setGenderType(2);
                weightDialog.show();

                weightDialog
                        .setOnHeightSelectedListener(new HeightPickerDialog.OnHeightSelectedListener() {

                            @Override
                            public void onHeightSelected(String s) {

                                // 设置体重
                                weight = Integer.parseInt(s);
                                weightText.setText(s + "kg");
                            }
                        });
                break;

            // 更新三围
            case R.id.rl_measure:

                MeasureDialog dialog4 = new MeasureDialog(this);

                dialog4.show();

                dialog4.setOnMeasureSelectedListener(new MeasureDialog.OnMeasureSelectedListener() {

                    @Override
                    public void onMeasureSelected(int[] measures) {
                        // Joins the three values with " /": {86, 60, 88} shows as "86 /60 /88".
                        // They are kept only in this view.
                        measureText.setText(measures[0] + " /" + measures[1]
                                + " /" + measures[2]);

                    }
                });

                break;

        }
    }

    private void saveData() {
        // When netState is 0, the head view gets the no-network drawable instead of a reload. The
        // save goes on either way.
        if (AppUtils.netState == 0) {
            headImage.setBackgroundResource(R.drawable.noweb);
        } else {
            loadHeadImage(headImage, DataCenter.getInstance().getCurLoginUser().getHeadImg());
        }

        // Save stops here with a toast when the nickname view is empty, and no request is sent.
        if (nickText.getText().equals("")) {
            Toast.makeText(this, "昵称不能为空", 1).show();
            return;
        }

        // Only the exact text 男 maps to 1; anything else is sent as 2.
        int sex = 2;

        if (sexText.getText().toString().equals("男")) {
            sex = 1;
        }

        updateProfile(nickText.getText().toString(), signText.getText()
                        .toString(), sex, "", birthDate);

        // Angel data goes only to users whose getIs1V1 is exactly 1. Its user id comes from
        // AppStatus.userInfo, not from DataCenter.
        if (DataCenter.getInstance().getCurLoginUser().getIs1V1() == 1) {
            // 更新天使资料
            submitAngelInfo(AppStatus.userInfo.GetID(), nickText.getText().toString(), signText
                            .getText().toString(), sex, birthDate, height, weight,
                    "");
        }

        // Runs right after both requests are issued; this method does not wait for their
        // callbacks.
        finishEdit();
    }

    /**
     * Back to the main screen: MainActivity (singleTask) gets the intent in onNewIntent, which
     * fetches the user's details again (event 265), and the "mine" tab shows them.
     */
    private void finishEdit() {
        // Opens MainActivity before finishing, so the user lands on the main screen rather than on
        // whatever was below this activity.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
