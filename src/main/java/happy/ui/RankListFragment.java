/*
 * Inflates the ranking screen and adds three tabs to its TabLayout, with nothing wired to tab
 * selection. The public constants give fixed integer codes 61 through 72, and currentTab is a
 * public field.
 */
package happy.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huanle.live.R;

public class RankListFragment extends Fragment {

    public final static int RANK_CODE_61 = 61;
    public final static int RANK_CODE_62 = 62;
    public final static int RANK_CODE_63 = 63;
    public final static int RANK_CODE_64 = 64;
    public final static int RANK_CODE_65 = 65;
    public final static int RANK_CODE_66 = 66;
    public final static int RANK_CODE_67 = 67;
    public final static int RANK_CODE_68 = 68;
    public final static int RANK_CODE_69 = 69;
    public final static int RANK_CODE_70 = 70;
    public final static int RANK_CODE_71 = 71;
    public final static int RANK_CODE_72 = 72;

    TabLayout tabLayout;
    /**
     * Public and not changed by the code in this class.
     */
    public int currentTab;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fm_ranking_list, container, false);
        tabLayout = view.findViewById(R.id.tab_layout);
        // Tabs are inserted at explicit positions 0, 1 and 2 in that order, so each tab's index
        // equals its position argument.
        tabLayout.addTab(tabLayout.newTab().setText("主播"), 0);
        tabLayout.addTab(tabLayout.newTab().setText("富豪"), 1);
        tabLayout.addTab(tabLayout.newTab().setText("家族"), 2);

        return view;
    }

    /**
     * Only calls through to super; no extra setup happens after the activity is created.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }
}
