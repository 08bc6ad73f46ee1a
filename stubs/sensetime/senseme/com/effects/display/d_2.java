// Stand-in for the SenseTime effects sample's render callback (sensetime.senseme.com.effects.display.d_2,
// obfuscated, not served): encoded frames (a with data) and errors (a with a code).
package sensetime.senseme.com.effects.display;

public interface d_2 {
    void a(byte[] data, int length, int cameraId);

    void a(int code);
}
