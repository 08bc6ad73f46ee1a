/*
 * Holds one effect entry: item type and index, a name, a start and end level, and the SvgaUrl and
 * SvgaAudio strings. It is built either from a JSON object or from just the type and index, and it
 * is Serializable so it can be passed or stored whole.
 */
package happy.entity;

import happy.util.AppUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class UserEffect implements Serializable {
    private static final long serialVersionUID = 2360181110666884284L;

    public String SvgaUrl;
    public String SvgaAudio;
    public int index;
    public int itemType;
    public int itemIdX;
    public String itemName;
    public int startLevel;
    public int endLevel;

    public UserEffect() {
    }

    /**
     * JSON keys differ from field names: "SNum" fills startLevel and "ENum" fills endLevel.
     * optString gives an empty string, not null, for a missing text key.
     */
    public UserEffect(JSONObject jsonObject) {
        this.index = AppUtils.getJsonInt(jsonObject, "index");
        this.itemType = AppUtils.getJsonInt(jsonObject, "ItemType");
        this.itemIdX = AppUtils.getJsonInt(jsonObject, "ItemIdX");
        this.itemName = jsonObject.optString("itemname");
        this.startLevel = AppUtils.getJsonInt(jsonObject, "SNum");
        this.endLevel = AppUtils.getJsonInt(jsonObject, "ENum");
        this.SvgaUrl = jsonObject.optString("SvgaUrl");
        this.SvgaAudio = jsonObject.optString("SvgaAudio");
    }

    /**
     * The other fields keep Java defaults: zero ints and null strings.
     */
    public UserEffect(int itemType, int itemIdX) {
        this.itemType = itemType;
        this.itemIdX = itemIdX;
    }

    @Override
    public String toString() {
        // SvgaUrl and SvgaAudio are left out of this text.
        return "UserEffect{" +
                "index=" + index +
                ", itemType=" + itemType +
                ", itemIdX=" + itemIdX +
                ", itemName='" + itemName + '\'' +
                ", startLevel=" + startLevel +
                ", endLevel=" + endLevel +
                '}';
    }
}
