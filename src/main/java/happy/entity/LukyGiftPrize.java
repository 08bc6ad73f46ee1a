/*
 * Lucky gift win message built from a JSON string. The constructor copies each key into the field
 * of the same name, and the getters return those parsed values unchanged. There are no setters, so
 * the object is fixed once built.
 */
package happy.entity;

import org.json.JSONObject;

/**
 * 幸运礼物中奖消息（1320），由房间下发的 json 构造，键名与字段名相同。缺少的键取默认值。
 */
public class LukyGiftPrize {
    private String FUserName;//送礼人
    private String TUserName;//收礼人
    private String szFHead;//送礼人头像
    private int itemidx;//礼物 idx
    private int zbIdx;//主播 idx
    private long nCash;//中奖金币
    private int nFIdx;
    private int nTIdx;
    private int nHide;//是否隐身

    public LukyGiftPrize(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            // The opt getters never throw on a missing key: a missing string becomes "" and a
            // missing number 0, so a partial message still builds.
            FUserName = obj.optString("FUserName");
            TUserName = obj.optString("TUserName");
            szFHead = obj.optString("szFHead");
            itemidx = obj.optInt("itemidx");
            zbIdx = obj.optInt("zbIdx");
            // Read as a long to match the field, so large prize amounts do not wrap.
            nCash = obj.optLong("nCash");
            nFIdx = obj.optInt("nFIdx");
            nTIdx = obj.optInt("nTIdx");
            nHide = obj.optInt("nHide");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getFUserName() {
        return FUserName;
    }

    public String getTUserName() {
        return TUserName;
    }

    public String getSzFHead() {
        return szFHead;
    }

    public int getItemidx() {
        return itemidx;
    }

    public int getZbIdx() {
        return zbIdx;
    }

    public long getnCash() {
        return nCash;
    }

    public int getnFIdx() {
        return nFIdx;
    }

    public int getnTIdx() {
        return nTIdx;
    }

    public int getnHide() {
        return nHide;
    }
}
