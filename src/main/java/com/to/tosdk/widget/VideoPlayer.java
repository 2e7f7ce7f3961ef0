/*
 * Wraps a VideoView with a countdown label, a mute toggle and a replay button for a reward video.
 * onFinishInflate binds the child views and hands prepared, completion and error events to
 * separate listener objects that receive this player. Static accessors read and write the same
 * fields from outside an instance. pausePlayback saves the position and pauses the countdown,
 * resume restores both, and release gives back any volume the mute toggle lowered before stopping
 * playback.
 */
package com.to.tosdk.widget;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import app.ad.overlay.PausableCountDownTimer;
import app.ad.overlay.RewardCountdownTimer;
import app.ad.overlay.VideoCompletionListener;
import app.ad.overlay.VideoErrorListener;
import app.ad.overlay.VideoPreparedListener;

import com.lib.tosdk.R;

public class VideoPlayer extends RelativeLayout implements View.OnClickListener {
    /**
     * Music-stream volume saved when muting; 0 means there is nothing to restore.
     */
    public int savedVolume;
    public VideoView videoView;
    public TextView countdownView;
    public ImageView soundButton;
    public ImageView playButton;
    public PausableCountDownTimer countDownTimer;
    public VideoListener videoListener;
    /**
     * Position in ms saved by pausePlayback; -1 means resume has no seek pending.
     */
    public int playbackPosition = -1;
    public boolean playCompleted;
    /**
     * When true, resume holds the video paused instead of continuing it; the play button clears
     * it.
     */
    public boolean atEnd;

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Static read and write helpers for the fields, taking the player as an argument; the setters
     * return the value they stored.
     */
    public static PausableCountDownTimer getCountDownTimer(VideoPlayer player) {
        return player.countDownTimer;
    }

    public static boolean setPlayCompleted(VideoPlayer player, boolean completed) {
        player.playCompleted = completed;
        return completed;
    }

    public static TextView getCountdownView(VideoPlayer player) {
        return player.countdownView;
    }

    public static ImageView getSoundButton(VideoPlayer player) {
        return player.soundButton;
    }

    public static VideoListener getVideoListener(VideoPlayer player) {
        return player.videoListener;
    }

    public static ImageView getPlayButton(VideoPlayer player) {
        return player.playButton;
    }

    public static VideoView getVideoView(VideoPlayer player) {
        return player.videoView;
    }

    public static boolean isPlayCompleted(VideoPlayer player) {
        return player.playCompleted;
    }

    public static boolean setAtEnd(VideoPlayer player, boolean atEnd) {
        player.atEnd = atEnd;
        return atEnd;
    }

    /**
     * 重新开始倒计时
     */
    public static void startCountdown(VideoPlayer player) {
        // Cancels any running timer first, so only the new one updates the countdown view.
        PausableCountDownTimer timer = player.countDownTimer;
        if (timer != null) {
            timer.cancel();
        }
        player.countdownView.setVisibility(View.VISIBLE);
        // Each call builds a fresh RewardCountdownTimer with 18000L and 1000L, so the count starts
        // over rather than resuming.
        player.countDownTimer = new RewardCountdownTimer(player, 18000L, 1000L);
        player.countDownTimer.start();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        videoView = findViewById(R.id.video_view);
        countdownView = findViewById(R.id.tv_countdown);
        soundButton = findViewById(R.id.iv_sound);
        playButton = findViewById(R.id.iv_play);
        videoView.setOnPreparedListener(new VideoPreparedListener(this));
        videoView.setOnCompletionListener(new VideoCompletionListener(this));
        videoView.setOnErrorListener(new VideoErrorListener(this));
        soundButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.iv_sound) {
            // Selected means muted. Example: with the music volume at 7, muting saves 7 and sets
            // 0, and the next tap restores 7. If the volume was already 0, nothing is saved and
            // unmuting changes nothing.
            soundButton.setSelected(!soundButton.isSelected());
            if (soundButton.isSelected()) {
                AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_PLAY_SOUND);
            } else {
                restoreVolume();
            }
        } else if (v.getId() == R.id.iv_play) {
            // Replays from the start, hides the button and clears atEnd, so a later resume plays
            // normally.
            videoView.seekTo(0);
            videoView.start();
            playButton.setVisibility(View.GONE);
            atEnd = false;
        }
    }

    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public void release() {
        // Restores the volume before stopping, so closing the player while muted gives back the
        // user's volume.
        if (videoView != null) {
            restoreVolume();
            videoView.stopPlayback();
        }
    }

    public final void restoreVolume() {
        if (savedVolume > 0) {
            AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, AudioManager.FLAG_PLAY_SOUND);
            // Restored once: a later release leaves a volume the user set since alone.
            savedVolume = 0;
        }
    }

    public void resume() {
        // The countdown resumes alongside the video, mirroring pausePlayback.
        if (countDownTimer != null) {
            countDownTimer.resume();
        }

        if (atEnd) {
            // At the end, the video is sought to 100 ms and kept paused rather than replayed.
            videoView.seekTo(100);
            videoView.pause();
        } else {
            if (playbackPosition >= 0 && videoView != null) {
                videoView.start();
                // Seeks after start to the position saved by pausePlayback, 0 included. Clearing it
                // makes a later resume without a pause leave playback where it is.
                videoView.seekTo(playbackPosition);
                playbackPosition = -1;
            }
        }
    }

    public void play(String videoUrl) {
        // Calling start right after setting the URI works because VideoView begins playing once it
        // is prepared.
        videoView.setVideoURI(Uri.parse(videoUrl));
        videoView.start();
    }

    public boolean isCompleted() {
        return playCompleted;
    }

    public void pausePlayback() {
        // Pauses the countdown and saves the position before pausing the video, for resume to
        // restore.
        if (countDownTimer != null) {
            countDownTimer.pause();
        }

        if (videoView != null) {
            playbackPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    public interface VideoListener {

    }
}
