/*
 * Shows room users in a RecyclerView, keeping them in a SortedList whose callback both orders
 * entries and forwards insert, remove, move and change events to this adapter. Ordering reads
 * global room state (AVConfig.roomType and RoomBlockHelper's room info), so in an activity room
 * the host sorts first and the co-host second, and the rest sort by rank, level, spend level and
 * numeric ID. Callers add and remove users through the methods here, and updateSelectedUser keeps
 * a chosen user in the list by removing its old entry and re-adding a stored copy. Each bound row
 * reports clicks and long clicks to the listener with the holder's current adapter position.
 */
package happy.adapter.custom;

import android.content.Context;
import android.support.v7.util.SortedList;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.util.SortedListAdapterCallback;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.huanle.live.R;

import happy.LiveShowActivity;
import happy.entity.AVConfig;
import happy.entity.UserInfo;
import happy.ui.activityRoom.RoomBlockHelper;
import happy.util.AppUtils;
import happy.util.EmptyUtils;

import java.util.ArrayList;
import java.util.List;

public class GalleryNewAdapter extends RecyclerView.Adapter<GalleryNewAdapter.GalleryViewHolder> {

    private static final String TAG = "GalleryNewAdapter";
    /**
     * Sorted view of the users; every change to it notifies the adapter through the callback, so
     * no separate notify call is needed after an add or remove.
     */
    private final SortedList<UserInfo> users;

    private OnItemClickListener listener;
    private Context context;

    /**
     * User last chosen by updateSelectedUser; kept across calls so a later call with the same int
     * ID can re-add it without a lookup list.
     */
    private UserInfo selectedUser;

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder viewholder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder viewholder, int position);
    }

    public GalleryNewAdapter(Context context, List<UserInfo> users) {
        this.context = context;

        // The callback is built before the loop below runs, so users passed in are inserted in
        // sorted order, each producing an insert notification.
        this.users = new SortedList<>(UserInfo.class, new SortedListAdapterCallback<UserInfo>(this) {
            @Override
            public int compare(UserInfo o1, UserInfo o2) {
                return compareUsers(o1, o2);
            }

            @Override
            public boolean areContentsTheSame(UserInfo oldItem, UserInfo newItem) {
                return contentsEqual(oldItem, newItem);
            }

            @Override
            public boolean areItemsTheSame(UserInfo item1, UserInfo item2) {
                return idsEqual(item1, item2);
            }

            // Returns negative to put u1 first. Example in an activity room with host 5 and
            // co-host 9: u1 = 5, u2 = 7 gives -1; u1 = 7, u2 = 9 gives 1, so 9 goes first. Ties
            // fall through rank, level, spend level and ID in that order.
            private int compareUsers(UserInfo u1, UserInfo u2) {
                if (AVConfig.roomType == AVConfig.ROOM_TYPE_ACTIVITY && RoomBlockHelper.instance.getRoomInfo() != null && RoomBlockHelper.instance.getRoomInfo() != null) {
                    //单人房间主播始终位于第一个
                    int hostId = RoomBlockHelper.instance.getRoomInfo().getHostIdx();
                    int coHostId = RoomBlockHelper.instance.getRoomInfo().getInvateShowID();
                    if (hostId >= 0 && u2.getIntID() == hostId && u1.getIntID() != hostId)
                        return 1;
                    else if (hostId >= 0 && u2.getIntID() != hostId && u1.getIntID() == hostId)
                        return -1;
                        //连麦主播始终在主播下方
                    else if (hostId >= 0 && coHostId >= 0 && u2.getIntID() == coHostId && u1.getIntID() != hostId && u1.getIntID() != coHostId)
                        return 1;
                    else if (hostId >= 0 && coHostId >= 0 && u1.getIntID() == coHostId && u2.getIntID() != hostId && u2.getIntID() != coHostId)
                        return -1;
                }
                // rank levels only decide the order when one of them is 9999
                if (u2.m_nRankLv == 9999 || u1.m_nRankLv == 9999) {
                    // Example: u1 rank 9999 and u2 rank 3 gives 3 - 9999, which is negative, so u1
                    // goes first; two users both at 9999 fall through to the next key.
                    if (u2.m_nRankLv != u1.m_nRankLv) {
                        return u2.m_nRankLv - u1.m_nRankLv;
                    }
                }
                // u1Level is read from u2 and u2Level from u1, and the checks below use them that
                // way.
                int u1Level = u2.GetLevel();
                int u2Level = u1.GetLevel();
                // If u2 is at level 36 it goes first (1); otherwise u1 at level 36 goes first
                // (-1).
                int l = u1Level == 36 ? 1 : u2Level == 36 ? -1 : 0;
                if (l != 0)
                    return l;

                // Higher spend level first: u2 at 5 against u1 at 2 gives a positive result, so u2
                // sorts ahead.
                int c = Integer.valueOf(u2.getSependLevel()).compareTo(u1.getSependLevel());
                if (c != 0)
                    return c;

                // Equals u2.GetLevel() - u1.GetLevel(), so the higher level sorts first.
                c = u1Level - u2Level;
                if (c != 0)
                    return c;

                // Last tiebreak is numeric ID, larger first; an ID that is not a decimal long
                // makes Long.parseLong throw NumberFormatException out of the comparison.
                c = Long.valueOf(Long.parseLong(u2.GetID())).compareTo(Long.valueOf(Long.parseLong(u1.GetID())));
                if (c != 0)
                    return c;
                // Zero only when every key matches; SortedList then asks idsEqual whether the new
                // item replaces the existing entry.
                return 0;
            }

            public boolean contentsEqual(UserInfo old, UserInfo newItem) {
                // Decides whether a replaced entry gets a change notification; relies on
                // UserInfo.equals.
                return old.equals(newItem);
            }

            public boolean idsEqual(UserInfo oldItem, UserInfo item) {
                // String equality on GetID; SortedList only asks this for entries whose compare
                // result is 0.
                return oldItem.GetID().equals(item.GetID());
            }
        });
        // A null or empty list leaves the adapter empty; each user goes through addUser so the
        // host duplicate rule applies.
        if (EmptyUtils.isNotEmpty(users)) {
            for (int i = 0; i < users.size(); i++) {
                addUser(users.get(i));
            }
        }

    }

    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the layout's root params come from the
        // RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.image_grid_title, parent, false);
        return new GalleryViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final GalleryViewHolder holder, int position) {
        UserInfo user = users.get(position);
        String photo = user.getM_sUserPhoto();
        if (!TextUtils.isEmpty(photo) && !photo.startsWith("http")) {
            photo = "https://" + photo;
        }
        if (!TextUtils.isEmpty(photo)) {
            com.facebook.fresco.a.a_2.c(holder.itemImage, photo);
        } else {
            com.facebook.fresco.a.a_2.a(holder.itemImage, R.drawable.defaulthead);
        }
        // The context must be a LiveShowActivity, otherwise this cast throws ClassCastException. A
        // tag of 0 or 1 picks a fixed badge, any other non-negative tag leaves the previous image
        // on a recycled holder, and a negative tag shows the level badge.
        int sexTag = ((LiveShowActivity) context).getRankSexTag(user);
        if (sexTag >= 0) {
            if (sexTag == 0)
                com.facebook.fresco.a.a_2.a(holder.levelImage, R.drawable.dialog_cityowner_cityman);
            else if (sexTag == 1) {
                com.facebook.fresco.a.a_2.a(holder.levelImage, R.drawable.dialog_cityowner_citywoman);
            }
        } else {
            com.facebook.fresco.a.a_2.a(holder.levelImage, AppUtils.getLevelDrawableRes(context, user.GetLevel()));
        }

        holder.itemView.setTag(user);
        // Listeners are set on each bind and read the holder's current adapter position, since
        // SortedList moves can shift rows after binding; that position can be
        // RecyclerView.NO_POSITION while the row is being removed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onItemClick(view, holder, holder.getAdapterPosition());

            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                // False when no listener is set, so the long click is not consumed.
                boolean ret = false;
                if (listener != null)
                    ret = listener.onItemLongClick(view, holder, holder.getAdapterPosition());
                return ret;
            }
        });
    }

    /**
     * i is an int user ID; values of 0 or below do nothing. The stored user is looked up in list
     * only when it differs from i, and if several entries match, the last one wins. Example:
     * stored user 12 and a call with 12 skips the lookup and re-adds the stored user.
     */
    public void updateSelectedUser(int i, ArrayList<UserInfo> list) {
        if (i <= 0) {
            return;
        }
        if (list != null) {
            if (selectedUser == null || selectedUser.getIntID() != i) {
                for (UserInfo user : list) {
                    if (user.getIntID() == i) {
                        selectedUser = user;
                    }
                }
            }
        }

        if (selectedUser != null && users != null) {

            // Found by linear search on int ID rather than SortedList.remove, so the old entry
            // goes even when its sort keys differ from the stored copy's.
            int removeIndex = -1;
            for (int j = 0; j < users.size(); j++) {
                if (selectedUser.getIntID() == users.get(j).getIntID()) {
                    removeIndex = j;
                    break;
                }
            }
            if (removeIndex >= 0) {
                users.removeItemAt(removeIndex);
            }

            // Re-adding makes SortedList place the stored user at the position its current keys
            // give.
            users.add(selectedUser);
        }
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * In an activity room, a host entry is dropped when the list's first entry already has the
     * host's ID, so the host is not shown twice; any other item goes to SortedList.add, which
     * replaces an entry only when compare returns 0 and idsEqual is true.
     */
    public void addUser(UserInfo item) {
        boolean handled = false;
        if (AVConfig.roomType == AVConfig.ROOM_TYPE_ACTIVITY) {
            if (users != null && users.size() >= 1) {
                //单人房间主播始终位于第一个
                if (null != RoomBlockHelper.instance.getRoomInfo()) {
                    int hostId = RoomBlockHelper.instance.getRoomInfo().getHostIdx();
                    if (hostId > 0 && users.get(0).getIntID() == hostId && item.getIntID() == hostId) {
                        handled = true;
                    }
                }
            }
        }

        if (!handled) {
            users.add(item);
        }
    }

    public void removeUser(UserInfo item) {
        // SortedList.remove locates the item through compare and idsEqual, then notifies the
        // adapter.
        users.remove(item);
    }

    public void removeSelectedUser(int userId) {
        if (userId <= 0 || users == null) {
            return;
        }
        // The row searched for is the one matching the stored selectedUser's int ID; userId only
        // decides whether the search runs, and with a non-empty list selectedUser must already be
        // set.
        int removeIndex = -1;
        for (int i = 0; i < users.size(); i++) {
            if (selectedUser.getIntID() == users.get(i).getIntID()) {
                removeIndex = i;
                break;
            }
        }
        if (removeIndex >= 0) {
            users.removeItemAt(removeIndex);
        }
    }

    /**
     * Matches by string ID with TextUtils.equals, so a null userid only matches a user whose ID is
     * null; only the first match is removed.
     */
    public void removeUserById(String userid) {
        UserInfo remove = null;
        SortedList<UserInfo> list = this.users;
        for (int j = 0, n = list.size(); j < n; j++) {
            UserInfo user = list.get(j);
            if (TextUtils.equals(user.GetID(), userid)) {
                remove = user;
                break;
            }
        }
        if (remove != null) {
            removeUser(remove);
        }
    }

    public void addUsers(List<UserInfo> users) {
        // Batching merges the callback's notifications into as few adapter events as possible
        // until endBatchedUpdates, which must follow.
        this.users.beginBatchedUpdates();
        this.users.addAll(users);
        this.users.endBatchedUpdates();
    }

    public void removeUsers(List<UserInfo> users) {
        this.users.beginBatchedUpdates();
        for (UserInfo user : users) {
            this.users.remove(user);
        }
        this.users.endBatchedUpdates();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void clear() {
        if (users != null) {
            // SortedList.clear reports the removal through the callback, and notifyDataSetChanged
            // also asks for a full rebind.
            users.clear();
            this.notifyDataSetChanged();
        }
    }

    /**
     * Holds the avatar and level badge views, looked up once per inflated row.
     */
    class GalleryViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView itemImage;
        private SimpleDraweeView levelImage;


        public GalleryViewHolder(View view) {
            super(view);
            itemImage = (SimpleDraweeView) view.findViewById(R.id.ItemImage);
            levelImage = (SimpleDraweeView) view.findViewById(R.id.itemlevel);
        }
    }
}
