/*
 * Counts tickFrame calls in static state, restarting the count every 100 calls and recording
 * System.nanoTime at that point; reset zeroes both the count and the timestamp.
 */
package happy.video;

public abstract class FrameCounter {

    final static private int interval = 100;
    private static int frameCount = 0;
    private static long lastTimestamp = 0;

    public static void tickFrame(String desc) {
        frameCount++;
        if (frameCount == interval) {
            frameCount = 0;
            lastTimestamp = System.nanoTime();
        }
    }

    public static void reset() {
        lastTimestamp = 0;
        frameCount = 0;
    }
}
