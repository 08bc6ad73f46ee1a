/*
 * Live list response: a text code and an ArrayList of rooms.
 */
package happy.entity;

import java.util.ArrayList;

/**
 * 直播列表（live.aspx 各列表页、推荐、附近）的返回 {code, data[]}，code 为文本。
 */
public class LiveResult {
    private String code;
    private ArrayList<DataBean> data;

    public String getCode() {
        return code;
    }

    /**
     * Returns the concrete ArrayList type, so callers can pass it where an ArrayList is needed.
     */
    public ArrayList<DataBean> getData() {
        return data;
    }

    /**
     * 列表项与开播返回的 BeginLiving.DataBean 同形，这里只是它在列表中的名字。
     */
    public static class DataBean extends BeginLiving.DataBean {
    }
}
