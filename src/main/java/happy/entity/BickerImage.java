/*
 * Collects up to five image URLs from a JSON object's img1 to img5 keys into an ordered list,
 * skipping blank entries. getlist hands back that same list.
 */
package happy.entity;

import happy.exception.NetAPIException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BickerImage {
    public ArrayList<String> mList = new ArrayList<>();

    public BickerImage(){}

    public BickerImage(JSONObject obj) throws NetAPIException
    {
        try{
            // isNull is true for an absent key as well as a JSON null, so without img1 the list
            // stays empty even when later keys hold URLs.
            if(obj.isNull("img1"))
            {
                return;
            }
            // Each value is trimmed before both the length test and the add, so "  " is skipped.
            // If a later getString throws, the URLs already added stay and the rest are dropped by
            // the catch below.
            if(obj.getString("img1").trim().length() > 0)
                mList.add(obj.getString("img1").trim());
            if(obj.getString("img2").trim().length() > 0)
                mList.add(obj.getString("img2").trim());
            if(obj.getString("img3").trim().length() > 0)
                mList.add(obj.getString("img3").trim());
            if(obj.getString("img4").trim().length() > 0)
                mList.add(obj.getString("img4").trim());
            if(obj.getString("img5").trim().length() > 0)
                mList.add(obj.getString("img5").trim());
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    public List<String> getlist(){
        return mList;
    }


}
