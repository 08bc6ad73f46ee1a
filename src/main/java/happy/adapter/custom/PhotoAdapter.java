/*
 * Album grid: each PhotoInfo is bound to item_photo, and a null item is drawn as the add button,
 * whose click goes through the adapter's child-click listener. In edit mode, checkboxes show and
 * taps toggle photos in the selected list; otherwise taps go to onPhotoClickListener together with
 * a lock flag. setEditMode and setAllSelected reset the selection, and getSelectedIds and
 * removeSelected act on it. getPhotoCount counts only non-null items.
 */
package happy.adapter.custom;

import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.huanle.live.R;

import happy.entity.PhotoInfo;
import happy.entity.PhotoLimitInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 1v1 相册格子。A null item is the add-photo cell (a child click); other cells open the photo, or
 * toggle its selection in edit mode. In a list without the add cell, photos from index showNum on
 * are locked.
 */
public class PhotoAdapter extends BaseQuickAdapter<PhotoInfo, BaseViewHolder> {
    private boolean editMode;
    private int showNum;
    /**
     * Holds PhotoInfo objects, so contains and remove depend on PhotoInfo's equality.
     */
    private List<PhotoInfo> selected = new ArrayList<>();
    private OnPhotoClickListener onPhotoClickListener;

    public interface OnPhotoClickListener {
        void onPhotoClick(PhotoInfo photoInfo, PhotoLimitInfo currentLimit, int position, boolean lockfalg);
    }

    public PhotoAdapter(List<PhotoInfo> data) {
        super(R.layout.item_photo, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final PhotoInfo item) {
        // Exactly one of the add view and the image is visible in each cell.
        helper.setVisible(R.id.photo_add, item == null);
        helper.setVisible(R.id.photo_image, item != null);
        if (item == null) {
            helper.addOnClickListener(R.id.photo_add);
            helper.setVisible(R.id.photo_lock, false);
            helper.setVisible(R.id.photo_check, false);
            return;
        }
        final int position = helper.getAdapterPosition();
        // When the first item is the add cell nothing is locked; otherwise, with showNum 3,
        // positions 0 to 2 are open and 3 onward are locked. While showNum is still 0, every photo
        // is locked.
        final boolean lock = getData().get(0) != null && position >= showNum;
        ((SimpleDraweeView) helper.getView(R.id.photo_image)).setImageURI(item.picUrl);
        helper.setVisible(R.id.photo_lock, lock);
        helper.setVisible(R.id.photo_check, editMode);
        ((CheckBox) helper.getView(R.id.photo_check)).setChecked(selected.contains(item));
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    // Toggle: remove succeeds for a selected photo; otherwise the photo is added.
                    if (!selected.remove(item)) selected.add(item);
                    notifyItemChanged(position);
                } else if (onPhotoClickListener != null) {
                    // Locked photos still reach the listener, which gets the lock flag and a null
                    // limit.
                    onPhotoClickListener.onPhotoClick(item, null, position, lock);
                }
            }
        });
    }

    public void setOnPhotoClickListener(OnPhotoClickListener listener) {
        onPhotoClickListener = listener;
    }

    public void setShowNum(int showNum) {
        this.showNum = showNum;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Entering or leaving edit mode drops any selection.
        selected.clear();
        notifyDataSetChanged();
    }

    public void setAllSelected(boolean all) {
        selected.clear();
        if (all) {
            for (PhotoInfo info : getData()) {
                // The add cell is never selected.
                if (info != null) selected.add(info);
            }
        }
        notifyDataSetChanged();
    }

    /** ids of the selected photos, comma separated; empty when none is selected */
    public String getSelectedIds() {
        StringBuilder ids = new StringBuilder();
        for (PhotoInfo info : selected) {
            // A comma goes only between ids, e.g. ids 5, 9 and 12 give "5,9,12".
            if (ids.length() > 0) ids.append(',');
            ids.append(info.idd);
        }
        return ids.toString();
    }

    public void removeSelected() {
        // Removes the selected photos from the adapter's data by equality, then clears the
        // selection.
        getData().removeAll(selected);
        selected.clear();
        notifyDataSetChanged();
    }

    public int getPhotoCount() {
        int count = 0;
        for (PhotoInfo info : getData()) {
            if (info != null) count++;
        }
        return count;
    }
}
