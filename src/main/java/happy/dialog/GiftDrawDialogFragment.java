/*
 * Runs a full-screen dialog where the user draws a gift as a pattern of points on a canvas, then
 * sends it to a recipient in a live show. onCreate reads the gift and recipient from the
 * arguments. initDialog then binds the views, starts the async bitmap load and fills the template
 * point lists from stored JSON. Tapping a template icon sets selectedType and passes that
 * template's points to the canvas. The canvas reports each change in point count back through a
 * callback, which updates the hint, the counter text and the send button. Sending serializes the
 * drawn points with the canvas size and hands them to the host activity.
 */
package happy.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.dialog.CustomDialogFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huanle.live.R;

import happy.LiveShowActivity;
import happy.application.AppConstants;
import happy.entity.GiftItems;
import happy.entity.GiftPosition;
import happy.entity.giftdata.GiftArrayIndex;
import happy.event.Status;
import happy.util.BitmapUtils;
import happy.util.ConfigManager;
import happy.util.DensityUtil;
import happy.util.ToastUtils;
import happy.util.prefs.UserPrefs;
import happy.view.CustomView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;

public class GiftDrawDialogFragment extends CustomDialogFragment implements View
		.OnClickListener {

	private CustomView drawView;
	private TextView clearButton, sendButton, saveButton, numberText;
	private ImageView backButton, hintIcon, luckIcon, loveIcon, diamondIcon, user1Icon, user2Icon;
	private int toIdx;
	private String toName;
	private String giftType, giftId, giftImg, giftName;
	private String itemPicRootUrl;
	private Bitmap bitmap;
	private int itemValue;
	/**
	 * Drawing threshold: sending is enabled only once the canvas reports at least this many
	 * points, and the counter text switches to the total-cost message at that count.
	 */
	private static int maxDrawCount = 50;
	/**
	 * Template points from the shared position file, stored as fractions of the canvas size and
	 * scaled by toPixelPoints before use.
	 */
	private ArrayList<PointF> luckPoints = new ArrayList<>();
	private ArrayList<PointF> lovePoints = new ArrayList<>();
	private ArrayList<PointF> diamondPoints = new ArrayList<>();
	/**
	 * Per-user custom templates, loaded from and saved to files keyed by the user idx; these go to
	 * the canvas without scaling.
	 */
	private ArrayList<PointF> user1Points = new ArrayList<>();
	private ArrayList<PointF> user2Points = new ArrayList<>();
	/**
	 * Reused output buffer of toPixelPoints; each call clears and refills this same list instance.
	 */
	private ArrayList<PointF> drawnPoints = new ArrayList<>();
	private List<GiftPosition> giftPositions;
	private List<View> templateIcons;
	private int selectedType = 0; // 当前模板：1 一箭穿心，2 666，3 钻石，4/5 自定义模板（可保存）


	/**
	 * Packs the gift fields into arguments that onCreate reads back; Integer.parseInt throws
	 * NumberFormatException if the item value is not a plain integer.
	 */
	public static GiftDrawDialogFragment newInstance(GiftItems.ItemBean item, int toIdx, String
			toName) {
		GiftDrawDialogFragment fragment = new GiftDrawDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putString("gift_type", item.getTypeDB());
		bundle.putString("gift_id", item.getIndex());
		bundle.putString("gift_img", item.getMobilepicname());
		bundle.putString("gift_name", item.getItemname());
		bundle.putInt("to_idx", toIdx);
		bundle.putString("to_name", toName);
		bundle.putInt("item_value", Integer.parseInt(item.getItemvalue()));
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.app_gift_draw_layout;
	}

	/**
	 * Relies on onCreate having already set itemPicRootUrl and the gift fields; it binds all
	 * clickable views to this fragment, then loads the gift bitmap and the saved template points.
	 */
	@Override
	protected void initDialog(Dialog dialog) {
		drawView = (CustomView) dialog.findViewById(R.id.custom_view);
		clearButton = (TextView) dialog.findViewById(R.id.tv_clear);
		sendButton = (TextView) dialog.findViewById(R.id.tv_send);
		saveButton = (TextView) dialog.findViewById(R.id.tv_save);
		backButton = (ImageView) dialog.findViewById(R.id.btn_back);
		numberText = (TextView) dialog.findViewById(R.id.tv_number);
		hintIcon = (ImageView) dialog.findViewById(R.id.iv_hint);
		luckIcon = (ImageView) dialog.findViewById(R.id.iv_luck);
		loveIcon = (ImageView) dialog.findViewById(R.id.iv_love);
		diamondIcon = (ImageView) dialog.findViewById(R.id.iv_diamond);
		user1Icon = (ImageView) dialog.findViewById(R.id.iv_user1);
		user2Icon = (ImageView) dialog.findViewById(R.id.iv_user2);
		clearButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		luckIcon.setOnClickListener(this);
		loveIcon.setOnClickListener(this);
		diamondIcon.setOnClickListener(this);
		user1Icon.setOnClickListener(this);
		user2Icon.setOnClickListener(this);
		templateIcons = new ArrayList<>();
		templateIcons.add(luckIcon);
		templateIcons.add(loveIcon);
		templateIcons.add(diamondIcon);
		templateIcons.add(user1Icon);
		templateIcons.add(user2Icon);
		// The full image URL is the configured root plus the gift's mobile picture name, with no
		// separator added.
		loadGiftImage(itemPicRootUrl + giftImg);
		loadSavedPoints();
	}

	/**
	 * Requests the bitmap asynchronously and, when it arrives, passes it to the canvas; a null
	 * bitmap dismisses the dialog. The counter text and the count callback are set up right away,
	 * without waiting for the load.
	 */
	private void loadGiftImage(String giftImg) {
		Log.i("MDY", "initGift=" + giftImg);
		com.facebook.fresco.a.a_2.a(context, giftImg, new com.facebook
				.fresco.a.d.b_2<android.graphics.Bitmap>
				() {

			@Override
			public void a(Bitmap b) {
				if (b == null) {
					dismiss();
				}
				bitmap = b;
				drawView.setGiftBitmap(bitmap, true);
			}

		});
		hintIcon.setVisibility(View.VISIBLE);
		numberText.setText(getString(R.string.app_string_draw_gift_number, 0, giftName,
				maxDrawCount));
		// Example: with itemValue 10, a count of 30 shows "30 of 50" and keeps send disabled; a
		// count of 50 enables send and shows the end message with total 10 * 50 = 500.
		drawView.setDrawNumberCallBack(new CustomView.DrawNumberCallBack() {
			@Override
			public void onDrawNumber(int number) {
				hintIcon.setVisibility(number > 0 ? View.GONE : View.VISIBLE);
				setSendEnabled(number >= maxDrawCount);
				// An empty canvas on a custom template shows a note that the template can be
				// saved, in place of the counter.
				if ((selectedType == 4 || selectedType == 5) && number == 0) {
					numberText.setText("此为自定义礼物模板，可保存下次使用");
				} else {
					if (number < maxDrawCount) {
						numberText.setText(getString(R.string.app_string_draw_gift_number, number,
								giftName, maxDrawCount));
					} else {
						numberText.setText(getString(R.string.app_string_draw_gift_end, number,
								giftName, itemValue * number));
					}
				}
			}
		});

	}

	/**
	 * Toggles both the enabled state and the background, so a disabled send button also looks
	 * disabled.
	 */
	private void setSendEnabled(boolean canSend) {
		sendButton.setEnabled(canSend);
		if (canSend)
			sendButton.setBackgroundResource(R.drawable.shape_draw_gift_textview_send);
		else
			sendButton.setBackgroundResource(R.drawable.shape_draw_gift_textview_enable);
	}

	private void setSaveEnabled(boolean canSend) {
		saveButton.setEnabled(canSend);
		if (canSend)
			saveButton.setBackgroundResource(R.drawable.shape_draw_gift_textview_clear);
		else
			saveButton.setBackgroundResource(R.drawable.shape_draw_gift_textview_enable);
	}

	/**
	 * Stretches the dialog window to fill the screen, centred, with the alpha animation; it does
	 * nothing if the dialog or window is not yet available.
	 */
	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		if (null == dialog)
			return;
		Window window = dialog.getWindow();

		if (null == window)
			return;
		WindowManager.LayoutParams params = window.getAttributes();
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
		window.setWindowAnimations(R.style.drawing_alpha_anim_style);
		DensityUtil.setupWindow(window);
	}

	/**
	 * Missing arguments leave the fields at their defaults: null strings and zero for toIdx and
	 * itemValue.
	 */
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		itemPicRootUrl = ConfigManager.getInstance(getContext()).getConfig()
				.getItemPicRootURL();
		if (getArguments() != null) {
			toIdx = getArguments().getInt("to_idx");
			toName = getArguments().getString("to_name");
			giftType = getArguments().getString("gift_type");
			giftId = getArguments().getString("gift_id");
			giftImg = getArguments().getString("gift_img");
			giftName = getArguments().getString("gift_name");
			itemValue = getArguments().getInt("item_value");
		}
	}

	/**
	 * Sends only when the host is LiveShowActivity and at least one point is drawn. The canvas's
	 * measured width and height are sent along with the points.
	 */
	private void sendGift() {
		if (getActivity() == null)
			return;
		if (getActivity() instanceof LiveShowActivity) {
			List<PointF> points = drawView.getGiftPointF();
			if (points == null || points.isEmpty())
				return;
			GiftArrayIndex giftArrayIndex = new GiftArrayIndex();
			giftArrayIndex.setLocation(points);
			giftArrayIndex.setDrawWidth(String.valueOf(drawView.getMeasuredWidth()));
			giftArrayIndex.setDrawHeight(String.valueOf(drawView.getMeasuredHeight()));
			String giftData = new Gson().toJson(giftArrayIndex);
			LiveShowActivity lActivity = (LiveShowActivity) getActivity();
			GiftItems.ItemBean item = new GiftItems.ItemBean();
			// The boolean overload flags the item as a drawn gift; the later String overload
			// attaches the serialized point data.
			item.setDrawGift(true);
			item.setIndex(giftId);
			item.setItemname(giftName);
			item.setMobilepicname(giftImg);
			item.setDrawGift(giftData);
			lActivity.sendGift(toIdx, item, drawView.getGiftSize());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				dismiss();
				break;
			case R.id.tv_clear:
				resetDrawing();
				break;
			case R.id.tv_save:
				// Saving does nothing on an empty canvas. The points are written only for
				// selectedType 4 or 5, but the success toast is shown for any type once points
				// exist.
				if (drawView.getGiftPointF().size() == 0) return;
				if (selectedType == 4) {
					user1Points.clear();
					user1Points.addAll(drawView.getGiftPointF());
					// The file name is the user idx followed by the slot's file name, so each user
					// has their own two slots.
					BitmapUtils.saveString(context, UserPrefs.getIdx() +
							AppConstants.getUserPoints1File(), new Gson().toJson
							(user1Points));
				} else if (selectedType == 5) {
					user2Points.clear();
					user2Points.addAll(drawView.getGiftPointF());
					BitmapUtils.saveString(context, UserPrefs.getIdx() +
							AppConstants.getUserPoints2File(), new Gson().toJson(user2Points));
				}
				ToastUtils.showToast("保存成功");
				break;
			// Each preset icon follows the same steps: check for points, mark the icon, disable
			// saving, record the type, then give the canvas the points scaled to its current size.
			case R.id.iv_luck:
				validatePoints(luckPoints, true);
				highlightSelected(v);
				setSaveEnabled(false);
				selectedType = 2;
				drawView.setTemplatePoints(toPixelPoints(luckPoints));
				break;
			case R.id.iv_love:
				validatePoints(lovePoints, true);
				highlightSelected(v);
				setSaveEnabled(false);
				selectedType = 1;
				drawView.setTemplatePoints(toPixelPoints(lovePoints));
				break;
			case R.id.iv_diamond:
				validatePoints(diamondPoints, true);
				highlightSelected(v);
				setSaveEnabled(false);
				selectedType = 3;
				drawView.setTemplatePoints(toPixelPoints(diamondPoints));
				break;
			// Custom slots clear the current drawing first and enable saving; their stored points
			// go to the canvas as they are.
			case R.id.iv_user1:
				validatePoints(user1Points, false);
				highlightSelected(v);
				resetDrawing();
				setSaveEnabled(true);
				selectedType = 4;
				drawView.setTemplatePoints(user1Points);
				break;
			case R.id.iv_user2:
				validatePoints(user2Points, false);
				highlightSelected(v);
				resetDrawing();
				setSaveEnabled(true);
				selectedType = 5;
				drawView.setTemplatePoints(user2Points);
				break;
			// The Status(1) event is posted and the dialog dismissed even when sendGift returned
			// early without sending.
			case R.id.tv_send:
				sendGift();
				EventBus.getDefault().post(new Status(1));
				dismiss();
				break;
		}
	}

	/**
	 * Only shows a toast when a preset list is empty; the caller carries on either way, so the
	 * canvas gets an empty template.
	 */
	private void validatePoints(List<PointF> points, boolean hasHit) {
		if (points.size() == 0 && hasHit) {
			ToastUtils.showToast("获取礼物信息异常");
		}
	}

	/**
	 * Shows the hint again, disables send and asks the canvas to clear its points.
	 */
	private void resetDrawing() {
		hintIcon.setVisibility(View.VISIBLE);
		setSendEnabled(false);
		drawView.clearDrawing();
	}

	/**
	 * Clears the image of all five template icons, then marks the tapped one with the selection
	 * drawable.
	 */
	private void highlightSelected(View v) {
		for (int i = 0; i < templateIcons.size(); i++) {
			if (templateIcons.get(i) != null)
				((ImageView) templateIcons.get(i)).setImageResource(0);
		}
		((ImageView) v).setImageResource(R.drawable.choose_template);
	}

	/**
	 * Fills the two custom lists from per-user files, then the three preset lists from the shared
	 * position file. Each list is only appended to, so it is filled once per dialog instance.
	 */
	private void loadSavedPoints() {
		String savePointsJson = BitmapUtils.readString(context,
				UserPrefs.getIdx() + AppConstants.getUserPoints1File());
		if (!TextUtils.isEmpty(savePointsJson)) {
			user1Points.addAll((List<PointF>) new Gson().fromJson(savePointsJson, new TypeToken<List<PointF>>() {
			}.getType()));
		}
		String saveJson2 = BitmapUtils.readString(context,
				UserPrefs.getIdx() + AppConstants.getUserPoints2File());
		if (!TextUtils.isEmpty(saveJson2)) {
			user2Points.addAll((List<PointF>) new Gson().fromJson(saveJson2, new TypeToken<List<PointF>>() {
			}.getType()));
		}
		String giftPostionJson = BitmapUtils.readString(context,
				AppConstants.getGiftPositionFile());
		// With no position file, the preset lists stay empty and tapping a preset shows the error
		// toast.
		if (TextUtils.isEmpty(giftPostionJson)) return;
		try {

			JSONObject jsonObj = new JSONObject(giftPostionJson);
			// The file must be a JSON object with a "point" array; if that key is missing,
			// optJSONArray returns null and the toString call throws into the catch below.
			JSONArray pointArray = jsonObj.optJSONArray("point");
			GiftPosition[] giftPositionArr = new Gson().fromJson(pointArray.toString(), GiftPosition[].class);
			giftPositions = Arrays.asList(giftPositionArr);
			List<GiftPosition.LocationBean> luckLocation = new ArrayList<>();
			List<GiftPosition.LocationBean> loveLocation = new ArrayList<>();
			List<GiftPosition.LocationBean> diamondLocation = new ArrayList<>();

			// Entries are matched by exact name; several entries with the same name have their
			// locations joined in file order.
			for (int i = 0; i < giftPositions.size(); i++) {
				if (giftPositions.get(i).getName().equals("666")) {
					luckLocation.addAll(giftPositions.get(i).getLocation());
				}
				if (giftPositions.get(i).getName().equals("一箭穿心")) {
					loveLocation.addAll(giftPositions.get(i).getLocation());
				}
				if (giftPositions.get(i).getName().equals("钻石")) {
					diamondLocation.addAll(giftPositions.get(i).getLocation());
				}
			}
			// The location values are cast to float to build PointF; they are not scaled here.
			for (int i = 0; i < luckLocation.size(); i++) {
				float x = (float) luckLocation.get(i).getX();
				float y = (float) luckLocation.get(i).getY();
				PointF pointF = new PointF(x, y);
				luckPoints.add(pointF);
			}
			for (int i = 0; i < loveLocation.size(); i++) {
				float x = (float) loveLocation.get(i).getX();
				float y = (float) loveLocation.get(i).getY();
				PointF pointF = new PointF(x, y);
				lovePoints.add(pointF);
			}
			for (int i = 0; i < diamondLocation.size(); i++) {
				float x = (float) diamondLocation.get(i).getX();
				float y = (float) diamondLocation.get(i).getY();
				PointF pointF = new PointF(x, y);
				diamondPoints.add(pointF);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 模板坐标为相对比例，按画布尺寸换算成像素坐标
	public List<PointF> toPixelPoints(List<PointF> points) {
		// Example: the fraction (0.5, 0.25) on an 800x600 canvas becomes (400, 150). Before layout
		// the measured size is 0, so every point maps to (0, 0).
		drawnPoints.clear();
		for (int i = 0; i < points.size(); i++) {
			PointF pointF = new PointF();
			pointF.x = points.get(i).x * drawView.getMeasuredWidth();
			pointF.y = points.get(i).y * drawView.getMeasuredHeight();
			drawnPoints.add(pointF);
		}
		return drawnPoints;
	}

	/**
	 * Releases the canvas's resources whenever the dialog goes away, whether by back, send or a
	 * failed bitmap load.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		drawView.release();
	}
}
