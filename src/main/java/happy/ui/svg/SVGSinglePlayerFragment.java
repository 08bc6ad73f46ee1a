/*
 * Plays one SVGA animation described by an SVGInfo together with its audio track, filling the
 * animation with two avatar bitmaps and the sender's name. loadContent runs from both
 * onViewCreated and setSvgInfo; it starts audio preparation and an avatar pair load, and the
 * avatar result, dropped until the view exists, triggers parsing of the animation file. Audio and
 * animation finish independently, so whichever of onPrepared and the parse completion arrives
 * second starts the MediaPlayer, using the audioPrepared and svgaLoaded flags. The PlayerCallback
 * hears when a new play begins and when stopPlayback ends one.
 */
package happy.ui.svg;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.BaseFragment;
import com.base.LifecycleListener;
import com.huanle.live.R;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import happy.entity.SVGInfo;
import happy.util.DualImageLoader;
import happy.util.EmptyUtils;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

public class SVGSinglePlayerFragment extends BaseFragment implements MediaPlayer.OnPreparedListener, LifecycleListener, SVGACallback {

    private SVGAImageView svgView;
    private MediaPlayer mediaPlayer;
    private SVGInfo info;
    private SVGAParser svgParser;
    /**
     * True from loadContent until a stop or finish; it gates onPreparing so that notification
     * fires once per play.
     */
    private boolean playing;
    private PlayerCallback callback;
    /**
     * Set in onViewCreated and cleared in onRelease; avatar results that arrive while it is false
     * are dropped.
     */
    private boolean viewReady;
    /**
     * Set by onPrepared and cleared whenever the player is released, so a released player's
     * readiness never carries over to a new one.
     */
    private boolean audioPrepared;
    /**
     * Set once the parsed animation is on screen; onPrepared reads it to decide whether to start
     * audio at once.
     */
    private boolean svgaLoaded;

    /**
     * Replaces any current player with a new one that prepares the given URL asynchronously. An
     * empty URL or a missing context leaves audio untouched, and failures while setting the source
     * are only logged.
     */
    private void playAudio(String itemUrl) {
        if (EmptyUtils.isEmpty(itemUrl)) {
            return;
        }
        if (context == null) {
            return;
        }
        try {
            // Releasing first keeps this field holding a single live player and resets
            // audioPrepared for the new track.
            releaseMedia();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(itemUrl);
            mediaPlayer.setOnPreparedListener(this::onPrepared);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCallback(PlayerCallback callback) {
        this.callback = callback;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_svgplayer, container, false);
    }

    /**
     * Marks the view ready and retries loadContent, since setSvgInfo may have arrived before the
     * view existed.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        svgView = (SVGAImageView) view.findViewById(R.id.svg_iv);
        svgView.setCallback(this);
        viewReady = true;
        loadContent();
    }

    /**
     * A null info is ignored and the current one is kept; a non-null one replaces it and loading
     * starts at once.
     */
    public void setSvgInfo(SVGInfo info) {
        if (info == null) {
            return;
        }
        this.info = info;
        loadContent();
    }

    /**
     * Does nothing until the fragment has an activity and an info is set. The parser is created
     * once and reused for later plays.
     */
    private void loadContent() {
        if (getActivity() == null) {
            return;
        }
        if (EmptyUtils.isEmpty(info)) {
            return;
        }
        if (svgParser == null) {
            svgParser = new SVGAParser(getContext());
        }
        // onPreparing fires only on the change into playing; a second load during an ongoing play
        // does not repeat it.
        if (callback != null && !playing) {
            callback.onPreparing();
        }
        markPlaying();

        // info is checked again here because the error and finish paths set it to null.
        synchronized (this) {
            if (info == null) {
                return;
            }
            playAudio(info.getSvgaAudioUrl());
            // Both bitmaps are delivered together to onAvatarsLoaded, which starts the animation
            // parse.
            DualImageLoader.loadPair(info.fromHeadUrl, info.toHeadUrl, this::onAvatarsLoaded);
        }
    }

    private void onAvatarsLoaded(Bitmap fromBitmap, Bitmap toBitmap) {
        // Results arriving before onViewCreated or after onRelease are discarded; a later
        // loadContent call loads them again.
        if (!viewReady) {
            return;
        }
        SVGInfo current = info;
        if (current == null) {
            return;
        }
        playSvga(current.getSvgaUrl(), fromBitmap, toBitmap);
    }

    /**
     * Parses the animation from the URL and, on completion, builds a drawable with the dynamic
     * avatar images and name text and shows it. A malformed URL or a parse error clears info and
     * stops through c(), which also notifies the callback.
     */
    private void playSvga(String itemUrl, Bitmap fromAvatar, Bitmap toAvatar) {
        try {
            svgParser.parse(new URL(itemUrl), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                    // A finish or error during parsing clears info, so a late completion is
                    // ignored rather than shown.
                    if (getActivity() == null || info == null) {
                        return;
                    }
                    SVGADynamicEntity dynamicItem = new SVGADynamicEntity();

                    // Each avatar replaces its keyed image only when the bitmap is non-empty;
                    // otherwise that key is left unchanged.
                    if (!EmptyUtils.isEmpty(fromAvatar) && !EmptyUtils.isEmpty(SvgResourceKeys.AVATAR_TAG)) {
                        dynamicItem.setDynamicImage((fromAvatar), SvgResourceKeys.AVATAR_TAG);
                    }
                    if (!EmptyUtils.isEmpty(toAvatar) && !EmptyUtils.isEmpty(SvgResourceKeys.AVATAR2_TAG)) {
                        dynamicItem.setDynamicImage((toAvatar), SvgResourceKeys.AVATAR2_TAG);
                    }

                    SVGADrawable drawable = new SVGADrawable(videoItem, dynamicItem);

                    // Only the sender's name is drawn; the empty second part adds no text after
                    // it.
                    dynamicItem.setDynamicText(buildNameLayout(info.fromName,""), SvgResourceKeys.NAME_TAG);

                    svgView.setImageDrawable(drawable);
                    svgView.b();
                    // If audio is already prepared it starts now; otherwise onPrepared starts it
                    // when preparation ends.
                    svgaLoaded = true;
                    if (audioPrepared && mediaPlayer != null){
                        mediaPlayer.start();
                    }
                }

                @Override
                public void onError() {
                    // Clearing info makes any pending avatar result or completion for this item do
                    // nothing.
                    info = null;
                    c();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            info = null;
            c();
        }
    }

    /**
     * Builds a centered white text layout at size 30 in which only the first name gets the
     * svg_name_tv color. For example, fromName "Ann" and toName "" give a 3-character text with
     * the color span over 0 to 3; an empty fromName is replaced by the invisible_name string
     * before the span length is taken.
     */
    public StaticLayout buildNameLayout(String fromName, String toName) {
        TextPaint nPaint = new TextPaint();
        nPaint.setColor(Color.WHITE);
        nPaint.setTextSize(30);
        SpannableStringBuilder nSpan = new SpannableStringBuilder();
        if (EmptyUtils.isEmpty(fromName)) {
            fromName = getString(R.string.invisible_name);
        }
        nSpan.append(fromName);
        nSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.svg_name_tv)), 0, fromName.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // toName is appended after the span's exclusive end, so it keeps the paint's white color.
        nSpan.append(toName);
        return new StaticLayout(nSpan, 0, nSpan.length(), nPaint, 0, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Finishes playback and marks the view gone, so avatar results that arrive later are dropped.
     */
    @Override
    public void onRelease() {
        onFinish();
        viewReady = false;
    }

    /**
     * Stops audio and clears info and the playing flag without notifying the callback, unlike
     * stopPlayback.
     */
    @Override
    public void onFinish() {
        playing = false;
        svgView.a(true);
        info = null;
        releaseMedia();
    }

    /**
     * Routes this animation callback to stopPlayback, which also notifies onStopped.
     */
    @Override
    public void c() {
        stopPlayback();
    }

    @Override
    public void d() {

    }

    /**
     * Each animation step sets the playing flag again, which changes it only after a stop has
     * cleared it.
     */
    @Override
    public void onStep(int i, double v) {
        markPlaying();
    }

    private void markPlaying() {
        if (!playing) {
            playing = true;
        }
    }

    /**
     * Resets both playing flags and the player, then reports onStopped to any callback.
     */
    private void stopPlayback() {
        playing = false;
        svgaLoaded = false;
        releaseMedia();
        if (callback != null) {
            callback.onStopped();
        }
    }

    private void releaseMedia() {
        audioPrepared = false;
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Starts audio only if the animation is already showing; otherwise the parse completion starts
     * it.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        audioPrepared = true;
        if (svgaLoaded) {
            mp.start();
        }
    }

    /**
     * Gets onPreparing when a new play begins and onStopped when playback ends through
     * stopPlayback.
     */
    public interface PlayerCallback {
        void onPreparing();

        void onStopped();
    }
}
