/*
 * Popup whose rows are built in code: two checkboxes bound to boolean keys in the Setting
 * preferences and, only for an anchor inside a LiveShowActivity, three action rows that call into
 * that activity. Each checkbox writes its key on every toggle, so there is no separate save step.
 * Action rows dismiss the popup before running their action. show measures the content first so it
 * can place the popup above its anchor.
 */
package happy.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import happy.LiveShowActivity;
import happy.entity.AVConfig;

/**
 * 直播间设置 menu of the chat bar: switches for gift effects and for the chat filter, kept in the
 * "Setting" preferences the room reads when it starts; the anchor also gets the camera controls
 * (beauty dialog, mirror, switch camera).
 */
public class GiftMenu extends PopupWindow {

    private static final String PREFS = "Setting";

    public GiftMenu(Context context) {
        super(context);
        // Mode 0 opens the preferences as private to the app.
        SharedPreferences sp = context.getSharedPreferences(PREFS, 0);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xCC000000);
        layout.addView(option(context, sp, "礼物特效", "liveGiftEffect"));
        layout.addView(option(context, sp, "只看主播相关消息", "msgFilterNew"));
        // The cast needs the context to be the room activity; anywhere else, even an anchor sees
        // only the two switches.
        if (AVConfig.isAnchor && context instanceof LiveShowActivity) {
            final LiveShowActivity room = (LiveShowActivity) context;
            layout.addView(action(context, "美颜", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    room.roomView.showBeautyDialog(room);
                }
            }));
            layout.addView(action(context, "镜像", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    room.toggleMirror();
                }
            }));
            layout.addView(action(context, "切换摄像头", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    room.switchCamera();
                }
            }));
        }
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The transparent background, together with outside-touchable and focusable, lets a touch
        // outside or the back key close the popup.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    private CheckBox option(Context context, final SharedPreferences sp, String text, final String key) {
        CheckBox box = new CheckBox(context);
        box.setText(text);
        box.setTextColor(Color.WHITE);
        // A key that was never written reads as true, so both switches start out on.
        box.setChecked(sp.getBoolean(key, true));
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // apply updates the in-memory value at once and writes to disk in the background,
                // so a later read in the same process already sees the change.
                sp.edit().putBoolean(key, isChecked).apply();
            }
        });
        return box;
    }

    /** a row that closes the menu and runs its action */
    private TextView action(Context context, String text, final View.OnClickListener click) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setTextColor(Color.WHITE);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the menu first, then runs the action, such as opening the beauty dialog
                // or switching the camera.
                dismiss();
                click.onClick(v);
            }
        });
        return row;
    }

    /** opens above the button */
    public void show(View anchor) {
        View content = getContentView();
        // Measuring with UNSPECIFIED gives the content's natural height before the popup is shown.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // showAsDropDown places the popup's top at the anchor's bottom. Shifting up by the anchor
        // height plus the content height puts the popup's bottom on the anchor's top; an anchor of
        // 40 px and content of 120 px give an offset of -160.
        showAsDropDown(anchor, 0, -anchor.getHeight() - content.getMeasuredHeight());
    }
}
