/*
 * Describes a live room: the addresses and ports used to pull its stream, the host and room
 * identity, audience counts, earnings, level and game flags. The JSON constructor reads required
 * keys with throwing getters and guards optional ones with has checks. A JSONException is caught
 * and printed, so fields read before the failing key keep their values and the rest stay at their
 * defaults. equals and hashCode identify a room by its host's user id and nickname.
 */
package happy.entity;

import android.text.TextUtils;

import happy.util.CryptoUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveInfoBean implements Serializable
{
    private static final long serialVersionUID = -1305235300463439912L;

    public int ntType = 0;   //1100语音 1160语音  1开播  2 视频

    //===================服务器地址信息======================================
    public String Domain;  //拉流-域名
    public String YdIp;
    public String BgpIp;
    public String RsIP;
    public int RsPort;
    public String WtRsIP;   //网宿
    public int WtRsPort;    //网宿
    public int Videoport;   //拉流端口
    public String SvIP;
	public String PlayUrl;
	
    //========================================================
    public int lrID;
    public String location;
    public int privateType; //0：公开，1：私密
	
    public String imgHeadUrl;
    public String liveTitle;
    public int userID;
    public String nick;
    public String onlineCount;
    public String totalCount;
    public String roomName;
    public int roomID;
    public int LiveingEarnings; //主播直播间收益
    public int baseLevel;//直播等级
    public String todayIntimacy;//今日亲密度
    public String Lrfronecover;

    public String releaseTime; //开播时间
    public int isNew;
    public int isPlayingGame;//是否开游戏 0-未开游戏 1-游戏中
    public int isGameHost;//游戏主播 0-非主播 1-主播
    public String liveName;
    public String imgCoverUrl; //视频
	
    public int Npos;
    public int VideoType;//视频格式，0：rtmp流，1：flv流
	public String mainavinfo;
    public LiveInfoBean()
    {
    }
    public LiveInfoBean(JSONObject json)
    {
        try
        {
            imgHeadUrl = json.getString("Headimg");
            if(!imgHeadUrl.startsWith("http")){
                imgHeadUrl = "https://"+imgHeadUrl;
            }
            liveName = json.getString("Lrtitle");
            nick = json.getString("Nickname");

            // When present, NicknameBase64 replaces Nickname and is decoded with the platform
            // default charset. nick is assigned before decoding, so if decoding throws, it keeps
            // the raw Base64 text.
            if(json.has("NicknameBase64"))
            {
                nick = json.getString("NicknameBase64");
                try
                {
                    nick = new String(CryptoUtil.decodeBase64(nick));
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            // Lrfronecover fills both imgCoverUrl and Lrfronecover, just as Lrtitle fills both
            // liveName and liveTitle.
            imgCoverUrl = json.getString("Lrfronecover");
            userID = json.getInt("Userid");
            liveTitle = json.getString("Lrtitle");
            location = json.getString("Lrlocation");
            lrID = json.getInt("Lrid");
            onlineCount = json.getString("Lrcurrent");
            totalCount = json.getString("Lrtotal");
            releaseTime = json.getString("Lrstarttime");
            roomID = json.getInt("Roomid");
            roomName = json.getString("RoomName");
            LiveingEarnings = json.getInt("LiveingEarnings");
            Lrfronecover = json.getString("Lrfronecover");


            // RsPort and RsIP are required, while the has-guarded keys after them stay null or 0
            // when absent.
            RsPort = json.getInt("RsPort");
            RsIP = json.getString("RsIP");
            if(json.has("IsNew")){
                isNew = json.getInt("IsNew");
            }
            
            if(json.has("WtRsIP")){
                WtRsIP = json.getString("WtRsIP");
            }
            if(json.has("WtRsPort")){
                WtRsPort = json.getInt("WtRsPort");
            }
            if(json.has("YdIp"))
            {
                YdIp = json.getString("YdIp");
            }
            if(json.has("BgpIp"))
            {
                BgpIp = json.getString("BgpIp");
            }
            // Npos, VideoType and Domain are required. A missing one ends parsing there, leaving
            // later fields such as isEndliving and baseLevel unset.
            Npos = json.getInt("nPos");
            VideoType = json.getInt("VideoType");
            if(json.has("privateType"))
            {
                privateType = json.getInt("privateType");
            }
            if(json.has("PlayUrl"))
            {
                PlayUrl = json.getString("PlayUrl");
            }
			
            Domain = json.getString("Domain");
            if(json.has("SvIP"))
            {
                SvIP = json.getString("SvIP");
            }
            if(json.has("Videoport"))
            {
                Videoport = json.getInt("Videoport");
            }

            // Read with getBoolean, which accepts either a JSON boolean or the strings "true" and
            // "false".
            isEndliving = json.getBoolean("IsEndLiveing");

            baseLevel = json.getInt("Baselevel");
            todayIntimacy = json.getString("Lovenum");

            // ntType keeps its initial 0 unless NType is present.
            if(json.has("NType")){
                ntType = json.getInt("NType");
            }
            if (json.has("isPlayingGame"))
            {
                isPlayingGame = json.getInt("isPlayingGame");
            }
            if (json.has("isGameHost"))
            {
                isGameHost = json.getInt("isGameHost");
            }
            // Read last, so if it is absent every earlier field is filled but mainavinfo stays
            // null.
            mainavinfo = json.getString("mainavinfo");
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Not read by the JSON constructor; it stays 0 unless set directly.
     */
    public int mobLevel;

    @Override
    public String toString()
    {
        return "LiveInfoBean =>Npos:" + Npos +
                ", VideoType:" + VideoType +
                ", YdIp:" + YdIp +
                ", BgpIp:" + BgpIp +
                ", Domain:" + Domain +
                ", SvIP:" + SvIP +
                ", Videoport:" + Videoport +
                ", location:" + location +
                ", liveTitle:" + liveTitle +
                ", imgHeadUrl:" + imgHeadUrl +
                ", userID:" + userID +
                ", nick:" + nick +
                ", onlineCount:" + onlineCount +
                ", mainavinfo:" + mainavinfo + "===";
    }

    public boolean isEndliving;


    /**
     * Two beans are equal when userID matches and TextUtils.equals says the nicks match, which
     * treats two null nicks as equal. Other fields, such as roomID, are ignored.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj == null)
        {
            return false;
        } else if (this == obj)
        {
            return true;
        } else if (obj instanceof LiveInfoBean)
        {
            //同一主播：用户id与昵称都相同
            LiveInfoBean info = (LiveInfoBean) obj;
            if (info.userID == userID && TextUtils.equals(info.nick, nick))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Only userID and nick feed the hash, so beans that are equal under equals hash alike. For
     * example, userID 5 and nick "ab" give 629 × 5 × 3105 = 9765225.
     */
    @Override
    public int hashCode()
    {
        // This multiplies rather than combines, so any hash is 0 when userID is 0. A null nick
        // hashes as 0, since equals accepts a null nick.
        return 17 * 37 * userID * (nick == null ? 0 : nick.hashCode());
    }


    /**
     * Returns the runtime class's simple name, so a subclass reports its own name rather than
     * "LiveInfoBean".
     */
    public String getType()
    {
        return getClass().getSimpleName();
    }
}
