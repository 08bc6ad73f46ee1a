/*
 * Receives slider changes as a float strength plus the raw 0..100 value, and filter picks as a
 * filter value plus list position.
 */
package happy.dialog.beauty;

public interface BeautyCallback {
    void setDryness(float intensity, int value);


    void setWhiten(float intensity, int value);

    void setSkin(float intensity, int value);

    void setRuddy(float intensity, int value);

    void setEye(float intensity, int value);

    void setFace(float intensity, int value);

    void setFilter(String value, int position);
}
