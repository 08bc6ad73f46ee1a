/*
 * Feeds a GridView of trackers, each cell showing a picture and a name. The four-argument
 * constructor serves one page: it copies the list from page * pageSize onward and reads a URL
 * prefix from the tracker_maps preferences, and getCount limits the cell count to that page. The
 * two-argument constructor shows the whole list as given.
 */
package happy.adapter.custom;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.huanle.live.R;

import happy.entity.Tracker;
import happy.view.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class TrackerGridAdapter extends BaseAdapter {
    private List<Tracker> trackers;
    private Context context;
    GridView gridView;
    String prefixUrl;
    SharedPreferences prefs;
    private int page;
    private int pageSize;

    /**
     * Size of the full list, not of trackers; read only by getCount for the last page.
     */
    private int count;

    public TrackerGridAdapter(Context context, List<Tracker> list) {
        this.context = context;
        this.trackers = list;
    }

    public TrackerGridAdapter(Context context, List<Tracker> list, int curpage, int size) {
        this.context = context;
        this.page = curpage;
        this.pageSize = size;
        this.trackers = new ArrayList<Tracker>();
        this.count = list.size();
        prefs = context.getSharedPreferences("tracker_maps",
                Context.MODE_PRIVATE);
        // Prefix joined to each picture name to form its URL; null when the key is absent.
        prefixUrl = prefs.getString("prefixUrl", null);
        // Copies everything from the page start to the end, not just one page, and getCount keeps
        // positions within the page. Example: 20 items, page 1, size 8 copies indices 8 to 19 and
        // shows 8 of them.
        for(int i = page * pageSize ; i < list.size() ; i++){
            this.trackers.add(list.get(i));
        }
    }

    @Override
    public int getCount() {
        // A page count of size 8 with count 20: pages 0 and 1 show 8, page 2 (20 / 8) shows 20 -
        // 16 = 4. The other constructor leaves pageSize at 0, so the whole list is shown.
        if (pageSize == 0) {
            return trackers.size();
        }
        int totalCount = count / pageSize;
        if (page == totalCount) {
            return count - page * pageSize;
        } else {
            return pageSize;
        }
    }

    @Override
    public Object getItem(int arg0) {
        return trackers.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int arg0, View view, ViewGroup parent) {
        if (view == null) {
            // Inflated without a parent, then reused as the GridView hands it back.
            view = LayoutInflater.from(context).inflate(R.layout.tracker_item,
                    null);
        }
        Tracker tracker = trackers.get(arg0);
        SimpleDraweeView picView = (SimpleDraweeView) ViewUtils.findView(view,
                R.id.tracker_pic);
        // A null picture name leaves the picture from the view's previous tracker in place.
        if (tracker.getPicname() != null)
            com.facebook.fresco.a.a_2.c(picView, prefixUrl + tracker.getPicname());

        TextView nameView = (TextView) ViewUtils.findView(view, R.id.tracker_name);
        nameView.setText(tracker.getItemname());
        return view;
    }
}
