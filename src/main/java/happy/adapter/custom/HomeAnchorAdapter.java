/*
 * Feeds a ListView of room users: each row shows an avatar, a nickname with a level badge, and a
 * mic icon plus green avatar border only for the user whose uid equals myUid. Rows reuse
 * AnchorViewHolder through the view tag. Tapping an avatar posts message 1282 with that user's uid
 * to the handler given to the four-argument constructor.
 */
package happy.adapter.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.huanle.live.R;

import happy.entity.RoomUserSimpleInfo;
import happy.util.AppUtils;
import happy.util.ImageUrlUtil;
import happy.util.LogUtil;
import happy.view.MarqueeTextView;

import java.util.ArrayList;
import java.util.List;

public class HomeAnchorAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * The constructors copy the given users into this list, while setUsers swaps in the caller's
     * list itself and getUsers hands out the live list, so outside changes show up on the next
     * getView; neither setter notifies the view.
     */
    private List<RoomUserSimpleInfo> users = new ArrayList<RoomUserSimpleInfo>();
    private Handler handler;
    /**
     * Uid whose row gets the mic icon; 0 until setMyUid is called when the two-argument
     * constructor is used.
     */
    private int myUid;
    private int screenWidth;

    public HomeAnchorAdapter(Context context, Handler handler, List<RoomUserSimpleInfo> users, int uid) {
        this.context = context;
        this.handler = handler;
        this.users.addAll(users);
        this.myUid = uid;
        inflater = LayoutInflater.from(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Screen width is only read here; the two-argument constructor leaves it 0.
        screenWidth = wm.getDefaultDisplay().getWidth();
    }

    /**
     * Leaves handler null, so avatar clicks send nothing.
     */
    public HomeAnchorAdapter(Context context, List<RoomUserSimpleInfo> users) {
        this.context = context;
        this.users.addAll(users);
        inflater = LayoutInflater.from(context);
    }

    public void setMyUid(int uid) {
        this.myUid = uid;
    }

    public List<RoomUserSimpleInfo> getUsers() {
        return users;
    }

    public void setUsers(List<RoomUserSimpleInfo> users) {
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int i) {
        return users.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        AnchorViewHolder holder;
        if (view == null) {
            holder = new AnchorViewHolder();
            // Inflated with a null parent, so root layout params in the XML are not applied.
            view = inflater.inflate(R.layout.home_achor_item, null);
            holder.micIcon = (ImageView) view.findViewById(R.id.mic);
            holder.avatar = (SimpleDraweeView) view.findViewById(R.id.head_image);
            holder.nickname = (MarqueeTextView) view.findViewById(R.id.nikename);
            view.setTag(holder);
        } else {
            holder = (AnchorViewHolder) view.getTag();
        }
        // Skips binding for an index past the list, which leaves a recycled row showing its
        // previous user.
        if (!users.isEmpty() && users.size() > i) {
            bindViewHolder(holder, i);
        }
        return view;
    }

    private void bindViewHolder(AnchorViewHolder holder, int i) {
        RoomUserSimpleInfo user = users.get(i);
        // Both branches set the border and mic state, so a recycled row never keeps the previous
        // user's values.
        if (myUid == user.uid) {
            ((GenericDraweeHierarchy) holder.avatar.getHierarchy()).getRoundingParams().setBorderColor(context.getResources().getColor(R.color.green_light));
            holder.micIcon.setVisibility(View.VISIBLE);
        } else {
            ((GenericDraweeHierarchy) holder.avatar.getHierarchy()).getRoundingParams().setBorderColor(context.getResources().getColor(R.color.white));
            holder.micIcon.setVisibility(View.GONE);
        }
        holder.nickname.setText(user.nickname);
        Drawable drawable = AppUtils.getLevelDrawable(context, user.baseLevel);
        if (drawable != null) {
            // setCompoundDrawables draws nothing for a drawable without bounds, so they are set to
            // the intrinsic size; a null drawable leaves the previous badge in place.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            holder.nickname.setCompoundDrawables(drawable, null, null, null);
        }
        String url = ImageUrlUtil.toImageUrl(user.headurl);
        LogUtil.log("photo: " + url);

        com.facebook.fresco.a.a_2.c(holder.avatar, url.trim());

        // A new listener per bind captures this row's uid, so reused rows report the user they
        // currently show.
        holder.avatar.setOnClickListener(new UserClickListener(user.uid));
    }

    class UserClickListener implements View.OnClickListener {
        int uid;

        public UserClickListener(int uid) {
            this.uid = uid;
        }

        @Override
        public void onClick(View v) {
            // Sends message 1282 with the clicked uid as arg1; handler is set only by the
            // four-argument constructor, so with the other one the click sends nothing.
            if (handler != null) {
                handler.obtainMessage(1282, uid, 0).sendToTarget();
            }
        }
    }

    static class AnchorViewHolder {
        private ImageView micIcon;
        private SimpleDraweeView avatar;
        private MarqueeTextView nickname;
    }
}
