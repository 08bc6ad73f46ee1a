/*
 * Bottom sheet built entirely in code: a centered title over one row of icon cells, each reporting
 * its id to the listener when tapped. Title and items are kept in fields, so they can be set
 * before or after the view exists: onCreateView builds from everything stored so far, and later
 * calls update the live views directly. onStart makes the window transparent, full width and
 * bottom aligned, so only the white root shows.
 */
package com.base.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的条目选择框：标题 + 一行图标条目，点击条目回调其 id。
 * 标题和条目可在 show 之后设置，视图创建时补上。
 */
public class BottomItemDialogFragment extends DialogFragment {

    public interface OnItemClickListener {
        void onItemClick(int id);
    }

    private static class Item {
        int id;
        String label;
        /**
         * Holds either a Drawable or a boxed Integer resource id; addItemView picks the image
         * setter by runtime type.
         */
        Object icon;
    }

    private final List<Item> items = new ArrayList<>();
    private String title;
    private OnItemClickListener onItemClickListener;
    private TextView titleView;
    /**
     * Both view fields stay null until onCreateView runs; the setters use that to decide whether
     * to update the screen now or leave it to onCreateView.
     */
    private LinearLayout itemLayout;

    public void setTitle(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void addItem(int id, String label, int iconRes) {
        // The cast boxes the int so the call goes to the private Object overload instead of
        // recursing into this one.
        addItem(id, label, (Object) iconRes);
    }

    public void addItem(int id, String label, Drawable icon) {
        addItem(id, label, (Object) icon);
    }

    private void addItem(int id, String label, Object icon) {
        Item item = new Item();
        item.id = id;
        item.label = label;
        item.icon = icon;
        // The item is always recorded, so a view built later by onCreateView includes it as well.
        items.add(item);
        if (itemLayout != null) {
            addItemView(item);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        titleView = new TextView(getActivity());
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(0, 30, 0, 30);
        titleView.setText(title);
        root.addView(titleView);
        itemLayout = new LinearLayout(getActivity());
        itemLayout.setPadding(0, 0, 0, 30);
        root.addView(itemLayout);
        // Items added before the view existed are turned into cells here, in the order they were
        // added.
        for (Item item : items) {
            addItemView(item);
        }
        return root;
    }

    private void addItemView(final Item item) {
        LinearLayout cell = new LinearLayout(getActivity());
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(getActivity());
        if (item.icon instanceof Drawable) {
            icon.setImageDrawable((Drawable) item.icon);
        } else {
            // Anything that is not a Drawable is taken as the Integer stored by the int overload.
            icon.setImageResource((Integer) item.icon);
        }
        cell.addView(icon);
        TextView label = new TextView(getActivity());
        label.setText(item.label);
        cell.addView(label);
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so it may be set after the items are added;
                // with no listener a tap does nothing.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(item.id);
                }
            }
        });
        // Width 0 with weight 1 splits the row evenly: with three items each cell takes a third of
        // the width.
        itemLayout.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
