/*
 * Shows a bottom panel with six beauty sliders and a horizontal filter list, and applies changes
 * to the push fragment given in show(). On first use, setDefaultData builds a SenseTime converter,
 * loads its params and takes its filter adapter. It then pushes those params into the sliders and
 * selects the stored filter. onFilterChanged forwards each picked filter and switches which slider
 * groups are visible. Picking position 0 also resets the params. Dismissing releases the push
 * fragment's effect.
 */
package happy.dialog.beauty;

import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.constraint.Group;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.base.BasePushFragment;
import com.base.dialog.BaseDialogFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.huanle.live.R;

import happy.dialog.beauty.convert.DefaultBeautyConverter;
import happy.dialog.beauty.convert.STBeautyConvertAdapter;
import happy.dialog.beauty.filterAdapter.BaseFilterAdapter;
import happy.dialog.beauty.filterAdapter.StBeautyFilterAdapter;
import sensetime.senseme.com.effects.view.d_2;

public class BeautyDialogFragment extends BaseDialogFragment implements BaseFilterAdapter.OnFilterChangeListener<d_2> {
    private BeautyItem skinItem, whiteItem, drynessItem, redItem, eyeItem, faceItem;
    private RecyclerView filterList;
    private BasePushFragment pushFragment;
    private DefaultBeautyConverter effectEngine;

    private static final String TAG = "BeautyDialogFragment";

    private Group part1Group;
    private Group part2Group;

    /**
     * Sliders get pushFragment as their callback, so show(manager, pushFragment) must run before
     * the view is built; otherwise the sliders report to nobody.
     */
    @NonNull
    @Override
    protected void initViews(View view) {
        skinItem = (BeautyItem) view.findViewById(R.id.beauty_skin);
        skinItem.setBeautyCallBack(pushFragment);
        whiteItem = (BeautyItem) view.findViewById(R.id.beauty_white);
        whiteItem.setBeautyCallBack(pushFragment);
        drynessItem = (BeautyItem) view.findViewById(R.id.beauty_dryness);
        drynessItem.setBeautyCallBack(pushFragment);
        redItem = (BeautyItem) view.findViewById(R.id.beauty_red);
        redItem.setBeautyCallBack(pushFragment);
        eyeItem = (BeautyItem) view.findViewById(R.id.beauty_eye);
        eyeItem.setBeautyCallBack(pushFragment);
        faceItem = (BeautyItem) view.findViewById(R.id.beauty_face);
        faceItem.setBeautyCallBack(pushFragment);
        filterList = (RecyclerView) view.findViewById(R.id.beauty_effect);

        part1Group = view.findViewById(R.id.group_part1);
        part2Group = view.findViewById(R.id.group_part2);


        // Swallow touches on the panel so they don't reach the dismissing root.
        View control = view.findViewById(R.id.beauty_container);
        control.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        view.findViewById(R.id.root).setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        }));


        filterList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // false keeps the loaded params rather than resetting them.
        setDefaultData(false);
    }

    private void setDefaultData(boolean reset) {

        try {
            // adapter is set up on the first call and taken from the engine again before use.
            StBeautyFilterAdapter adapter = null;
            // Only the first call builds the engine, so the listener and the RecyclerView binding
            // are attached once; later calls reuse the same adapter.
            if (effectEngine == null) {
                effectEngine = new STBeautyConvertAdapter(getContext());
                effectEngine.loadParams();
                adapter = (StBeautyFilterAdapter) effectEngine.filterAdapter;
                adapter.setOnFilterChangeListener(this);
                // Effectively final copy for the lambda, since adapter is reassigned further down.
                StBeautyFilterAdapter clickAdapter = adapter;
                adapter.setOnItemClickListener((baseQuickAdapter, itemView, position) -> {
                    onFilterItemClick(clickAdapter, baseQuickAdapter, itemView, position);
                });
                adapter.bindToRecyclerView(filterList);
            }
            if (reset) {
                effectEngine.getParams().resetDefaults();
                // Selects the last entry, which FilterManager appends as "自定义"; with N loaded
                // filters the list holds N + 2 entries, giving index N + 1.
                effectEngine.getParams().filterIndex = String.valueOf(FilterManager.getFilters(getContext()).size() - 1);
            }

            // setCurrentBeauty moves each SeekBar, and a changed progress fires onProgressChanged,
            // which forwards the value to pushFragment.
            skinItem.setCurrentBeauty(effectEngine.getParams().skin);
            whiteItem.setCurrentBeauty(effectEngine.getParams().whiten);
            drynessItem.setCurrentBeauty(effectEngine.getParams().dryness);
            redItem.setCurrentBeauty(effectEngine.getParams().ruddiness);
            eyeItem.setCurrentBeauty(effectEngine.getParams().eye);
            faceItem.setCurrentBeauty(effectEngine.getParams().face);

            adapter = (StBeautyFilterAdapter) effectEngine.filterAdapter;
            // filterIndex is a string, so a non-numeric value throws here and the catch leaves the
            // list unscrolled.
            adapter.setSelectedPosition(Integer.parseInt(effectEngine.getParams().filterIndex));
            filterList.scrollToPosition(adapter.getSelectedPosition());
        } catch (Exception e) {
            // Any failure, including a failed cast or a null engine adapter, is only logged, and
            // the panel keeps whatever was set before it.
            Log.i("BeautyDialogFragment", "setDefaultData: " + e.getLocalizedMessage());
        }
    }

    private static void onFilterItemClick(StBeautyFilterAdapter adapter, BaseQuickAdapter baseQuickAdapter, View view, int position) {
        adapter.setSelectedPosition(position);
    }


    @Override
    public int getLayoutId() {
        return R.layout.dialog_beauty;
    }

    /**
     * Stores the callback target before showing, so initViews can wire the sliders to it.
     */
    public void show(FragmentManager manager, BasePushFragment pushFragment) {
        this.pushFragment = pushFragment;
        super.showInManager(manager);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (pushFragment != null) {
            pushFragment.releaseEffect();
        }
        super.onDismiss(dialog);
    }

    /**
     * data.c is the filter value sent to the push fragment; position then picks the groups: 0
     * hides both and resets params, 4 shows both, and any other position shows only part2.
     */
    @Override
    public void onFilterChanged(@org.b.a.e d_2 data, int position) {
        Log.e("===", data + "   ");

        if (pushFragment != null) {
            pushFragment.setFilter(data.c, position);
        }


        if (position == 0) {
            part1Group.setVisibility(View.GONE);
            part2Group.setVisibility(View.GONE);
            setDefaultData(true);

        } else if (position == 4) {
            part1Group.setVisibility(View.VISIBLE);
            part2Group.setVisibility(View.VISIBLE);
        } else {
            part1Group.setVisibility(View.GONE);
            part2Group.setVisibility(View.VISIBLE);
        }


    }
}
