/*
 * Holds an inflated list-item layout and caches its child views by id, so repeated lookups skip
 * findViewById. The holder is stored as the root view's tag, and get reuses it when an adapter
 * passes back a recycled convertView, updating only the position. Each setter looks up a child
 * through getView, applies one property and returns the holder, so calls can be chained.
 */
package happy.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Viewholder，用于简单的列表项 复用
 */
public class ViewHolder {

    /**
     * Child views keyed by view id, filled in lazily by getView.
     */
    private SparseArray<View> views;
    private View convertView;

    private int position;

    private int layoutId;
    private String tag;
    private Context context;

    public ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.context = context;
        this.layoutId = layoutId;
        this.position = position;
        this.views = new SparseArray<View>();
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);// 关联布局文件
        // Stores the holder in the root's tag so get can recover it from a recycled row. The
        // root's tag must therefore not be replaced later.
        convertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId,
            int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        // Expects a convertView created by this class. A view whose tag is not a ViewHolder causes
        // a ClassCastException, and layoutId is not compared.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.position = position;
        return holder;
    }

    public int getPosition() {
        return position;
    }
    public int getLayoutId() {
        return layoutId;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }

    /**
     * Stores a string on the holder itself, separate from any view tag.
     */
    public void setTag4(String tag) {
        this.tag = tag;
    }

    public String getTag() {return tag;}

    public View getConvertView() {
        return convertView;
    }

    /** 设置TextView的值 */
    public ViewHolder setText3(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    /** 设置ImageView根据资源 */
    public ViewHolder setImageResource3(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public ViewHolder setImageUrl(int viewId, String url) {
        View view = getView(viewId);

        if (!TextUtils.isEmpty(url) && !url.startsWith("http"))
            url = "https://".concat(url);

        // Only a SimpleDraweeView with a non-empty URL is passed to a_2.b. Any other view, or an
        // empty URL, leaves the view untouched.
        if (view instanceof SimpleDraweeView) {
            if (!TextUtils.isEmpty(url)) {
                com.facebook.fresco.a.a_2.b((SimpleDraweeView) view, url);
            }

        }
        return this;
    }

    /**
     * 设置imgeview的url
     * 
     * @param viewId
     * @param url
     *            url地址
     */
    public ViewHolder setImageUrl(int viewId, String url, int width, int height) {
        // Unlike the two-argument version, this casts the view straight to SimpleDraweeView and
        // resizes it before calling a_2.b, even when the URL is empty.
        SimpleDraweeView view = getView(viewId);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = width;
        lp.height = height;
        if (!TextUtils.isEmpty(url) && !url.startsWith("http"))
            url = "https://".concat(url);
        view.setLayoutParams(lp);
        com.facebook.fresco.a.a_2.b(view, url);
        return this;
    }

    /** 设置ImageView的值Bitmap */
    public ViewHolder setImageBitmap3(int viewId, Bitmap bm) {
        ImageView view = getView(viewId);
        view.setImageBitmap(bm);
        return this;
    }

    /** 设置ImageView的值Drawable */
    public ViewHolder setImageDrawable3(int viewId, Drawable drawable) {
        ImageView view = getView(viewId);
        view.setImageDrawable(drawable);
        return this;
    }

    /** 按照ID为图片设置背景 */
    public ViewHolder setBackgroundColor3(int viewId, int color) {
        View v = getView(viewId);
        v.setBackgroundColor(color);
        return this;
    }

    /** 按照ID为资源设置背景 */
    public ViewHolder setBackgroundResource2(int viewId, int backgroundRes) {
        View v = getView(viewId);
        v.setBackgroundResource(backgroundRes);
        return this;
    }

    /** 按照ID设置文本颜色 */
    public ViewHolder setTextColor3(int viewId, int textColor) {
        TextView view = getView(viewId);
        view.setTextColor(textColor);
        return this;
    }

    public ViewHolder setTextColorRes(int viewId, int textColorRes) {
        TextView view = getView(viewId);
        view.setTextColor(context.getResources().getColor(textColorRes));
        return this;
    }

    /** 按照ID为View设置透明度 */
    @SuppressLint("NewApi")
    public ViewHolder setAlpha3(int viewId, float value) {
        // Views have no setAlpha before Honeycomb, so a zero-length AlphaAnimation with fillAfter
        // holds the value instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            AlphaAnimation alpha = new AlphaAnimation(value, value);
            alpha.setDuration(0);
            alpha.setFillAfter(true);
            getView(viewId).startAnimation(alpha);
        } else {
            getView(viewId).setAlpha(value);
        }
        return this;
    }

    /** 设置view高度 */
    public ViewHolder setHeight(int viewId, int heightPx) {
        View v = getView(viewId);
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.height = heightPx;
        v.setLayoutParams(params);
        return this;
    }

    /** 按照ID为View设置可见性 */
    public ViewHolder setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        // Hidden views use GONE, so they also give up their layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /** 为TextView添加链接 */
    public ViewHolder linkify(int viewId) {
        TextView view = getView(viewId);
        Linkify.addLinks(view, Linkify.ALL);
        return this;
    }

    /** 设置TextView文本样式 */
    public ViewHolder setTypeface(Typeface typeface, int... viewIds) {
        for (int viewId : viewIds) {
            TextView view = getView(viewId);
            view.setTypeface(typeface);
            // ORs in subpixel text positioning and keeps the other paint flags.
            view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
        return this;
    }

    /** 按照ID设置进度条 */
    public ViewHolder setProgress3(int viewId, int progress) {
        ProgressBar view = getView(viewId);
        view.setProgress(progress);
        return this;
    }

    /** 按照ID设置进度条 */
    public ViewHolder setProgressWithMax(int viewId, int progress, int max) {
        ProgressBar view = getView(viewId);
        // The max is set first because ProgressBar clamps progress to the current max. With max
        // 100, setting progress 150 before raising max to 200 would leave progress at 100.
        view.setMax(max);
        view.setProgress(progress);
        return this;
    }

    /** 按照ID设置进度条 */
    public ViewHolder setMax3(int viewId, int max) {
        ProgressBar view = getView(viewId);
        view.setMax(max);
        return this;
    }

    /** 按照ID设置星星条 */
    public ViewHolder setRating3(int viewId, float rating) {
        RatingBar view = getView(viewId);
        view.setRating(rating);
        return this;
    }

    public ViewHolder setRatingWithMax(int viewId, float rating, int max) {
        RatingBar view = getView(viewId);
        // Uses the same order as setProgressWithMax, so the old max does not limit the rating.
        view.setMax(max);
        view.setRating(rating);
        return this;
    }

    /** 按照ID为图片设置TAG标签 */
    public ViewHolder setTag3(int viewId, Object tag) {
        View view = getView(viewId);
        view.setTag(tag);
        return this;
    }

    /** 按照ID为图片根据键设置tag标签 */
    public ViewHolder setTagWithKey(int viewId, int key, Object tag) {
        View view = getView(viewId);
        // View.setTag with a key requires an application resource id as the key and throws
        // IllegalArgumentException otherwise.
        view.setTag(key, tag);
        return this;
    }

    /** 按照ID设置CheckBox的状态 */
    public ViewHolder setChecked3(int viewId, boolean checked) {
        // Throws ClassCastException if the view does not implement Checkable.
        Checkable view = (Checkable) getView(viewId);
        view.setChecked(checked);
        return this;
    }

    /** 按照ID为view添加单击事件 */
    public ViewHolder setOnClickListener3(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    /** 按照ID为view添加触摸事件 */
    public ViewHolder setOnTouchListener3(int viewId, View.OnTouchListener listener) {
        View view = getView(viewId);
        view.setOnTouchListener(listener);
        return this;
    }

    /** 按照ID为view添加长按事件 */
    public ViewHolder setOnLongClickListener3(int viewId, View.OnLongClickListener listener) {
        View view = getView(viewId);
        view.setOnLongClickListener(listener);
        return this;
    }
}
