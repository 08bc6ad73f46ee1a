/*
 * Hall title page list response: a text code and message, with each data item a
 * LiveResult.DataBean describing a live room.
 */
package happy.entity;

import java.util.List;

/**
 * 大厅标题页列表（Live_Title.aspx?act=Listindex）的返回，列表项为直播间。
 */
public class GetHallListResult {
    private String code;
    private String msg;
    private List<LiveResult.DataBean> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<LiveResult.DataBean> getData() {
        return data;
    }
}
