/*
 * Full-screen viewer for one image. The url comes from the launching intent's "url" extra and is
 * handed to a_2.a, and the Bitmap delivered to its callback is shown in a zoomable PhotoView; the
 * back view finishes the page.
 */
package happy.ui.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.base.BaseActivity;
import com.facebook.fresco.a.a_2;
import com.facebook.fresco.a.d.b_2;
import com.huanle.live.R;

import happy.util.DensityUtil;

import uk.co.senab.photoview.PhotoView;

/**
 * 描述：将图片放大显示
 */
public class DisplayPhotoActivity extends BaseActivity {

    private PhotoView photoView;
    private String url;

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        url = intent.getStringExtra("url");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DensityUtil.setupWindow(getWindow());
        setContentView(R.layout.activity_displayphoto);
        photoView = (PhotoView) findViewById(R.id.display_iv);
        findViewById(R.id.display_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishPage();
            }
        });

        // photoView is looked up before the request so the callback always has a view to fill.
        a_2.a(this, url, new b_2<Bitmap>() {
            @Override
            public void a(Bitmap data) {
                photoView.setImageBitmap(data);
            }
        });

    }
}
