// Stand-in for the app's image tab title of MagicIndicator (not served): an icon loaded from a URL before a title
// text shown in the normal or the selected colour.
package com.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class ImagePagerTitleView extends LinearLayout implements IPagerTitleView {
    private final SimpleDraweeView imageView;
    private final TextView textView;
    private int normalColor, selectedColor;

    public ImagePagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int size = (int) (18 * context.getResources().getDisplayMetrics().density);
        setPadding(size / 2, 0, size / 2, 0);
        imageView = new SimpleDraweeView(context);
        textView = new TextView(context);
        textView.setSingleLine();
        addView(imageView, new LayoutParams(size, size));
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setImageUrl(String url) {
        imageView.setImageURI(url);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setTextSize(int unit, float size) {
        textView.setTextSize(unit, size);
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        textView.setTextColor(selectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        textView.setTextColor(normalColor);
    }
}
