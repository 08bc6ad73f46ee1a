/*
 * Declares start and finish notifications for a playback listener.
 */
package happy.ui.svg;

public interface SvgPlaybackCallback {
    void onStart();

    void onFinish();
}
