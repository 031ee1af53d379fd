/*
 * Robolectric tests that drive ViedeoviewActivity the way the app would: each test writes a short
 * silent WAV into the app cache and opens the activity with its absolute path in the "video_path"
 * extra. The tests then check playback through the player held by the full-screen PlayerView,
 * along with saving, sharing and the back button. Results that the activity reports elsewhere are
 * read through StickerPackListActivityTest helpers, so a fresh snackbar queue is set up before
 * every test.
 */
package com.example.samplestickerapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.silverfoxa.banglamoviestickers.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ViedeoviewActivityTest {

    @Before
    public void startANewSnackbarQueue() throws Exception {
        StickerPackListActivityTest.newSnackbarQueue();
    }

    /** Half a second of silence as 8 kHz 16-bit mono WAV, which ExoPlayer plays under Robolectric. */
    private static File clip() throws Exception {
        // 44 header bytes plus 8000 data bytes; the data stays zero, as allocated, so it is
        // silence. At 8000 samples per second and 2 bytes each, 8000 bytes is 4000 samples, which
        // is 0.5 s.
        ByteBuffer wav = ByteBuffer.allocate(44 + 8000).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after its own field: 36 more header bytes plus 8000 data
        // bytes. The fields that follow are PCM format 1, one channel, 8000 Hz, a byte rate of
        // 16000 (8000 × 2), a block align of 2 and 16 bits per sample.
        wav.put("RIFF".getBytes()).putInt(36 + 8000).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(8000);
        // The name matters: the save test expects the copy under this same file name.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "status.wav");
        Files.write(file.toPath(), wav.array());
        return file;
    }

    private static ActivityController<ViedeoviewActivity> open(File video) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViedeoviewActivity.class)
                .putExtra("video_path", video.getAbsolutePath());
        // setup() runs create, start and resume, so the player already exists when the tests look
        // it up.
        return Robolectric.buildActivity(ViedeoviewActivity.class, intent).setup();
    }

    @Test
    public void playsTheFileInALoopAndFollowsTheLifecycle() throws Exception {
        ActivityController<ViedeoviewActivity> controller = open(clip());
        SimpleExoPlayer player = (SimpleExoPlayer) ((PlayerView) controller.get().findViewById(R.id.videoFullScreenPlayer)).getPlayer();
        // ExoPlayer loads on a thread of its own: give it real time as well as the player's clock.
        for (int i = 0; i < 500 && player.getPlaybackState() != Player.STATE_READY; i++) {
            Thread.sleep(10);
            shadowOf(player.getPlaybackLooper()).idle();
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertEquals(Player.STATE_READY, player.getPlaybackState());
        assertTrue(player.getPlayWhenReady());
        // The looping source makes the one window follow itself.
        assertEquals(0, player.getCurrentTimeline().getNextWindowIndex(0, Player.REPEAT_MODE_OFF, false));
        assertTrue(StickerPackListActivityTest.logged("Visited WhatsApp Status Video"));

        // Pausing clears playWhenReady, and restarting after a stop sets it again.
        controller.pause();
        assertFalse(player.getPlayWhenReady());
        controller.stop().restart();
        assertTrue(player.getPlayWhenReady());
        // Destroy only takes effect on the player once the main looper runs, and the player is
        // back to IDLE afterwards.
        controller.pause().stop().destroy();
        shadowOf(getMainLooper()).idle();
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
    }

    @Test
    public void saveCopiesTheFileOrReportsTheFailure() throws Exception {
        File video = clip();
        ViedeoviewActivity activity = open(video).get();
        activity.findViewById(R.id.download).performClick();
        shadowOf(getMainLooper()).idle();
        // The copy is expected in a fixed folder of external storage, under the source's file
        // name.
        File saved = new File(Environment.getExternalStorageDirectory(), "Bengali Movie Stickers/status.wav");
        assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(saved.toPath()));
        // The snackbar text is compared word for word, typos included.
        assertEquals("WhatsApp Status media saved to gallery successfully.", StickerPackListActivityTest.snackbarText(activity));

        // With the source deleted, the second save has nothing to copy and takes the failure
        // branch.
        assertTrue(video.delete());
        // The first snackbar times out first: a snackbar queued behind another is held only
        // weakly and can be collected before it shows.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        activity.findViewById(R.id.download).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("Unable to save WhastApp Media.", StickerPackListActivityTest.snackbarText(activity));
    }

    @Test
    public void sharesTheFileAndGoesBack() throws Exception {
        File video = clip();
        ViedeoviewActivity activity = open(video).get();
        activity.findViewById(R.id.whatsapp_share).performClick();
        // getNextStartedActivity pops the intent, so the chooser check below sees the next intent
        // and not this one.
        Intent whatsApp = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsApp.getPackage());
        assertEquals("video/*", whatsApp.getType());
        // The stream is shared as a plain file URI of the clip.
        assertEquals(Uri.fromFile(video), whatsApp.getParcelableExtra(Intent.EXTRA_STREAM));

        activity.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Uri.fromFile(video), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));

        activity.findViewById(R.id.back_button).performClick();
        assertTrue(activity.isFinishing());

        // Opened without a path, the screen has nothing to share.
        ViedeoviewActivity empty = Robolectric.buildActivity(ViedeoviewActivity.class).setup().get();
        empty.findViewById(R.id.whatsapp_share).performClick();
        empty.findViewById(R.id.share).performClick();
        // Null means that neither click started any activity.
        assertNull(shadowOf(empty).getNextStartedActivity());
    }
}
