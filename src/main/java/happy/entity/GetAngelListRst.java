/*
 * Angel list response: a text code and message, with each data item of the same
 * CallRecordListRst.DataBean type used for call records.
 */
package happy.entity;

import java.util.List;

/**
 * 1v1 天使列表的返回，列表项与通话记录项同形。
 */
public class GetAngelListRst {
    private String code;
    private String msg;
    private List<CallRecordListRst.DataBean> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<CallRecordListRst.DataBean> getData() {
        return data;
    }
}
