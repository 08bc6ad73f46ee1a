/*
 * Models a response made of a status code, a message and a list of DataBean entries. Each entry
 * describes one operating item: its title, four image address variants, a link, a click count, an
 * add time, a state, an ordering value, a jump link with its jump flag, and share title and
 * description. All members are plain accessors with no validation, except getOpimageurl, which
 * filters its value through CommonUtils before returning it.
 */
package happy.entity;

import happy.util.CommonUtils;

import java.util.List;

public class GetOperatingResult
{

    private String code;
    private String msg;
    private List<DataBean> data;

    public String getCode()
    {
        return code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public String getMsg()
    {
        return msg;
    }

    public void setMsg(String msg)
    {
        this.msg = msg;
    }

    public List<DataBean> getData()
    {
        return data;
    }

    public void setData(List<DataBean> data)
    {
        this.data = data;
    }

    /**
     * One entry of the data list. Fields keep the capitalised spellings they are declared with,
     * and each getter returns its field unchanged except getOpimageurl.
     */
    public static class DataBean
    {
        private int Opid;
        private String Optitle;
        private String Opimageurl;
        private String Opimageurl_hs;
        private String OpimageurlNew;
        private String Opimageurl_hsNew;
        private String Oplink;
        private int Opclicks;
        /**
         * Held as a long, unlike the other numeric fields, so a value beyond the int range still
         * fits.
         */
        private long Opaddtime;
        private int Opstate;
        private int Oporder;
        private String JumpLink;
        /**
         * Stored as an int flag next to JumpLink. No check ties the two together, so a link may be
         * set while the flag stays 0.
         */
        private int isJump;
        private String ShareTitle;

        public int getIsJump()
        {
            return isJump;
        }

        public void setIsJump(int isJump)
        {
            this.isJump = isJump;
        }

        public String getShareTitle()
        {
            return ShareTitle;
        }

        public void setShareTitle(String shareTitle)
        {
            ShareTitle = shareTitle;
        }

        public String getShareDescription()
        {
            return ShareDescription;
        }

        public void setShareDescription(String shareDescription)
        {
            ShareDescription = shareDescription;
        }

        /**
         * Declared after its accessors. Its position in the class has no effect, and it defaults
         * to null like the other strings.
         */
        private String ShareDescription;

        public String getJumpLink()
        {
            return JumpLink;
        }

        public void setJumpLink(String jumpLink)
        {
            JumpLink = jumpLink;
        }

        public int getOpid()
        {
            return Opid;
        }

        public void setOpid(int opid)
        {
            Opid = opid;
        }

        public String getOptitle()
        {
            return Optitle;
        }

        public void setOptitle(String optitle)
        {
            Optitle = optitle;
        }

        /**
         * Passes the stored value through CommonUtils.emptyToBlank, while the three other image
         * getters below return their fields unchanged. Code that switches between image variants
         * must not assume they handle missing values the same way.
         */
        public String getOpimageurl()
        {
            return CommonUtils.emptyToBlank(Opimageurl);
        }

        public void setOpimageurl(String opimageurl)
        {
            Opimageurl = opimageurl;
        }

        public String getOpimageurl_hs()
        {
            return Opimageurl_hs;
        }

        public void setOpimageurl_hs(String opimageurl_hs)
        {
            Opimageurl_hs = opimageurl_hs;
        }

        public String getOpimageurlNew()
        {
            return OpimageurlNew;
        }

        public void setOpimageurlNew(String opimageurlNew)
        {
            OpimageurlNew = opimageurlNew;
        }

        public String getOpimageurl_hsNew()
        {
            return Opimageurl_hsNew;
        }

        public void setOpimageurl_hsNew(String opimageurl_hsNew)
        {
            Opimageurl_hsNew = opimageurl_hsNew;
        }

        public String getOplink()
        {
            return Oplink;
        }

        public void setOplink(String oplink)
        {
            Oplink = oplink;
        }

        public int getOpclicks()
        {
            return Opclicks;
        }

        public void setOpclicks(int opclicks)
        {
            Opclicks = opclicks;
        }

        public long getOpaddtime()
        {
            return Opaddtime;
        }

        public void setOpaddtime(long opaddtime)
        {
            Opaddtime = opaddtime;
        }

        public int getOpstate()
        {
            return Opstate;
        }

        public void setOpstate(int opstate)
        {
            Opstate = opstate;
        }

        public int getOporder()
        {
            return Oporder;
        }

        public void setOporder(int oporder)
        {
            Oporder = oporder;
        }
    }
}
