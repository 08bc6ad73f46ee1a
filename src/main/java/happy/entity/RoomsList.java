/*
 * Holds a page of Room objects plus a total count, built from a JSON response in which
 * "totalNumber" is required and the "results" array is optional. Each array element becomes a
 * Room, entries whose rid is 0 are dropped, and list type 2 is then reordered by state. The two
 * static methods build fixed sample lists without any parsing.
 */
package happy.entity;

import happy.exception.NetAPIException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomsList implements Serializable {
    private static final long serialVersionUID = 1244533037944152190L;
    private int m_nTotalNumber = 0;// 记录条数
    private ArrayList<Room> m_roomsList;

    /**
     * 构造函数
     */
    public RoomsList() {
        m_roomsList = new ArrayList<Room>();
    }

    /**
     * A missing or non-integer totalNumber, or an array element that is not an object, throws
     * JSONException, which ends the whole parse and is rethrown as NetAPIException with the
     * response text appended. If "results" is absent or null, m_roomsList stays null here, unlike
     * after the no-argument constructor.
     */
    public RoomsList(JSONObject params, int nListType) throws NetAPIException {
        try {

            m_nTotalNumber = params.getInt("totalNumber");

            if (!params.isNull("results")) {
                JSONArray roomsArray = params.getJSONArray("results");

                m_roomsList = new ArrayList<Room>();

                for (int i = 0; i < roomsArray.length(); i++) {
                    try {
                        JSONObject param = roomsArray.getJSONObject(i);
                        Room room = new Room(param, nListType);
                        if (room.getRid() != 0) {
                            m_roomsList.add(room);
                        }
                    } catch (NetAPIException e) {
                        e.printStackTrace();

                    }
                }
                // Lists of zero or one room are not sorted, since their order cannot change.
                if (nListType == 2 && m_roomsList.size() > 1) {
                    compareBickerList(m_roomsList);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            throw new NetAPIException(e.getMessage() + ":" + params.toString(),
                    e);
        }

    }

    /**
     * Sorts the given list in place by state: state 2 first, then 5, then all others. Rooms in the
     * same group compare equal, and Collections.sort is stable, so their response order is kept.
     * For example, states [1, 5, 2, 5] become [2, 5, 5, 1].
     */
    public void compareBickerList(List<Room> list) {
        Collections.sort(list, new Comparator<Room>() {
            @Override
            public int compare(Room o1, Room o2) {
                int o1Status = o1.state;
                int o2Status = o2.state;
                // state 2 sorts first, then state 5
                if (o1Status == 2
                        && o2Status != 2) {
                    return -1;
                } else if (o1Status == 5 && o2Status != 2 && o2Status != 5) {
                    return -1;
                } else if (o2Status == 2 && o1Status != 2) {
                    return 1;
                } else if (o2Status == 5 && o1Status != 2 && o1Status != 5) {
                    return 1;
                }
                return 0;
            }
        });
    }

    public ArrayList<Room> getM_roomsList() {
        return m_roomsList;
    }

    public void setM_roomsList(ArrayList<Room> m_roomsList) {
        this.m_roomsList = m_roomsList;
    }

    public int getM_nTotalNumber() {
        return m_nTotalNumber;
    }

    public void setM_nTotalNumber(int m_nTotalNumber) {
        this.m_nTotalNumber = m_nTotalNumber;
    }

    /**
     * 得到房间数据
     */
    public static RoomsList getData() {
        // The loop runs for i from 0 to 5 inclusive, so six rooms are added with rid 0 to 5, while
        // the total is set to 5.
        RoomsList roomsList = new RoomsList();
        ArrayList<Room> data = new ArrayList<Room>();
        for (int i = 0; i <= 5; i++) {
            Room room = new Room();
            room.rid = i;
            room.title = "第" + i + "号房间";
            room.iconUrl = "http://www." + i + ".com";
            room.ip = "192.168.0.0";
            room.port = "80";
            room.memberCount = 350L;
            data.add(room);
        }
        roomsList.setM_nTotalNumber(5);
        roomsList.setM_roomsList(data);
        return roomsList;

    }

    /**
     * 得到房间另外的数据
     */
    public static RoomsList getDataOther() {
        // The same six rooms as getData, added with rid counting down from 5 to 0.
        RoomsList roomsList = new RoomsList();
        ArrayList<Room> data = new ArrayList<Room>();
        for (int i = 5; i >= 0; i--) {
            Room room = new Room();
            room.rid = i;
            room.title = "第" + i + "号房间";
            room.iconUrl = "http://www." + i + ".com";
            room.ip = "192.168.0.0";
            room.port = "80";
            room.memberCount = 350L;
            data.add(room);
        }
        roomsList.setM_nTotalNumber(5);
        roomsList.setM_roomsList(data);
        return roomsList;

    }

}
