/*
 * Holds a user account profile, either from credentials passed in directly or parsed from a JSON
 * response. The JSON constructor requires most keys and treats the counters as optional,
 * defaulting them to 0. A missing required key becomes a NetAPIException carrying the response
 * text. Parsing also writes the gender into the shared AppStatus.userInfo.
 */
package happy.entity;

import happy.application.AppStatus;
import happy.exception.NetAPIException;
import happy.util.AppUtils;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息
 *
 */
public class User implements Serializable {

    private static final long serialVersionUID = 2360181110666884284L;

    public long id;
    public String login_account;
    public String screen_name;
    public Date birthday;
    public int gender;
    public String province;
    public String city;
    public String status;
    public Date vip_expirationDate;
    public int level;
    public long point;
    public long scores;
    public long atCount;
    public long atState;
    public long fansCount;
    public String photo = null;

    /**
     * Stays 0 unless the four-argument constructor sets it; no other constructor does.
     */
    public int isguest = 0;// 是否是游客

    public String password;

    public String urlLogin;

    public User() {

    }

    public User(String account, String pwd, long id) {
        this.login_account = account;
        this.password = pwd;
        this.id = id;
    }

    public User(String account, String pwd, long id, int isRoomGuest) {
        this.login_account = account;
        this.password = pwd;
        this.id = id;
        this.isguest = isRoomGuest;
    }

    /**
     * Keys read with get* are required: any absent or mistyped one throws JSONException, which is
     * wrapped in NetAPIException, and the partly built object is discarded.
     */
    public User(JSONObject params) throws NetAPIException {

        try {

            id = params.getLong("id");
            login_account = params.getString("login_account");

            if (!params.isNull("screen_name")) {
                screen_name = params.getString("screen_name");
            }

            // Birthday and expiry use different patterns, "yyyyMMdd" versus "yyyy-MM-dd HH:mm:ss".
            // A value such as 19900101 fits the first pattern but not the second.
            birthday = AppUtils.parseDate(params.getString("birthday"), "yyyyMMdd");
            gender = params.getInt("gender");
            // Building a User changes shared state. AppStatus.userInfo gets the sex before the
            // remaining keys are read, so a later missing key still leaves that change in place.
            AppStatus.userInfo.SetSex(gender);
            province = params.getString("province");
            city = params.getString("city");
            status = params.getString("status");
            vip_expirationDate = AppUtils.parseDate(params.getString("expiration_date"),
                    "yyyy-MM-dd HH:mm:ss");
            level = params.getInt("level");
            // These counters are optional and come out as 0 when absent.
            point = params.optLong("point", 0);
            scores = params.optLong("ownscore", 0);
            atCount = params.optLong("atCount", 0);
            atState = params.optLong("atState", 0);
            fansCount = params.optLong("fansCount", 0);
            photo = params.getString("photo");

        } catch (JSONException e) {
            throw new NetAPIException(e.getMessage() + ":" + params.toString(), e);

        }

    }

    @Override
    public String toString() {
        // Prints the password as "***" when it is set and as null otherwise, so its value never
        // appears in the text.
        return "User [id=" + id + ", login_account=" + login_account
                + ", screen_name=" + screen_name + ", birthday=" + birthday
                + ", gender=" + gender + ", province=" + province + ", city="
                + city + ", status=" + status + ", vip_expirationDate="
                + vip_expirationDate + ", level=" + level + ", point=" + point
                + ", scores=" + scores + ", atCount=" + atCount + ", atState="
                + atState + ", fansCount=" + fansCount + ", photo=" + photo
                + ", isguest=" + isguest + ", password=" + (password == null ? null : "***") + "]";
    }

}
