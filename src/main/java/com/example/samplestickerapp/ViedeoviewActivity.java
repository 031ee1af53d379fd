/*
 * Plays one local video, given as a file path in the "video_path" extra, in an endless loop and
 * offers three actions on it: send to WhatsApp, share through a chooser, and copy into a folder on
 * external storage. onCreate reads the extra and then calls startPlayback, which builds the player
 * once and attaches it to playerView before preparing the looping source. The player is paused in
 * onPause, resumed in onRestart and released in onDestroy; onRestart runs only after the activity
 * was stopped, so a pause that never reaches onStop leaves playback paused. The
 * Player.EventListener callbacks all do nothing.
 */
package com.example.samplestickerapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.silverfoxa.banglamoviestickers.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

//Show the video (preview/full view)

public class ViedeoviewActivity extends AnalyticsActivity implements Player.EventListener {

    //Variables
    private SimpleExoPlayer player;
    /**
     * Set from the "video_path" extra and null when that extra is absent. In that case
     * startPlayback prepares no media and the share buttons do nothing.
     */
    private String videoPath = null;

    //UI Objects
    private CoordinatorLayout coordinatorLayout;
    private PlayerView playerView;
    private ConstraintLayout backButton;

    /**
     * Needs initializePlayer to have run, since player is used without a null check. A progressive
     * source reads the single file directly, the looping wrapper repeats it without end, and
     * setPlayWhenReady(true) starts playback once enough is buffered.
     */
    private void playVideo(Uri videoUri) {
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(
                this, Util.getUserAgent(this, getString(R.string.app_name)), bandwidthMeter);
        // Create a media source pointing to the video file
        ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(videoUri);
        // Loop the video
        LoopingMediaSource mediaSource = new LoopingMediaSource(videoSource);
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        player.addListener(this);
    }

    /**
     * Creates missing parent folders and the target file, then copies the whole source with one
     * transferFrom from position 0. Opening the FileOutputStream truncates an existing target, so
     * saving the same file again overwrites it. The finally block closes the input channel even
     * when opening the output fails.
     */
    public static void copyFile(File src, File dst) throws IOException {
        if (!dst.getParentFile().exists()) {
            dst.getParentFile().mkdirs();
        }

        if (!dst.exists()) {
            dst.createNewFile();
        }

        FileChannel inChannel = null, outChannel = null;
        try {
            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dst).getChannel();
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        } finally {
            if (inChannel != null) {
                inChannel.close();
            }
            if (outChannel != null) {
                outChannel.close();
            }
        }
    }

    /**
     * The runnable is run directly, so the copy happens synchronously on the click's thread before
     * either snackbar appears. The copy goes to a fixed folder under the external storage root and
     * keeps the original file name. Any exception, including the NullPointerException from new
     * File(null) when no path was given, ends in the failure snackbar.
     */
    private void saveToGallery() {
        //Copies the status video into the app's folder on the external storage
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    File videoFile = new File(videoPath);
                    File dest = new File(Environment.getExternalStorageDirectory().toString() + "/Bengali Movie Stickers/" + videoFile.getName());
                    copyFile(videoFile, dest);

                    Snackbar snackbar = Snackbar.make(coordinatorLayout, "WhatsApp Status media saved to gallery successfully.", Snackbar.LENGTH_SHORT);
                    snackbar.show();

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("RecyclerV", "onClick: Error:" + e.getMessage());
                    Snackbar snackbar = Snackbar.make(coordinatorLayout, "Unable to save WhastApp Media.", Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }
            }
        };
        runnable.run();
    }



    //Start video player
    private void startPlayback() {
        // The player is built even without a path; only preparing media is skipped.
        initializePlayer();
        if (videoPath == null) {
            return;
        }
        playVideo(Uri.parse(videoPath));
    }

    private void initializePlayer() {
        // The null check makes repeated calls reuse one player until releasePlayer clears it.
        if (player == null) {
            // Create a default LoadControl
            DefaultLoadControl loadControl = new DefaultLoadControl.Builder().setAllocator(new DefaultAllocator(true, 16))
                    .setBufferDurationsMs(3000,
                    5000,
                    1500,
                    1500)
                    .setTargetBufferBytes(-1)
                    .setPrioritizeTimeOverSizeThresholds(true).build();

            // Setup the trackSelector.
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            AdaptiveTrackSelection.Factory factory = new AdaptiveTrackSelection.Factory();

            // Create a player instance.
            player = new SimpleExoPlayer.Builder(this).setTrackSelector(new DefaultTrackSelector(this, factory))
                    .setLoadControl(loadControl).setBandwidthMeter(bandwidthMeter).build();
            // playerView must already be found, which onCreate does before calling startPlayback.
            playerView.setPlayer(player);
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            // Cleared so a later initializePlayer builds a new player and pausePlayer and
            // resumePlayer do nothing meanwhile.
            player = null;
        }
    }

    /**
     * setPlayWhenReady(false) pauses while keeping the prepared media and position, so
     * resumePlayer continues from the same point.
     */
    private void pausePlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);
            player.getPlaybackState();
        }
    }

    private void resumePlayer() {
        if (player != null) {
            player.setPlayWhenReady(true);
            player.getPlaybackState();
        }
    }

    //Playback functions
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viedeoview);

        // Initialise objects
        coordinatorLayout = findViewById(R.id.cordinator_layout);
        // Looked up before startPlayback below, which attaches the player to this view.
        playerView = findViewById(R.id.videoFullScreenPlayer);

        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (getIntent().hasExtra("video_path")) {
            // getExtras is non-null here because hasExtra passed; a value that is not a String
            // yields null and leaves videoPath null.
            videoPath = getIntent().getExtras().getString("video_path");

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Visited WhatsApp Status Video");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "WhatsApp Status");
            // The analytics event is logged only when a path was passed.
            analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        }

        startPlayback();


        final AppCompatImageView whatsAppShareImage = findViewById(R.id.whatsapp_share);
        whatsAppShareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoPath == null) {
                    return;
                }
                Uri videoUri = Uri.fromFile(new File(videoPath));
                Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                whatsappIntent.setType("video/*");
                // Goes straight to WhatsApp, without a chooser.
                whatsappIntent.setPackage("com.whatsapp");
                whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                whatsappIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                startActivity(whatsappIntent);
            }
        });


        AppCompatImageView downloadImage = findViewById(R.id.download);
        downloadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                        saveToGallery();
            }
        });



        final AppCompatImageView shareVideoImage = findViewById(R.id.share);
        shareVideoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoPath == null) {
                    return;
                }
                Uri videoUri = Uri.fromFile(new File(videoPath));

                // Same file Uri as the WhatsApp button, but any app can be picked through the
                // chooser.
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("video/*");
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                share.putExtra(Intent.EXTRA_STREAM, videoUri);
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                startActivity(Intent.createChooser(share, "Select"));
            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pausePlayer();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        resumePlayer();
    }
}
