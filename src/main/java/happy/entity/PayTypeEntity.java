/*
 * Plain holder for one payment option: id, name, icon URL, tip text and its jump URL, a pay type
 * code and an options string. Setters store values unchanged, and toString joins them for logging.
 */
package happy.entity;

public class PayTypeEntity {
    private  int mCid;
    private String mName;
    private String mIconurl;
    private String mTipjumpurl;
    private int   mPayType;
    private String  mOpts;
    private String mTip;
    
    public int getmCid() {
        return mCid;
    }
    public void setmCid(int mCid) {
        this.mCid = mCid;
    }
    public String getmName() {
        return mName;
    }
    public void setmName(String mName) {
        this.mName = mName;
    }
    public String getmIconurl() {
        return mIconurl;
    }
    public void setmIconurl(String mIconurl) {
        this.mIconurl = mIconurl;
    }
    public int getmPayType() {
        return mPayType;
    }
    public void setmPayType(int mPayType) {
        this.mPayType = mPayType;
    }
    public String getmOpts() {
        return mOpts;
    }
    public void setmOpts(String mOpts) {
        this.mOpts = mOpts;
    }
    public String getmTip() {
        return mTip;
    }
    public void setmTip(String mTip) {
        this.mTip = mTip;
    }
    public String getmTipjumpurl() {
        return mTipjumpurl;
    }
    public void setmTipjumpurl(String mTipjumpurl) {
        this.mTipjumpurl = mTipjumpurl;
    }
    

    public  String toString(){
        StringBuffer sb=  new StringBuffer();
        sb.append("mcid=").append(mCid).append("mName=").append(mName)
        .append("mIconurl=").append(mIconurl).append("mPayType=").append(mPayType)
        .append("mOpts=").append(mOpts).append("mTip=").append(mTip)
        .append("mTipjumpurl=").append(mTipjumpurl);
        // new String(sb) copies the buffer's current contents, giving the same text as
        // sb.toString().
        return new String(sb);
    }
}
