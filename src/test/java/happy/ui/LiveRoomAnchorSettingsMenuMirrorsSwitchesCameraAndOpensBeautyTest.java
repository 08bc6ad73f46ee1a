/*
 * Opens the live anchor's settings popup three times, once for each entry, and checks that
 * mirroring and camera switching flip the static AVConfig flags and that the beauty entry shows
 * its dialog. Each flag is read just before its tap, so the check holds whatever state earlier
 * code left.
 */
package happy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.huanle.live.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import happy.AppDriver;
import happy.LivingTransitActivityTestBase;
import happy.entity.AVConfig;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomAnchorSettingsMenuMirrorsSwitchesCameraAndOpensBeautyTest extends LiveRoomTestBase {
    /** The live anchor's 设置 menu mirrors the preview, switches to the back camera (mirror off) and opens the beauty sliders. */
    @Test
    public void settingsMenuMirrorsSwitchesCameraAndOpensBeauty() throws Exception {
        LivingTransitActivityTestBase.goLive(app);
        app.click(R.id.chat_txt_setBtn);
        View menu = popup();
        assertTrue(AppDriver.texts(menu).containsAll(Arrays.asList("美颜", "镜像", "切换摄像头")));
        boolean mirror = AVConfig.isMirror;
        assertTrue(tapText(menu, "镜像"));
        assertEquals(!mirror, AVConfig.isMirror);

        app.click(R.id.chat_txt_setBtn);
        boolean front = AVConfig.isCamearFont;
        assertTrue(tapText(popup(), "切换摄像头"));
        assertEquals(!front, AVConfig.isCamearFont);
        // Mirroring follows the new camera: from the front camera (true), switching gives camera
        // false and mirror false.
        assertEquals(!front, AVConfig.isMirror);

        app.click(R.id.chat_txt_setBtn);
        assertTrue(tapText(popup(), "美颜"));
        // The beauty entry opens a dialog, so it is the latest one shown; its face slider shows
        // the sliders are there.
        Dialog beauty = ShadowDialog.getLatestDialog();
        assertTrue(beauty.isShowing());
        assertNotNull(beauty.findViewById(R.id.seekbar_face));
    }
}
