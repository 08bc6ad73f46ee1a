/*
 * Wraps a result with a code string, a message, a DataBean payload and an ActivityDataBean, each
 * with plain accessors and no checks.
 */
package happy.entity;

import java.io.Serializable;

/**
 * Does not itself implement Serializable, so Java serialization works on the nested DataBean or
 * ActivityDataBean alone, not on this wrapper.
 */
public class BeginLiving {

    private String code;
    private String msg;
    private DataBean data;
    private ActivityDataBean activityDataBean;//活动信息

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public ActivityDataBean getActivityDataBean() {
        return activityDataBean;
    }

    public void setActivityDataBean(ActivityDataBean activityDataBean) {
        this.activityDataBean = activityDataBean;
    }

    /**
     * Public fields with no accessors, read directly by callers; eventanchor reads 0 when unset.
     * No serialVersionUID is declared, so the default one is computed from the class shape and
     * changes when fields change.
     */
    public static class ActivityDataBean implements Serializable {
        public int eventanchor;
        public String number;
        public String changkong;

    }

    /**
     * Adds nickname, quality, bitrate, resolution and address strings to what LiveRoomInfoBean
     * holds; if that parent is not itself Serializable, its fields are skipped on serialization
     * and rebuilt by its no-argument constructor when read back.
     */
    public static class DataBean extends LiveRoomInfoBean implements Serializable {

        /**
         * Stored and returned unchanged; nothing in this class converts it.
         */
        private String NicknameBase64;
        private String LivingQuality;

        /**
         * Bitrate and resolution are strings, so numeric use needs parsing by the caller.
         */
        private String AdjustBitrate;
        private String AdjustResolution;

        private String AnchorLivingAddress;
        private String AnchorLivingType;

        public String getNicknameBase64() {
            return NicknameBase64;
        }

        public void setNicknameBase64(String nicknameBase64) {
            NicknameBase64 = nicknameBase64;
        }

        public String getLivingQuality() {
            return LivingQuality;
        }

        public void setLivingQuality(String livingQuality) {
            LivingQuality = livingQuality;
        }

        public String getAdjustBitrate() {
            return AdjustBitrate;
        }

        public void setAdjustBitrate(String adjustBitrate) {
            AdjustBitrate = adjustBitrate;
        }

        public String getAdjustResolution() {
            return AdjustResolution;
        }

        public void setAdjustResolution(String adjustResolution) {
            AdjustResolution = adjustResolution;
        }

        public String getAnchorLivingAddress() {
            return AnchorLivingAddress;
        }

        public void setAnchorLivingAddress(String anchorLivingAddress) {
            AnchorLivingAddress = anchorLivingAddress;
        }

        public String getAnchorLivingType() {
            return AnchorLivingType;
        }

        public void setAnchorLivingType(String anchorLivingType) {
            AnchorLivingType = anchorLivingType;
        }
    }
}
