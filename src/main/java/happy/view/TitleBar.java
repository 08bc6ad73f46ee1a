/*
 * Binds to a title-bar layout inside a given FrameLayout. It sets the centered title and can
 * reveal the left button, and it exposes the views so callers can customize them.
 */
package happy.view;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huanle.live.R;

public class TitleBar {

	private FrameLayout root;
	private TextView titleText;
	private AppCompatImageView leftButton;
	private AppCompatTextView rightButton;

	public TitleBar(FrameLayout root, String titleString,
			boolean leftButtonVisibility) {
		super();

		this.root = root;
		initViews(titleString, leftButtonVisibility);
	}

	private void initViews(String title, boolean leftBtnVisibility) {
		// With a null root nothing is looked up, so all four getters return null.
		if (root == null) {
			return;
		}

		titleText = (TextView) root.findViewById(R.id.title_center_text);
		leftButton = (AppCompatImageView) root.findViewById(R.id.title_left_btn);
		rightButton = (AppCompatTextView) root.findViewById(R.id.title_right_btn);

		// A null or empty title leaves the layout's own text.
		if (title != null && !"".equals(title)) {
			titleText.setText(title);
		}
		// The left button is only ever made visible here, never hidden.
		if (leftBtnVisibility)
			leftButton.setVisibility(View.VISIBLE);
	}

	public TextView getTitleText() {
		return titleText;
	}

	public AppCompatImageView getLeftButton() {
		return leftButton;
	}

	public AppCompatTextView getRightButton() {
		return rightButton;
	}

	public View getRoot() {
		return root;
	}

}
