/*
 * Describes one gift, built in one of two ways. The JSON constructor reads a configuration object
 * plus a root address, uses the Mark value to choose which picture and effect fields to fill, and
 * prefixes the root to the picture and SVGA paths. The packet constructor takes a
 * Protocol.GiftPacket and its JSON payload and fills only the id, payload length and ShowPos.
 * getMark and getIndex turn string fields into ints on demand, and getIndex caches its result.
 */
package happy.entity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import happy.entity.giftdata.GiftArrayIndex;
import happy.room.Protocol;
import happy.util.CommonUtils;
import happy.util.EmptyUtils;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * 礼物
 */
public class GiftItemEntity implements Serializable
{
    private static final long serialVersionUID = 6668862554313836127L;
    public String sIndex;
    public String sPicname;
    public String sItemname;
    public String sItemvalue;
    public String sUnitname;
    public String isLuxurious;
    public String sScore;
    public String sType;// 礼物类型,常规礼物还是热卖礼物
    public String sSort;
    public String sMark;
    public String sTypeDB;
    public int level;
    public String EffectId;//如果不为null,则为特效礼物, 播放gif or svga
    public String EffNum;//混合礼物的连送浮层设置
    public String GiftImg;//礼物url
    public String drawGift;//boolean值, 抽奖礼物,1等于true
    private int index;
    private String platid;//礼物色值-子id
    public String rootUrl;//礼物图片url root服务器地址
    public String brushMobLevel;//是否附带trace特效。
    public String PhoneSortID;//移动端有tag的礼物id
    public String PhoneType;//移动端有tag的礼物类型
    public List<GiftNames> NameAll;//多国语言名称
    public boolean isPlaySVGA;//svga
    public String SvgaUrl;//svga url
    private String draw;//boolean值, 抽奖礼物,1等于true
    public String SvgaAudio;//SVGA音效
    //新礼物协议
    public int nJsonLen;//礼物协议数据长度
    public GiftArrayIndex ShowPos; //礼物位置和播放资源信息

    public GiftItemEntity()
    {
    }

    /**
     * Mark 0 or 2 takes mobilepicname, also reads TypeDB, EffectId, EffNum and Level, and builds
     * GiftImg. Any other mark takes picname and leaves those fields at null or 0, so Mark "1"
     * yields a gift with no GiftImg.
     */
    public GiftItemEntity(JSONObject jsonObject, String eventRootUrl)
    {
        this.rootUrl = eventRootUrl;
        sIndex = jsonObject.optString("index");
        sItemname = jsonObject.optString("itemname");
        sItemvalue = jsonObject.optString("itemvalue");
        sUnitname = jsonObject.optString("unitname");
        sType = jsonObject.optString("type");
        sSort = jsonObject.optString("sort");
        isLuxurious = jsonObject.optString("luxurious");
        sScore = jsonObject.optString("score");
        platid = jsonObject.optString("platid");
        // optString returns an empty string for an absent key, so this has check is what makes a
        // missing BrushMobLevel read as "0".
        if(jsonObject.has("BrushMobLevel"))
        {
            brushMobLevel = jsonObject.optString("BrushMobLevel");
        }else {
            brushMobLevel = "0";
        }
        PhoneSortID = jsonObject.optString("PhoneSortID");//移动端有tag的礼物属性
        PhoneType = jsonObject.optString("PhoneType");//移动端有tag的礼物属性

        sMark = jsonObject.optString("Mark");
        if (getMark() == 0 || getMark() == 2)//原有礼物
        {
            //移动端,用mobilepicname替换pic
            sPicname = jsonObject.optString("mobilepicname");
            sTypeDB = jsonObject.optString("TypeDB");//礼物种类，10普通，11连刷 12点点，13灯光

            EffectId = jsonObject.optString("EffectId");//用来区分后面特效
            EffNum = jsonObject.optString("EffNum");//礼物微调10表示 1s

            String level = jsonObject.optString("Level");
            // Parsed only when non-empty and all digits: "5" gives 5, while "-1" or "5a" fail
            // isDigitsOnly and leave level at 0.
            if (!TextUtils.isEmpty(level) && TextUtils.isDigitsOnly(level))
            {
                this.level = Integer.valueOf(level);
            }
            // Plain concatenation: root "r/" and picture "a.png" give "r/a.png".
            GiftImg = rootUrl + sPicname;
        } else
        {
            sPicname = jsonObject.optString("picname");
        }


        SvgaUrl = jsonObject.optString("SvgaUrl");
        SvgaAudio = jsonObject.optString("SvgaAudio");//音效
        // Runs for every mark. A non-empty SvgaUrl switches isPlaySVGA on and is prefixed with the
        // root in place, so after construction the field holds the combined address.
        if (EmptyUtils.isEmpty(SvgaUrl))
        {
            isPlaySVGA = false;
        } else
        {
            isPlaySVGA = true;
            SvgaUrl = rootUrl + SvgaUrl;//svga url
        }


        draw = jsonObject.optString("draw");

        Gson gson = new Gson();
        // The anonymous TypeToken subclass carries the List<GiftNames> element type to Gson. An
        // absent NameAll key gives an empty string, for which Gson returns null.
        NameAll = gson.fromJson(jsonObject.optString("NameAll"), new TypeToken<List<GiftNames>>()
        {
        }.getType());//语言包
    }

    /**
     * Leaves every field except sIndex, nJsonLen and ShowPos at null, 0 or false. The payload is
     * decoded with the platform default charset and trimmed before parsing.
     */
    public GiftItemEntity(Protocol.GiftPacket gp, byte[] jsonBytes)
    {
        this.sIndex = String.valueOf(gp.id);
        this.nJsonLen = gp.jsonLen;
        //解析新版,礼物协议
        Gson gson = new Gson();
        this.ShowPos = gson.fromJson(new String(jsonBytes).trim(), GiftArrayIndex.class);
    }

    /**
     * Parsed on every call, with "0" passed to CommonUtils.emptyToDefault as the default. A
     * non-numeric mark makes Integer.valueOf throw NumberFormatException.
     */
    public int getMark()
    {
        return Integer.valueOf(CommonUtils.emptyToDefault(sMark, "0"));
    }


    private int getPlatId()
    {
        return Integer.valueOf(CommonUtils.emptyToDefault(platid, "0"));
    }

    /**
     * The parsed sIndex is cached in index only when it is positive, so a value of 0 or below is
     * re-parsed on each call. Once a positive value is cached, later setsIndex calls no longer
     * change the result.
     */
    public int getIndex()
    {
        if (index <= 0)
        {
            index = Integer.valueOf(sIndex);
        }
        return index;
    }

    public String getDraw()
    {
        return draw;
    }

    public String getDrawGift()
    {
        return drawGift;
    }

    public void setDrawGift(String drawGift)
    {
        this.drawGift = drawGift;
    }

    public String getTypeDB()
    {
        return sTypeDB;
    }

    public void setTypeDB(String mark)
    {
        this.sTypeDB = mark;
    }


    public String getsIndex()
    {
        return sIndex;
    }

    public void setsIndex(String sIndex)
    {
        this.sIndex = sIndex;
    }

    public String getsItemname()
    {
        return sItemname;
    }

    public void setsItemname(String sItemname)
    {
        this.sItemname = sItemname;
    }

    @Override
    public String toString()
    {
        return "GiftItemEntity{" +
                "sIndex='" + sIndex + '\'' +
                ", sPicname='" + sPicname + '\'' +
                ", sItemname='" + sItemname + '\'' +
                ", sItemvalue='" + sItemvalue + '\'' +
                ", sUnitname='" + sUnitname + '\'' +
                ", isLuxurious='" + isLuxurious + '\'' +
                ", sScore='" + sScore + '\'' +
                ", sType='" + sType + '\'' +
                ", sSort='" + sSort + '\'' +
                ", sMark='" + sMark + '\'' +
                ", TypeDB='" + sTypeDB + '\'' +
                ", level=" + level +
                ", EffectId='" + EffectId + '\'' +
                ", EffNum='" + EffNum + '\'' +
                ", GiftImg='" + GiftImg + '\'' +
                ", index=" + index +
                ", platid='" + platid + '\'' +
                ", NameAll=" + NameAll +
                ", draw=" + draw +
                '}';
    }

    /**
     * Inner non-static class, so creating one with new needs an enclosing GiftItemEntity. It is
     * the element type of NameAll here and in GiftItems.ItemBean.
     */
    public class GiftNames implements Serializable
    {
        private static final long serialVersionUID = 2389402015402216111L;
        public String name;
        public int id;
    }
}
