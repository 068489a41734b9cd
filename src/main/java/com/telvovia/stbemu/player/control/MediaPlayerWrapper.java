/*
 * Plays streams with android.media.MediaPlayer on the activity's video_surface view and sizes that
 * view for the chosen aspect ratio. The usual order is prepare, which binds the surface and
 * resets; then start, which marks the player started, loads the saved aspect ratio and opens the
 * kept url; then play for each new url. prepareAsync ends in the prepared listener, which starts
 * playback. The prepared flag gates position, duration, pause, resume and track calls, and errors
 * go to DeviceManager's error stream. DeviceManager.select passes the url and the running state
 * from one wrapper to the next.
 */
package com.telvovia.stbemu.player.control;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telvovia.stbemu.activities.MainActivity;
import com.telvovia.stbemu.bridge.api.StbDevice;
import com.telvovia.stbemu.player.injection.PlayerInjector;
import com.telvovia.stbemu.setup.AppBootstrap;
import com.garveria.stb.R;

import java.util.ArrayList;
import java.util.List;
import timber.log.Timber;

/**
 * A player drives android.media.MediaPlayer on the activity's video surface. DeviceManager keeps
 * one of them current; the portal hands it streams with play(url).
 */
public abstract class MediaPlayerWrapper implements StbDevice, SurfaceHolder.Callback {

    // Filled by PlayerInjector from the current activity's PlayerModule.
    public MainActivity activity;
    /**
     * DeviceManager.getPlayer sets this, and name, right after construction; select and
     * reportError need it set.
     */
    DeviceManager deviceManager;
    String name;

    protected MediaPlayer mediaPlayer;
    protected SurfaceView surface;
    protected String url;
    protected boolean started;
    /**
     * True only from the prepared callback until the next prepare, play, error or release.
     */
    private boolean prepared;
    private boolean pictureInPicture;
    private int aspectRatio;
    private int videoWidth;
    /**
     * Zero until MediaPlayer reports a size; applyAspectRatio then falls back to the frame's
     * ratio.
     */
    private int videoHeight;

    protected MediaPlayerWrapper() {
        // Injection has to fill activity here, because DeviceManager.getPlayer reads it right
        // after newInstance to look up the display name.
        PlayerInjector.component.inject(this);
    }

    /**
     * Binds to the video surface of the current activity and drops the stream, ready for a new
     * portal.
     */
    public void prepare() {
        // Injected again so that the surface below is looked up in the activity the injector gives
        // now.
        PlayerInjector.component.inject(this);
        // Dropping the url keeps start() from replaying the previous portal's stream.
        url = null;
        prepared = false;
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(mp -> {
                prepared = true;
                mp.start();
                refreshLayout();
            });
            mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
                videoWidth = width;
                videoHeight = height;
                refreshLayout();
            });
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                prepared = false;
                reportError(new Exception(name + ": playback error " + what + "/" + extra));
                // Returning true marks the error as handled, so MediaPlayer does not go on to a
                // completion callback.
                return true;
            });
        } else {
            // An existing player is reset to idle and kept, rather than being rebuilt.
            mediaPlayer.reset();
        }
        SurfaceView view = (SurfaceView) activity.findViewById(R.id.video_surface);
        // The callback is moved only when the view has changed, so the same holder never gets this
        // callback twice.
        if (view != surface) {
            if (surface != null) {
                surface.getHolder().removeCallback(this);
            }
            surface = view;
            if (view != null) {
                view.getHolder().addCallback(this);
            }
        }
        // A surface that is not ready yet is attached later by surfaceCreated.
        if (surfaceReady()) {
            mediaPlayer.setDisplay(surface.getHolder());
        }
    }

    private boolean surfaceReady() {
        // the host may give a holder without a Surface until one is created
        return surface != null && surface.getHolder().getSurface() != null
                && surface.getHolder().getSurface().isValid();
    }

    public void start() {
        if (started) {
            return;
        }
        if (mediaPlayer == null) {
            // prepare() clears url, so the pending one is saved across it. DeviceManager.select
            // copies the previous url into a new wrapper and calls start(); without this step that
            // stream would be lost.
            String pending = url;
            prepare();
            url = pending;
        }
        started = true;
        // The saved setting is loaded on each start and replaces any value given earlier to
        // setAspectRatio; null means 0, auto.
        Integer ratio = AppBootstrap.getInstance().settings.video_aspect_ratio;
        aspectRatio = ratio == null ? 0 : ratio;
        if (url != null) {
            play(url);
        }
    }

    /**
     * Opens the stream; before start() the url is only kept.
     */
    public void play(String url) {
        this.url = url;
        if (!started) {
            return;
        }
        Timber.d("%s: play %s", name, url);
        // Cleared while the new stream prepares, so position and duration read 0.
        prepared = false;
        try {
            // setDataSource is allowed only in MediaPlayer's idle state, which reset returns to.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(activity, Uri.parse(url));
            if (surfaceReady()) {
                mediaPlayer.setDisplay(surface.getHolder());
            }
            mediaPlayer.prepareAsync();
        } catch (Exception ex) {
            reportError(ex);
        }
    }

    public void pause() {
        // Before preparation, or when already paused, this does nothing.
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * Goes on from the profile's resume time, which MainActivity stores on pause.
     */
    public void resume() {
        if (!prepared) {
            return;
        }
        long resumeTime = AppBootstrap.getInstance().profile.video_resume_time;
        // Times are in milliseconds, so 90000 resumes at 1:30. If MediaPlayer reports a duration
        // of 0 or less, as it does when the duration is unknown, playback starts where it is.
        if (mediaPlayer.getDuration() > 0 && resumeTime > 0) {
            mediaPlayer.seekTo((int) resumeTime);
        }
        mediaPlayer.start();
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Nulled so that a later start() or prepare() builds a new MediaPlayer.
            mediaPlayer = null;
        }
        if (surface != null) {
            surface.getHolder().removeCallback(this);
            surface = null;
        }
        prepared = false;
        // DeviceManager.select reads started before calling this, so it can start the next player
        // when this one was running.
        started = false;
    }

    /**
     * Makes this player the running one; it takes over the stream of the previous one.
     */
    public void select() {
        deviceManager.select(this);
    }

    public long getPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    // The video always fills the video frame and stays in front: the portal sets no video window.
    public boolean isFullscreen() {
        return true;
    }

    public boolean isInBackground() {
        return false;
    }

    public void setPictureInPicture(boolean enabled) {
        pictureInPicture = enabled;
        Timber.d("%s: picture-in-picture %s", name, enabled);
        // Laid out again because fit width and fit height do not apply in picture-in-picture.
        refreshLayout();
    }

    @Override
    public void enableInterfaceWorkaround(boolean enable) {
        // A newly prepared page starts with the video filling the frame again.
        if (enable) {
            // The full frame is set at once; the ratio sizing then follows through the posted
            // refresh.
            restoreLayout();
            refreshLayout();
        }
    }

    /**
     * Values as in AspectRatioActionProvider: 0 auto, ratios, 301/302 fit width/height, 303 fill.
     */
    public void setAspectRatio(int aspectRatio) {
        // Not saved here; the next start() replaces it with the stored setting.
        this.aspectRatio = aspectRatio;
        refreshLayout();
    }

    // Gives the surface the whole video frame again.
    public void restoreLayout() {
        if (surface != null) {
            surface.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
    }

    // Sizes the surface to the aspect ratio once the frame has its new size.
    public void refreshLayout() {
        if (surface != null) {
            // The posted task checks surface again because release may have cleared it by the time
            // the task runs.
            surface.post(this::applyAspectRatio);
        }
    }

    private void applyAspectRatio() {
        if (surface == null || !(surface.getParent() instanceof View)) {
            return;
        }
        View frame = (View) surface.getParent();
        int frameWidth = frame.getWidth();
        int frameHeight = frame.getHeight();
        // A frame that is not laid out yet is skipped; a later refresh sizes it.
        if (frameWidth == 0 || frameHeight == 0) {
            return;
        }
        float ratio = getRatio(aspectRatio);
        if (ratio == 0) {
            // Auto, and every code without a ratio such as 301 to 303, uses the video's ratio, so
            // 1280x720 gives 1.78. Without a video size it uses the frame's ratio, which fills the
            // frame.
            ratio = videoWidth > 0 && videoHeight > 0 ? (float) videoWidth / videoHeight : (float) frameWidth / frameHeight;
        }
        int width = frameWidth;
        int height = frameHeight;
        if (aspectRatio == 301 && !pictureInPicture) {
            // Fit width: a 1920x1080 frame with ratio 4/3 gives height 1440, which is taller than
            // the frame.
            height = Math.round(frameWidth / ratio);
        } else if (aspectRatio == 302 && !pictureInPicture) {
            // Fit height: the same frame with ratio 2.35 gives width 2538.
            width = Math.round(frameHeight * ratio);
        } else if (aspectRatio != 303) {
            // Fit inside. A 1920x1080 frame (1.78) with 4/3 is wider than the ratio, so width =
            // round(1080 × 4/3) = 1440. With 2.35 the frame is narrower, so height = round(1920 /
            // 2.35) = 817. Picture-in-picture always lands here unless the mode is fill.
            if ((float) frameWidth / frameHeight > ratio) {
                width = Math.round(frameHeight * ratio);
            } else {
                height = Math.round(frameWidth / ratio);
            }
        }
        surface.setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
    }

    private static float getRatio(int aspectRatio) {
        switch (aspectRatio) {
            case 101: return 1f;
            case 14: return 2f;
            case 105: return 3f / 2;
            case 13: return 4f / 3;
            case 102: return 5f / 4;
            case 103: return 11f / 8;
            case 106: return 14f / 9;
            case 104: return 14f / 10;
            case 11: return 16f / 9;
            case 12: return 16f / 10;
            case 15: return 21f / 9;
            case 201: return 2.35f;
            case 202: return 2.39f;
            case 204: return 2.76f;
            case 203: return 2.414f;
            default: return 0f;
        }
    }

    public void switchAudioTrack(int direction) {
        switchTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO, direction);
    }

    // Subtitles cycle through their tracks and "off".
    public void switchSubtitle(int direction) {
        switchTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT, direction);
    }

    private void switchTrack(int type, int direction) {
        if (!prepared) {
            return;
        }
        try {
            MediaPlayer.TrackInfo[] tracks = mediaPlayer.getTrackInfo();
            List<Integer> choices = new ArrayList<>();
            if (type == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
                choices.add(-1);
            }
            for (int i = 0; i < tracks.length; i++) {
                if (tracks[i].getTrackType() == type) {
                    choices.add(i);
                }
            }
            int selected = mediaPlayer.getSelectedTrack(type);
            int count = choices.size();
            // Subtitles always have the off entry -1. With no subtitle tracks the list is just
            // [-1], and getSelectedTrack's -1 matches it, so nothing happens.
            if (count == 0 || (count == 1 && choices.get(0) == selected)) {
                return;
            }
            // A selection not in the list counts as position 0.
            int position = Math.max(choices.indexOf(selected), 0);
            // Java's % keeps the sign, so count is added back. Count 3, position 0 and direction
            // -1 give (-1 % 3 + 3) % 3 = 2, the last choice.
            int next = choices.get(((position + direction) % count + count) % count);
            if (next < 0) {
                // Only subtitles reach here, since only they get the -1 entry.
                mediaPlayer.deselectTrack(selected);
                Timber.d("%s: subtitles off", name);
            } else {
                mediaPlayer.selectTrack(next);
                Timber.d("%s: track %d (%s) selected", name, next, tracks[next].getLanguage());
            }
        } catch (RuntimeException ex) {
            // MediaPlayer's track errors are reported instead of being thrown to the caller.
            reportError(ex);
        }
    }

    protected void reportError(Throwable error) {
        Timber.w(error);
        // errors is a PublishSubject, so only observers subscribed at this moment get the error.
        deviceManager.errors.onNext(error);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            // A surface created after prepare or play is attached here.
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            // The destroyed surface is detached; the next surfaceCreated attaches its replacement.
            mediaPlayer.setDisplay(null);
        }
    }
}
