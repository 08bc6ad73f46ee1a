/*
 * Parses a JSON page of room classes into a total count and a list of RoomClass, and offers a
 * static builder for a fixed five-entry list.
 */
package happy.entity;

import happy.exception.NetAPIException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomClassesList
{
    private ArrayList<RoomClass> m_classesList;
    private int m_nTotalNumber;

    public RoomClassesList()
    {
        m_nTotalNumber = 0;
        m_classesList = new ArrayList<RoomClass>();
    }

    /**
     * totalNumber is required. A missing or null "results" leaves m_classesList null rather than
     * empty, so getM_classesList can return null. An entry that RoomClass rejects with
     * NetAPIException is logged and skipped, so the list may be shorter than totalNumber. An
     * element that is not an object throws JSONException and fails the whole constructor.
     */
    public RoomClassesList(JSONObject roomList) throws NetAPIException
    {
        m_nTotalNumber = 0;
        try
        {
            RoomClass room_classes;
            m_nTotalNumber = roomList.getInt("totalNumber");
            if (!roomList.isNull("results"))
            {
                JSONArray jArray = roomList.getJSONArray("results");
                m_classesList = new ArrayList<RoomClass>();
                for (int i=0; i<jArray.length();i++ )
                {
                    try {
                        JSONObject tc = jArray.getJSONObject(i);
                        room_classes = new RoomClass(tc);
                        m_classesList.add(room_classes);
                    } catch (NetAPIException e) {
                        e.printStackTrace();

                    }
                }
            }
        } catch (JSONException c)
        {
            c.printStackTrace();
            throw new NetAPIException(c.getMessage() + ":" + roomList.toString(),c);

        }
    }

    public void setM_classesList(ArrayList<RoomClass> m_classesList)
    {
        this.m_classesList = m_classesList;
    }

    public void setM_nTotalNumber(int m_nTotalNumber)
    {
        this.m_nTotalNumber = m_nTotalNumber;
    }

    public ArrayList<RoomClass> getM_classesList()
    {
        return m_classesList;
    }

    public int getM_nTotalNumber()
    {
        return m_nTotalNumber;
    }
    
    /**
     * Builds the list locally without JSON: cid 1 to 5, title 第i区, classNumber 500 for each, and a
     * total of 5.
     */
    public static RoomClassesList getData(){
    	RoomClassesList   gls = new RoomClassesList (); 
        ArrayList<RoomClass> gl = new ArrayList<RoomClass>();
        for(int i = 1; i <= 5; i++ ){
        	RoomClass go = new RoomClass();
        	 go.setCid(i);
        	 go.setIconUrl("http://www."+i+"com");
        	 go.setTitle("第"+  i + "区");
        	 go.setClassNumber(500);
        	gl.add(go);
        }
        gls.setM_nTotalNumber(5);
        gls.setM_classesList(gl);
    	return gls;
    }
}
