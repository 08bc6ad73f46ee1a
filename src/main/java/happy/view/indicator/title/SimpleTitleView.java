/*
 * Single-line, centered tab title that switches its text color between a normal and a selected
 * color resource as the container selects and deselects it; all four of its content bounds report
 * zero.
 */
package happy.view.indicator.title;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

public class SimpleTitleView extends AppCompatTextView implements ContentBoundsProvider {
    /**
     * Both fields hold color resource ids, resolved through ContextCompat each time they are
     * applied.
     */
    private int selectedColor;
    private int normalColor;

    public SimpleTitleView(Context context) {
        this(context, null, 0);
    }

    public SimpleTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setSingleLine();
        // Long titles are cut in the middle so they stay on one line.
        setEllipsize(TextUtils.TruncateAt.MIDDLE);
    }

    public void setSelectedColor(int selectedColor) {
        // Only stored; the selected color appears at the next onPageSelected.
        this.selectedColor = selectedColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        // Applied at once, so a newly set up title starts in the normal color.
        setTextColor(ContextCompat.getColor(getContext(), normalColor));
    }

    @Override
    public void onPageSelected(int index, int totals, int rawTotals) {
        setTextColor(ContextCompat.getColor(getContext(), selectedColor));
        // The view's selected state is toggled along with the color.
        setSelected(true);
    }

    @Override
    public void onPageDeselected(int index, int rawTotals) {
        setTextColor(ContextCompat.getColor(getContext(), normalColor));
        setSelected(false);
    }

    @Override
    public void onPageScrolled(int i, int i1, float v, boolean b) {

    }

    @Override
    public void onPageScrollEnd(int i, int i1, float v, boolean b) {

    }

	@Override
	public int getContentLeft() {
		// These zero bounds flow into the container's position data as this title's content
		// bounds.
		return 0;
	}

	@Override
	public int getContentTop() {
		return 0;
	}

	@Override
	public int getContentRight() {
		return 0;
	}

	@Override
	public int getContentBottom() {
		return 0;
	}
}
