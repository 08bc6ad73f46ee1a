/*
 * Carries the 1v1 album reply: a message, the number of free photos and the photo list.
 */
package happy.entity;

import java.util.List;

/**
 * 1v1 相册列表（photolist）的返回。
 */
public class VideoPhotoInfo {
    public String msg;
    public int showNum;//可免费查看的张数
    public List<PhotoInfo> list;
}
