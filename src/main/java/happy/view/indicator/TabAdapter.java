/*
 * Builds the tab titles and click routing for a TitleContainer. The constructor fixes each tab's
 * index, getCount and getTitleView turn those indices into title views, and getIndicatorView
 * supplies the image marker beneath them. The TAB_* indices are static, so every construction
 * rewrites them for all readers, and they always match the keys used in titles.
 */
package happy.view.indicator;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huanle.live.R;

import happy.entity.AVConfig;
import happy.view.indicator.indicator.ImageIndicatorView;
import happy.view.indicator.indicator.IndicatorView;
import happy.view.indicator.title.SimpleTitleView;
import happy.view.indicator.title.TitleView;

public class TabAdapter extends IndicatorAdapter {
	
	public static int TAB_VOICE ;
	public static int TAB_PUBLIC;
	public static int TAB_PRIVATE;
	public static int TAB_SMALL_HORN;
	public static int TAB_LARGE_HORN;
	
	private LayoutInflater inflater;
	private SparseArray<String> titles = new SparseArray<>();
	private OnTabClickListener tabClickListener;
	
	public TabAdapter(Context context){
		// Non-anchors get five tabs at 0 to 4; anchors get TAB_VOICE set to -1 and the rest
		// shifted down one, giving four tabs at 0 to 3 with no gaps, so the keys line up with the
		// positions the container asks for.
		if(!AVConfig.isAnchor){
			TAB_VOICE = 0;
			TAB_PUBLIC = 1;
			TAB_PRIVATE = 2;
			TAB_SMALL_HORN = 3;
			TAB_LARGE_HORN = 4;
		}else{
			TAB_VOICE = -1;
			TAB_PUBLIC = 0;
			TAB_PRIVATE = 1;
			TAB_SMALL_HORN = 2;
			TAB_LARGE_HORN = 3;
		}
		// A -1 index marks the voice tab as absent, so it is never put into titles and getCount
		// returns 4 instead of 5.
		if(TAB_VOICE!=-1){
			titles.put(TAB_VOICE, "语音");
		}
		titles.put(TAB_PUBLIC, "公聊");
		titles.put(TAB_PRIVATE, "私聊");
		titles.put(TAB_SMALL_HORN, "小喇叭");
		titles.put(TAB_LARGE_HORN, "大喇叭");
		
		inflater = LayoutInflater.from(context);
	}
    
    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    TitleView getTitleView(Context context, final int position, ViewGroup parent) {
        SimpleTitleView titleView = (SimpleTitleView) inflater.inflate(R.layout.custom_title, parent, false);
        titleView.setText(titles.get(position));
        titleView.setNormalColor(R.color.send_normal_title);
        titleView.setSelectedColor(R.color.white);
        titleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener gets the tab's position and the tab count, e.g. 1 and 5 for the
				// second tab when not an anchor.
				if(tabClickListener!=null)
					tabClickListener.onTabClick(position,titles.size());
			}
		});
        return titleView;
    }

    @Override
    IndicatorView getIndicatorView(Context context) {
        ImageIndicatorView imageIndicator = new ImageIndicatorView(context);
        com.facebook.fresco.a.a_2.a(imageIndicator, R.drawable.icon_rabbit);
        return imageIndicator;
    }
    
    public void setOnTabClickListener(OnTabClickListener listener){
    	this.tabClickListener = listener;
    }
    
    public interface OnTabClickListener{
    	void onTabClick(int index,int totals);
    }
}
