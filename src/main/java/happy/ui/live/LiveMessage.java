/*
 * Holds one chat-list entry whose item type, read by the adapter through getItemType, is fixed by
 * the constructor used. A message id builds an attention row, a JSON string builds a system
 * notice, and a name and value with count arrays build one of two chat row kinds. The
 * first-element getters, getFirstLabel, getName and getUrl fall back to defaults when data is
 * missing.
 */
package happy.ui.live;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import happy.util.CommonUtils;
import happy.util.EmptyUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveMessage implements MultiItemEntity {

    /**
     * These numeric codes are not what the constructors assign; itemType always comes from
     * LiveChatMessageAdapter constants.
     */
    public static int TYPE_DEFAULT = 0;
    public static int TYPE_JSON = 1;
    public static int TYPE_RANK = 2;
    public static int TYPE_FLAGGED = 3;
    public static int TYPE_4 = 4;
    public static int TYPE_5 = 5;
    public static int TYPE_6 = 6;
    public static int TYPE_7 = 7;

    private int itemType;

    public boolean isCityMan;
    public boolean isCityWoman;
    private boolean flagged;

    private String content;
    private String url;

    private int msgType;
    private int cancelType;
    private int okType;
    private String buttonText;

    private int messageId;
    private boolean selected;

    private String name;
    private int value;
    private int[] primaryCounts;
    private int[] secondaryCounts;
    private int[] tertiaryCounts;
    private String[] labels;

    public LiveMessage() {
    }

    public LiveMessage(int messageId) {
        this.messageId = messageId;
        this.selected = false;
        // Attention rows start unselected; setSelected changes this later.
        this.itemType = LiveChatMessageAdapter.TYPE_ATTENTION;
    }

    public LiveMessage(String content) {
        this.itemType = LiveChatMessageAdapter.TYPE_SYSTEM;
        JSONObject object;
        try {
            object = new JSONObject(content);
            // getString throws when szContent or szUrl is absent, and the catch then leaves every
            // later field at its default. For example, a missing szUrl keeps content but leaves
            // url null and all three ints at 0.
            this.content = object.getString("szContent");
            this.url = object.getString("szUrl");
            // optInt returns 0 for a missing or non-numeric key, so these three reads never abort
            // parsing.
            this.msgType = object.optInt("nType");
            this.cancelType = object.optInt("cancel");
            this.okType = object.optInt("OnOK");
            // buttonText stays null unless btnText is present.
            if (object.has("btnText")) {
                this.buttonText = object.getString("btnText");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public LiveMessage(String name, int receiveNum) {
        this(name, receiveNum, null, null, null, null);
    }

    /**
     * Note the argument order: the labels come before the third count array.
     */
    public LiveMessage(String name, int receiveNum, int[] primaryCounts, int[] secondaryCounts, String[] label,
        int[] tertiaryCounts) {
        this.name = name;
        this.value = receiveNum;
        this.primaryCounts = primaryCounts;
        this.secondaryCounts = secondaryCounts;
        this.labels = label;
        this.tertiaryCounts = tertiaryCounts;
        this.itemType = LiveChatMessageAdapter.TYPE_CHAT;
    }

    public LiveMessage(String name, int receiveNum, int[] count1, int[] count2, int[] count3, int flagPosition,
                       boolean flagged) {
        this.name = name;
        this.value = receiveNum;
        this.primaryCounts = count1;
        this.secondaryCounts = count2;
        this.tertiaryCounts = count3;
        // flagPosition 1 sets isCityMan, 2 sets isCityWoman, and any other value leaves both
        // false.
        isCityMan = flagPosition == 1;
        isCityWoman = flagPosition == 2;
        this.flagged = flagged;
        this.itemType = LiveChatMessageAdapter.TYPE_CHAT_ALT;
    }

    public int getViewType() {
        return itemType;
    }

    public int getMessageId() {
        return messageId;
    }

    public String getName() {
        return CommonUtils.emptyToBlank(this.name);
    }

    public int getValue() {
        return this.value;
    }

    public int getPrimaryCount() {
        // Only the first element is used. For example, {7, 2} yields 7, and an array that
        // EmptyUtils.isEmptyObject reports as empty yields 0.
        return EmptyUtils.isEmptyObject(this.primaryCounts) ? 0 : this.primaryCounts[0];
    }

    public int getSecondaryCount() {
        return EmptyUtils.isEmptyObject(this.secondaryCounts) ? 0 : this.secondaryCounts[0];
    }

    public String getFirstLabel() {
        return EmptyUtils.isEmpty(this.labels) ? "" : this.labels[0];
    }

    public String[] getLabels() {
        return labels;
    }

    public int getTertiaryCount() {
        return EmptyUtils.isEmptyObject(this.tertiaryCounts) ? 0 : this.tertiaryCounts[0];
    }

    public int[] getTertiaryCounts() {
        return this.tertiaryCounts;
    }

    public boolean isFlagged() {
        return this.flagged;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        if (EmptyUtils.isEmptyObject(url)) {
            return "";
        }
        // Any value beginning with http, https included, passes through unchanged. Anything else
        // gets the https scheme prefixed, and an empty or null url becomes an empty string.
        if (url.startsWith("http")) {
            return url;
        } else {
            return "https://" + url;
        }
    }

    public int getMsgType() {
        return msgType;
    }

    public int getCancelType() {
        return cancelType;
    }

    public int getOkType() {
        return okType;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return this.selected;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
