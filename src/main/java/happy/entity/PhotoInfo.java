package happy.entity;

/**
 * 1v1 相册中的一张照片（photolist 返回的 list 项）。
 */
public class PhotoInfo {
    public String idd;//照片 id，删除时传给 delPhotoUrl
    public String picUrl;
}
