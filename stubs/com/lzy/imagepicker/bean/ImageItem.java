// Stand-in for ImagePicker's ImageItem (com.lzy.imagepicker.bean, not served): one picked image from the media store.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String name;
    public String path;
    public long size;
    public int width;
    public int height;
    public String mimeType;
    public long addTime;
}
