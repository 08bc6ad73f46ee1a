/*
 * Displays one game bullet-screen entry. showContent inflates a layout with an icon, a name, a
 * content text and a go view, and keeps them in fields before the parent's showContent runs.
 * setTextView then reads a GameInfo message to fill those views and wire two clicks: the name
 * opens a profile card through the activity's roomView, and the go view opens a web page with the
 * game's title and path. setTextView relies on showContent having run with a non-null inflater;
 * otherwise the view fields stay null.
 */
package happy.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.huanle.live.R;

import happy.LiveShowActivity;
import happy.entity.GameInfo;
import happy.room.ChatMessage;
import happy.util.ImageUrlUtil;
import happy.webPage.WebViewBannerActivity;

public class GameBulletScreen extends BulletScreen {

	SimpleDraweeView iconView;
	TextView nameView2;
	TextView contentView2;
	TextView goView;

	public GameBulletScreen(Context context) {
		super(context);
	}

	public GameBulletScreen(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public GameBulletScreen(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void showContent() {

		if (inflater != null) {
			contentView = inflater.inflate(R.layout.liveshow_game_show_msg, null);
			goView = (TextView) contentView.findViewById(R.id.game_show_go);
			nameView2 = (TextView) contentView.findViewById(R.id.game_show_name);
			contentView2 = (TextView) contentView.findViewById(R.id.game_show_content);
			iconView = (SimpleDraweeView) contentView.findViewById(R.id.game_show_icon);
		}
		super.showContent();
	}

	@Override
	public void setTextView(final ChatMessage content) {

		// The cast fails with a ClassCastException if any other ChatMessage type reaches this
		// screen.
		final GameInfo info = (GameInfo) content;

		com.facebook.fresco.a.a_2.c(iconView, ImageUrlUtil.toImageUrl(info.getHeadUrl()));

		nameView2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (context != null) {
					// Assumes the context is a LiveShowActivity; a null roomView makes the click
					// do nothing.
					LiveShowFactory roomView = ((LiveShowActivity) context).roomView;
					if (roomView != null) {
						roomView.showProfileCard(info.getUserIDX());
					}
				}
			}
		});

		nameView2.setText(info.getUserName());
		contentView2.setText(info.getGameContent());

		goView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				WebViewBannerActivity.open(context, info.getGameTitle(), info.getGamePath());

			}
		});

	}

}
