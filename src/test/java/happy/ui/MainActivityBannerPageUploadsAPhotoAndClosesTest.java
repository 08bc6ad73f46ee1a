/*
 * Drives Alice's main screen to the newest tab, opens the first banner's web page, and checks that
 * its address carries her idx twice and that its text greets her by name. It then taps the page's
 * upload button and picks the album entry in the source dialog. It answers the picker with a 16x16
 * JPEG written to the cache folder, and waits until the page is handed a script call whose address
 * returns bytes when fetched. Last, the page's close call brings back the main activity. Each step
 * relies on the screen the previous one left open.
 */
package happy.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.TextView;

import com.huanle.live.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import happy.AppDriver;
import happy.PageButton;
import happy.banner.BannerLayout;
import happy.webPage.WebViewBannerActivity;
import server.Accounts;

@RunWith(RobolectricTestRunner.class)
public class MainActivityBannerPageUploadsAPhotoAndClosesTest extends MainActivityTestBase {
    /**
     * The banner shown opens its page, loaded for Alice with her uid in its address (the stand-in's page greets her);
     * its upload button asks where the photo comes from, the album's photo is posted to the stand-in and the page is
     * handed the address that serves it; its close button (jsAndroid.exit) closes the page.
     */
    @Test
    public void bannerPageUploadsAPhotoAndCloses() throws Exception {
        MainActivity main = main("alice");
        assertTrue(tapText(main.getWindow().getDecorView(), "最新"));
        BannerLayout banner = main.findViewById(R.id.view_banner);
        // The banners get up to 15 seconds to load and lay out; getChildAt(0) returns null while
        // the layout has no children.
        assertTrue(app.runTimedUntil(15000, () -> banner.isShown() && banner.getChildCount() > 0));
        banner.getChildAt(0).performClick();
        assertTrue(app.runUntil(5000, () -> app.current instanceof WebViewBannerActivity));
        Activity page = app.current;
        String title = ((TextView) page.findViewById(R.id.title_center_text)).getText().toString();
        // The banner that opened is matched by the title in its title bar, because the banner
        // turns and the child clicked need not be the first entry; get() fails the test if no
        // entry has that title.
        Accounts.Entry shown = servers.accounts.banners.stream().filter(e -> e.title.equals(title)).findFirst().get();
        WebView web = AppDriver.find(page.getWindow().getDecorView(), WebView.class);
        int idx = servers.accounts.byAccount("alice").idx;
        // The page path must be followed directly by a query string; the regex then needs both uid
        // and uidxnew equal to Alice's idx, each between ampersands, so neither may be the first
        // or last parameter.
        assertTrue(web.getUrl().startsWith(servers.api.baseUrl() + shown.page + "?"));
        assertTrue(web.getUrl(), web.getUrl().matches(".*&uid=" + idx + "&.*&uidxnew=" + idx + "&.*"));
        assertTrue(PageButton.page(web).contains("Alice，欢迎参加" + shown.title));

        PageButton.tap(web, "上传头像");
        app.runUntil(2000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog source = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(source).clickOnItem(1); // 相册
        // Choosing the album starts an activity for a result; its intent is checked here and
        // reused below to deliver the picked photo.
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertTrue(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(pick.intent.getData()));
        File photo = new File(page.getCacheDir(), "photo.jpg");
        // ImageIO writes a real JPEG, so the app gets a decodable file to post.
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // The upload's end shows only as a javascript: URL loaded into the WebView, with the
        // served address as the first quoted argument and 'head' as the second.
        Pattern handed = Pattern.compile("javascript:ComparisonSizeImage\\('([^']+)','head'\\)");
        // String.valueOf turns a not-yet-loaded null URL into the text "null", which fails the
        // match instead of throwing.
        assertTrue(app.runUntil(10000, () -> handed.matcher(String.valueOf(shadowOf(web).getLastLoadedUrl())).matches()));
        Matcher m = handed.matcher(shadowOf(web).getLastLoadedUrl());
        assertTrue(m.matches());
        // The served name begins with Alice's idx and _head_; for an idx of 10001 the address
        // contains name=10001_head_.
        assertTrue(m.group(1).startsWith(servers.api.baseUrl() + "/upload/show.aspx?name=" + idx + "_head_"));
        byte[] served;
        // Fetching the address over HTTP reads the photo back from the test server, and a
        // non-empty body shows it was stored.
        try (InputStream in = new URL(m.group(1)).openStream()) {
            served = in.readAllBytes();
        }
        assertTrue(served.length > 0);

        // tapPageButton calls exit on the page's jsAndroid interface, as the page's close button
        // does.
        app.tapPageButton(web, "jsAndroid", "exit");
        assertTrue(app.runUntil(5000, () -> app.current == main));
    }
}
