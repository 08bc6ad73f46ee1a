/*
 * Builds small views in code (an avatar, an icon-with-label item, a text row and a divider), sets
 * compound drawables with fixed sizes, switches visibility, and shows or hides the soft keyboard.
 * The visibility helpers write only when the visible or not-visible state actually changes.
 * setViewVisible, setViewShow and setViewVisibility all hide with GONE through setViewGone.
 */
package happy.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.huanle.live.R;

/**
 * View 工具类.
 *
 */
public class ViewUtils {

	/**
	 * The loaded image and the default-head placeholder both use FOCUS_CROP, so both crop to fill
	 * the view the same way.
	 */
	public static SimpleDraweeView createAvatarView(Context context) {
		SimpleDraweeView draweeView = new SimpleDraweeView(context);
		GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(context.getResources())
				.setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP)
				.setPlaceholderImage(R.drawable.defaulthead, ScalingUtils.ScaleType.FOCUS_CROP)
				.build();
		draweeView.setHierarchy(hierarchy);
		return draweeView;
	}

	/**
	 * capacity of icon-text.
	 * 图标文字条目生产
	 */
	public static LinearLayout createIconTextItem(Context context,
	                                              LayoutParams layoutParams,
	                                              String text,
	                                              Object res) {
		// The caller's layoutParams go on the container as given; the children are stacked
		// vertically and centered.
		LinearLayout genericItem = new LinearLayout(context);
		genericItem.setOrientation(LinearLayout.VERTICAL);
		genericItem.setGravity(Gravity.CENTER);
		genericItem.setLayoutParams(layoutParams);
		int[] attrs = new int[]{R.attr.selectableItemBackgroundBorderless};
		// Reads the theme's borderless selectable background as a ripple and recycles the
		// TypedArray once the drawable has been taken from it.
		TypedArray a = context.obtainStyledAttributes(attrs);
		Drawable rippleDrawable = a.getDrawable(0);

		genericItem.setBackground(rippleDrawable);
		a.recycle();

		ImageView iconView = new ImageView(context);
		// 50 dp is converted to pixels for the current density and used as both width and height.
		int iconWidth = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP,
				50,
				context.getResources().getDisplayMetrics()
		);
		LinearLayout.LayoutParams iconLP = new LinearLayout.LayoutParams(iconWidth, iconWidth);
		iconView.setLayoutParams(iconLP);

		// An Integer is taken as a drawable resource id and a Drawable is set directly; anything
		// else, null included, leaves the icon empty.
		if (res instanceof Integer) {
			iconView.setImageResource((Integer) res);
		} else if (res instanceof Drawable) {
			iconView.setImageDrawable((Drawable) res);
		}

		genericItem.addView(iconView);

		if (!TextUtils.isEmpty(text)) {
			AppCompatTextView textView = new AppCompatTextView(context);
			textView.setText(text);
			LinearLayout.LayoutParams textLP = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT
			);

			// 15 is in raw pixels, not dp. setTextSize(float) uses sp, so the label is 12 sp.
			textLP.topMargin = 15;
			textView.setTextSize(12f);
			textView.setTextColor(ContextCompat.getColor(context,R.color.white));
			textView.setLayoutParams(textLP);
			genericItem.addView(textView);
		}
		return genericItem;
	}

	/**
	 * capacity of text list item.
	 * 仅有文字的列表条目
	 */
	public static TextView createListItemView(Context context, String text) {
		TextView textView = new TextView(context);
		// Full width and 42 dp high; these are LinearLayout params, so they take effect under a
		// LinearLayout parent.
		textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 42)));
		textView.setBackgroundColor(ContextCompat.getColor(context,R.color.white));

		int[] attrs = new int[]{R.attr.selectableItemBackgroundBorderless};
		TypedArray a = context.obtainStyledAttributes(attrs);
		Drawable rippleDrawable = a.getDrawable(0);
		// View.setForeground exists only from API 23 on, so older devices show no ripple.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			textView.setForeground(rippleDrawable);
		}
		a.recycle();
		textView.setText(text);
		textView.setTextColor(ContextCompat.getColor(context,R.color.black));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		textView.setCompoundDrawablePadding(DensityUtil.dp2px(context, 8));
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setPadding(DensityUtil.dp2px(context, 16),
				0,
				DensityUtil.dp2px(context, 13),
				0);
		return textView;
	}

	public static void setDrawableLeftWithArrow(TextView textView, Drawable leftDrawable) {
		if (textView == null)
			return;

		// setCompoundDrawables draws with bounds already set, so each drawable gets explicit
		// bounds first: a 20 dp square icon and a 5 by 8 dp arrow. A null icon leaves only the
		// arrow.
		int iconWidth = DensityUtil.dp2px(textView.getContext(), 20);
		if(leftDrawable!=null){leftDrawable.setBounds(0,0, iconWidth, iconWidth);}

		Drawable rightDrawable = ContextCompat.getDrawable(textView.getContext(), R.drawable.profile_enter);
		if (rightDrawable != null) {
			rightDrawable.setBounds(0, 0,
					DensityUtil.dp2px(textView.getContext(), 5),
					DensityUtil.dp2px(textView.getContext(), 8)
			);
		}
		textView.setCompoundDrawables(leftDrawable, null, rightDrawable, null);
	}

	public static void setDrawableLeft(TextView textView, Drawable leftDrawable) {
		if (textView == null)
			return;

		// Same 20 dp icon bounds as above; passing null for the other sides clears any drawables
		// already there.
		int iconWidth = DensityUtil.dp2px(textView.getContext(), 20);
		if(leftDrawable!=null){leftDrawable.setBounds(0,0, iconWidth, iconWidth);}

		textView.setCompoundDrawables(leftDrawable, null, null, null);
	}

	/**
	 * Writes only when the current visibility disagrees with the request. A view that is INVISIBLE
	 * and asked to hide stays INVISIBLE, because it already counts as not visible; a GONE view
	 * asked to show becomes VISIBLE.
	 */
	public static void setViewGone(View view, boolean visible) {
		if (view == null)
			return;

		if((view.getVisibility() == View.VISIBLE) != visible)
			view.setVisibility(!visible ? View.GONE : View.VISIBLE);
	}

	public static void setViewVisible(View view, boolean visible) {
		setViewGone(view, visible);
	}

	public static void setViewShow(View view, boolean visible) {
		setViewGone(view, visible);
	}

	public static void setViewVisibility(View view, boolean visible) {
		setViewGone(view, visible);
	}

	/**
	 * Same rule, but it hides with INVISIBLE, so a GONE view asked to hide stays GONE.
	 */
	public static void setViewInvisible(View view, boolean visible) {
		if (view == null)
			return;

		if((view.getVisibility() == View.VISIBLE) != visible)
			view.setVisibility(!visible ? View.INVISIBLE : View.VISIBLE);
	}

	public static void showKeyboard(View view) {
		if (view == null)
			return;

		InputMethodManager inputMgr =
				(InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMgr != null) {
			// The view takes focus first, because the input method attaches to the focused view.
			view.requestFocus();
			inputMgr.showSoftInput(view, 0);
		}
	}

	/**
	 * Returns true only for an EditText when the point lies outside its window rectangle; edges
	 * count as outside because the comparisons are strict. The event's X and Y are compared as
	 * they are, so they must already be window coordinates.
	 */
	public static boolean isTouchOutsideEditText(View view, MotionEvent event) {
		if (view instanceof EditText) {
			int[] location;
				location = new int[]{0, 0};
				view.getLocationInWindow(location);
			int left = location[0],
					top = location[1],
					bottom = top + view.getHeight(),
					right = left + view.getWidth();
			if (!(event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom)) {
				return true;
			}
		}
		return false;
	}

	public static void hideKeyboard(View pView) {
		if (pView == null)
			return;

		InputMethodManager imm =
				(InputMethodManager) pView.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// The window token tells the input method which window's keyboard to close; flags of 0
			// place no condition on hiding it.
			imm.hideSoftInputFromWindow(pView.getWindowToken(), 0);
		}
	}

	public static void hideKeyboardForActivity(Activity pActivity) {
		if (pActivity == null) return;
		// peekDecorView returns null before the window's decor exists; in that case nothing is
		// hidden.
		View view = pActivity.getWindow().peekDecorView();
		InputMethodManager inputManager =
				(InputMethodManager) pActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputManager != null && view != null)
			inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static View createDivider(Context context, @ColorRes int colorRes) {
		TextView divider = new TextView(context);
		// A full-width, 1 dp high view filled with the given color resource.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 1));
		divider.setLayoutParams(params);
		divider.setBackgroundColor(context.getResources().getColor(colorRes));
		return divider;
	}

}
