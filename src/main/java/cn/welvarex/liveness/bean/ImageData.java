/*
 * Holds one image as a raw byte array with its width and height; the setters store the array
 * reference as given, and nothing checks that the sizes match.
 */
package cn.welvarex.liveness.bean;

public class ImageData {
    private int width;
    private int height;
    private byte[] data;

    public void setWidth(int width) {
        this.width = width;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
