/*
 * Carries one activity page entry read from a JSON object and passes it between Android components
 * as a Parcelable. The JSON constructor fills ten string fields through required reads and four
 * fields through optional reads, while writeToParcel and the CREATOR copy all fourteen fields in
 * one fixed order. The no-argument constructor lets the CREATOR create an empty instance and then
 * assign each field.
 */
package happy.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivePageInfo implements Parcelable {
    public String Displaytime;
    public String EndDate;
    public String IntervalTime;
    public String REImageUrl;
    public String RELink;
    public String REOrder;
    public String RERoomID;
    public String REState;
    public String RETitle;
    public String StartDate;

    public int isJump;
    public String shareTitle;
    public String shareDescription;
    public String jumpLink;

    public ActivePageInfo() {

    }

    /**
     * Each getString call throws JSONException when its key is missing, and that ends the whole
     * block: every field from that point on, including the optional ones, stays null or 0. Note
     * that the JSON key DisplayTime differs in case from the field name Displaytime.
     */
    public ActivePageInfo(JSONObject jobj) {
        try {
            Displaytime = jobj.getString("DisplayTime");
            EndDate = jobj.getString("EndDate");
            IntervalTime = jobj.getString("IntervalTime");
            REImageUrl = jobj.getString("REImageUrl");
            RELink = jobj.getString("RELink");
            REOrder = jobj.getString("REOrder");
            RERoomID = jobj.getString("RERoomID");
            REState = jobj.getString("REState");
            RETitle = jobj.getString("RETitle");
            StartDate = jobj.getString("StartDate");
            // These optional reads never throw: a missing isJump gives 0, and a missing string key
            // gives an empty string rather than null.
            isJump = jobj.optInt("isJump");
            shareTitle = jobj.optString("ShareTitle");
            shareDescription = jobj.optString("ShareDescription");
            jumpLink = jobj.optString("JumpLink");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints only the ten string fields filled by getString; isJump and the share and jump fields
     * are left out.
     */
    @Override
    public String toString() {
        return "PageInfo{" +
                "Displaytime='" + Displaytime + '\'' +
                ", EndDate='" + EndDate + '\'' +
                ", IntervalTime='" + IntervalTime + '\'' +
                ", REImageUrl='" + REImageUrl + '\'' +
                ", RELink='" + RELink + '\'' +
                ", REOrder='" + REOrder + '\'' +
                ", RERoomID='" + RERoomID + '\'' +
                ", REState='" + REState + '\'' +
                ", RETitle='" + RETitle + '\'' +
                ", StartDate='" + StartDate + '\'' +
                '}';
    }

    /**
     * Returning 0 declares that the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * All fields are written. The CREATOR must read them in exactly this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are allowed, because Parcel.writeString records a null and readString
        // returns it as null.
        dest.writeString(this.Displaytime);
        dest.writeString(this.EndDate);
        dest.writeString(this.IntervalTime);
        dest.writeString(this.REImageUrl);
        dest.writeString(this.RELink);
        dest.writeString(this.REOrder);
        dest.writeString(this.RERoomID);
        dest.writeString(this.REState);
        dest.writeString(this.RETitle);
        dest.writeString(this.StartDate);
        // This single int sits between the strings, so the reading side must call readInt at
        // exactly this position.
        dest.writeInt(this.isJump);
        dest.writeString(this.shareTitle);
        dest.writeString(this.shareDescription);
        dest.writeString(this.jumpLink);
    }

    /**
     * Android uses this to rebuild instances from a Parcel; it reads each field back in the same
     * order writeToParcel wrote it.
     */
    public static final Creator<ActivePageInfo> CREATOR = new Creator<ActivePageInfo>() {
        @Override
        public ActivePageInfo createFromParcel(Parcel source) {
            ActivePageInfo pageInfo = new ActivePageInfo();
            pageInfo.Displaytime = source.readString();
            pageInfo.EndDate = source.readString();
            pageInfo.IntervalTime = source.readString();
            pageInfo.REImageUrl = source.readString();
            pageInfo.RELink = source.readString();
            pageInfo.REOrder = source.readString();
            pageInfo.RERoomID = source.readString();
            pageInfo.REState = source.readString();
            pageInfo.RETitle = source.readString();
            pageInfo.StartDate = source.readString();
            pageInfo.isJump = source.readInt();
            pageInfo.shareTitle = source.readString();
            pageInfo.shareDescription = source.readString();
            pageInfo.jumpLink = source.readString();
            return pageInfo;
        }

        @Override
        public ActivePageInfo[] newArray(int size) {
            return new ActivePageInfo[size];
        }
    };
}
