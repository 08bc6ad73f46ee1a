/*
 * Carries an SVGA animation path and its audio path, taken from a gift item or mapped by Gson from
 * "SvgaUrl" and "SvgaAudio", plus sender and receiver display fields. The getters prefix the
 * stored path with the item picture root URL from the config to form a full URL. Null or empty
 * paths come back unchanged.
 */
package happy.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import happy.application.AppStatus;
import happy.util.ConfigManager;

public class SVGInfo {
    @SerializedName(value = "SvgaUrl")
    public String path;
    @SerializedName(value = "SvgaAudio")
    public String audioPath;

    public String content;
    public String fromName;
    public String fromHeadUrl;
    public String toName;
    public String toHeadUrl;

    public SVGInfo(GiftItems.ItemBean giftInfo) {
        this.path = giftInfo.getSvgaUrl();
        this.audioPath = giftInfo.getSvgaAudio();
    }

    public String getSvgaUrl() {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        // The root is fetched through ConfigManager on each call rather than kept in this object.
        ConfigManager manager = ConfigManager.getInstance(AppStatus.instance);
        return manager.getConfig().getItemPicRootURL() + path;
    }

    public String getSvgaAudioUrl() {
        if (TextUtils.isEmpty(audioPath)) {
            return audioPath;
        }
        ConfigManager manager = ConfigManager.getInstance(AppStatus.instance);
        return manager.getConfig().getItemPicRootURL() + audioPath;
    }
}
