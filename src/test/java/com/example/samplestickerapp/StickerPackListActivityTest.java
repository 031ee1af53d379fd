/*
 * Drives StickerPackListActivity under Robolectric with the packs loaded from the bundled
 * contents.json, passed in the way EntryActivity passes them. It checks rows, provider answers,
 * sharing, ads, permissions and the status tab. launch() builds, resumes and settles a fresh
 * activity, and row() reads a laid-out row's holder. State that would leak between tests is reset
 * around each one: AsyncTasks run inline, the snackbar queue starts empty, and the
 * firestore.documents property is cleared. Robolectric only records started activities, so the
 * tests read the intents without anything actually opening.
 */
package com.example.samplestickerapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.silverfoxa.banglamoviestickers.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

/**
 * At xhdpi, a 360dp by 640dp window is tall enough for the first two pack rows to be laid out.
 * Tests that need another width override these qualifiers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StickerPackListActivityTest {
    /**
     * Its package manager and content resolver are the ones the activity under test sees, so
     * changes made through it shape what the activity finds.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** WhatsApp's provider as the test stands it up: it has added the pack "classic" only. */
    public static class WhatsAppProvider extends ContentProvider {
        /**
         * Answers every query with one row in a single result column, holding 1 only when both the
         * authority and identifier parameters match; this is the shape fetchPackStatus reads.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"result"});
            // A query with this app's authority and identifier=comedy gets 0, so the second row
            // reads as not added.
            boolean added = StickerContentProvider.AUTHORITY.equals(uri.getQueryParameter("authority"))
                    && "classic".equals(uri.getQueryParameter("identifier"));
            cursor.addRow(new Object[]{added ? 1 : 0});
            return cursor;
        }

        /**
         * These overrides exist only because ContentProvider declares them abstract; nothing in
         * these tests writes through them.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void runTasksInline() {
        // Any AsyncTask the activity starts runs at once on the calling thread, so its results are
        // in place before the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Before
    public void startANewSnackbarQueue() throws Exception {
        newSnackbarQueue();
    }

    @After
    public void clearDocuments() {
        // Without this, a test that sets the property would leave its document file in force for
        // every later test in the run.
        System.clearProperty("firestore.documents");
    }

    private StickerPackListActivity launch() throws Exception {
        // Built the way EntryActivity builds its intent: the same extra key and the same loader.
        Intent intent = new Intent(app, StickerPackListActivity.class)
                .putParcelableArrayListExtra("sticker_pack_list", StickerPackLoader.fetchStickerPacks(app));
        // setup() drives create, start and resume and makes the window visible. The idle then runs
        // whatever the activity posted to the main looper while starting.
        StickerPackListActivity activity = Robolectric.buildActivity(StickerPackListActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /**
     * Returns null for a position whose row has not been laid out, which is why the tests only ask
     * for rows 0 and 1, the rows that fit the window.
     */
    private static StickerPackViewHolder row(Activity activity, int position) {
        return (StickerPackViewHolder) ((RecyclerView) activity.findViewById(R.id.sticker_pack_list))
                .findViewHolderForAdapterPosition(position);
    }

    static String snackbarText(Activity activity) {
        // Finds the text by Material's own id among the activity's views. If no snackbar is
        // showing, findViewById returns null and this throws NullPointerException.
        return ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    /**
     * Material keeps one snackbar queue for the whole run. A snackbar that an earlier test left
     * showing would make the next one wait behind it, held only weakly, so each test starts anew.
     */
    static void newSnackbarQueue() throws Exception {
        // Depends on SnackbarManager's private static field being named snackbarManager. If it is
        // renamed, getDeclaredField throws and every test fails in @Before.
        Field manager = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
        manager.setAccessible(true);
        // The field is static, so the target object passed to set is null.
        manager.set(null, null);
    }

    static boolean logged(String text) {
        // Matches any substring of any message Robolectric captured under the FirebaseAnalytics
        // tag.
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(item -> item.msg.contains(text));
    }

    private static File statusFolder() {
        // This is the folder the status tests fill and expect the status tab to list.
        return new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
    }

    @Test
    public void launcherOpensTheListWithTheShippedPacks() {
        // The launch intent comes from the manifest's launcher entry, so the assertion below
        // checks which activity the manifest names.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(EntryActivity.class.getName(), launch.getComponent().getClassName());
        Activity launcher = Robolectric.buildActivity(EntryActivity.class, launch).setup().get();
        // EntryActivity started the list screen and finished during setup; the recorded intent is
        // inspected here, not run.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(StickerPackListActivity.class.getName(), next.getComponent().getClassName());
        List<StickerPack> packs = next.getParcelableArrayListExtra("sticker_pack_list");
        assertEquals("classic", packs.get(0).identifier);
        assertEquals("Comedy Scenes", packs.get(1).name);
        assertEquals(3, packs.get(1).stickers.size());
        // isFinishing is true because EntryActivity calls finish in onCreate whatever the outcome
        // of the load.
        assertTrue(launcher.isFinishing());
    }

    /**
     * At mdpi one pixel is one dp, so the pixel distances read in this test are dp values
     * directly.
     */
    @Test
    @Config(qualifiers = "w180dp-h640dp-mdpi")
    public void rowsShowNamesAndAsManyPreviewsAsFitTheRow() throws Exception {
        StickerPackListActivity activity = launch();
        assertEquals("Sticker Packs", activity.getSupportActionBar().getTitle().toString());
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        StickerPackViewHolder row = row(activity, 1);
        assertEquals("Comedy Scenes", row.titleView.getText().toString());
        // A 148dp row fits two 58dp previews, with the 32dp left over between them.
        assertEquals(2, row.imageRowView.getChildCount());
        // The gap is the leftMargin the adapter gives every preview after the first, so it equals
        // the padding passed in through setGridSpec.
        assertEquals(32, row.imageRowView.getChildAt(1).getLeft() - row.imageRowView.getChildAt(0).getRight());

        // A 68dp row holds one preview and has no gap to share the rest over.
        RuntimeEnvironment.setQualifiers("w100dp-h640dp-mdpi");
        // launch() builds a new activity, which is laid out at the 100dp width just set.
        assertEquals(1, row(launch(), 1).imageRowView.getChildCount());
    }

    @Test
    public void statusShowsWhatWhatsAppsProviderAnswers() throws Exception {
        // Registers WhatsAppProvider under the authority fetchPackStatus queries. In the other
        // tests nothing answers there, and every row reads as not added.
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.whatsapp.provider.sticker_whitelist_check";
        Robolectric.buildContentProvider(WhatsAppProvider.class).create(info);
        StickerPackListActivity activity = launch();
        // Row 0 is "classic", the only pack WhatsAppProvider reports as added.
        assertEquals("Added to WhatsApp", row(activity, 0).statusView.getText().toString());
        assertEquals("Not added to WhatsApp", row(activity, 1).statusView.getText().toString());
    }

    @Test
    public void packClickLogsAndAsksWhatsAppToAddThePack() throws Exception {
        StickerPackListActivity activity = launch();
        row(activity, 1).itemView.performClick();
        // The ITEM_ID parameter is named "item_id", so the logged event shows the pack's
        // identifier under that key.
        assertTrue(logged("item_id=comedy"));
        // Read as a for-result start, because the add-pack request goes out through
        // startActivityForResult.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", intent.getAction());
        assertEquals("comedy", intent.getStringExtra("sticker_pack_id"));
        assertEquals(StickerContentProvider.AUTHORITY, intent.getStringExtra("sticker_pack_authority"));
        assertEquals("Comedy Scenes", intent.getStringExtra("sticker_pack_name"));
    }

    @Test
    public void providerServesTheShippedPacks() throws Exception {
        // Every read below goes through the content resolver to StickerContentProvider, found by
        // its authority.
        Uri base = Uri.parse("content://" + StickerContentProvider.AUTHORITY);
        try (Cursor metadata = app.getContentResolver().query(Uri.withAppendedPath(base, "metadata/classic"), null, null, null, null)) {
            assertTrue(metadata.moveToFirst());
            assertEquals("Classic Dialogues", metadata.getString(metadata.getColumnIndexOrThrow("sticker_pack_name")));
            // The icon column carries the tray image's file name exactly as contents.json gives
            // it.
            assertEquals("tray.png", metadata.getString(metadata.getColumnIndexOrThrow("sticker_pack_icon")));
        }
        try (Cursor stickers = app.getContentResolver().query(Uri.withAppendedPath(base, "stickers/comedy"), null, null, null, null)) {
            assertEquals(3, stickers.getCount());
            // Rows keep the stickers' order from contents.json, so the last row is the last file
            // listed.
            assertTrue(stickers.moveToLast());
            assertEquals("3.png", stickers.getString(stickers.getColumnIndexOrThrow("sticker_file_name")));
        }
        // Equal lengths show that the provider's descriptor opens the same asset that openFd opens
        // directly.
        assertEquals(app.getAssets().openFd("comedy/3.png").getLength(),
                app.getContentResolver().openAssetFileDescriptor(Uri.withAppendedPath(base, "stickers_asset/comedy/3.png"), "r").getLength());
    }

    @Test
    public void shareAppOffersTheApkToWhatsAppOrFallsBackToText() throws Exception {
        File apk = File.createTempFile("app", ".apk");
        // Three bytes make the copy's size easy to check against the source.
        Files.write(apk.toPath(), new byte[]{1, 2, 3});
        // Pointing sourceDir at the temporary file makes it the APK the activity copies and
        // shares.
        app.getApplicationInfo().sourceDir = apk.getPath();
        StickerPackListActivity activity = launch();
        // The share item uses an action view, so the click goes to that view rather than through
        // onOptionsItemSelected.
        shadowOf(activity).getOptionsMenu().findItem(R.id.share_app).getActionView().performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser carries the actual share intent under EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", share.getPackage());
        // The EXTRA_STREAM URI's path is opened as a file, so the copy is checked on disk by its
        // name and length.
        File copy = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals("banglamoviestickers.apk", copy.getName());
        assertEquals(3, copy.length());

        // A sourceDir that does not exist makes the copy fail, which sends the next tap to the
        // plain-text share instead.
        app.getApplicationInfo().sourceDir = apk.getPath() + ".missing";
        activity.findViewById(R.id.share_app_layout).performClick();
        Intent text = shadowOf(activity).getNextStartedActivity();
        assertEquals("text/plain", text.getType());
        assertEquals("com.whatsapp", text.getPackage());
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).startsWith("Download Bangla Movie Stickers at:"));
    }

    @Test
    public void openWhatsAppStartsItsLaunchIntent() throws Exception {
        StickerPackListActivity activity = launch();
        // Without WhatsApp there is no launch intent and the tap starts nothing.
        shadowOf(activity).clearNextStartedActivities();
        // Intents recorded during launch were cleared just above, so the null below can only come
        // from this tap.
        activity.findViewById(R.id.open_whatsapp).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        ComponentName whatsApp = new ComponentName("com.whatsapp", "com.whatsapp.Main");
        // Adding the activity together with a MAIN/LAUNCHER filter gives com.whatsapp a launch
        // intent, which is what getLaunchIntentForPackage looks for.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(whatsApp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(whatsApp, filter);
        activity.findViewById(R.id.open_whatsapp).performClick();
        assertEquals(whatsApp, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void adShowsOnlyWhileTheConfigSaysShowAds() throws Exception {
        // The third config has no showAds key at all, and it must hide the ad just as false does.
        String[] configs = {"{\"showAds\": true}", "{\"showAds\": false}", "{}"};
        int[] visibility = {View.VISIBLE, View.GONE, View.GONE};
        for (int i = 0; i < configs.length; i++) {
            File documents = File.createTempFile("documents", ".json");
            // The file maps the document path configurations/app to the config object under test.
            Files.write(documents.toPath(), ("{\"configurations/app\": " + configs[i] + "}").getBytes());
            System.setProperty("firestore.documents", documents.getPath());
            // The config string is the failure message, so a failing run names its case. Every
            // case launches a new activity.
            assertEquals(configs[i], visibility[i], launch().findViewById(R.id.adView).getVisibility());
        }
    }

    @Test
    public void permissionFlowRequestsExplainsAndSwitchesTabs() throws Exception {
        StickerPackListActivity activity = launch();
        // The storage permission request goes out on launch with request code 11, the code the
        // results below reuse.
        assertEquals(11, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(11, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // Idling lets the effects of the denial that were posted to the main looper run before the
        // snackbar text is read.
        shadowOf(getMainLooper()).idle();
        assertEquals("WhatsApp Status Download feature is disabled. Grant permission to enable.", snackbarText(activity));

        // After a denial, the next start explains first; its button asks again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        activity = launch();
        // A null here shows that no request went out during this launch, since each launch is a
        // new activity with its own record.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // ShadowAlertDialog tracks the platform AlertDialog that was shown most recently.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(11, shadowOf(activity).getLastRequestedPermission().requestCode);

        // Granting in the shadow as well makes later permission checks agree with the result
        // delivered below.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(11, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(getMainLooper()).idle();
        // Tab 1 is the status tab; after a grant, the activity switches to it and shows its
        // container.
        assertEquals(1, ((TabLayout) activity.findViewById(R.id.tab_layout)).getSelectedTabPosition());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.whatsapp_status_container).getVisibility());
    }

    @Test
    public void statusTabListsEveryStatusFileAndOpensVideos() throws Exception {
        // Granted up front, so selecting the status tab loads the files instead of going back to
        // the stickers.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // mkdirs returns false if the folder already exists, so this also checks that the folder
        // started out absent.
        assertTrue(statusFolder().mkdirs());
        // These are one-byte files: only their names and extensions matter to the grid's
        // picture-or-video choice.
        Files.write(new File(statusFolder(), "picture.jpg").toPath(), new byte[]{1});
        File video = new File(statusFolder(), "video.mp4");
        Files.write(video.toPath(), new byte[]{1});
        StickerPackListActivity activity = launch();
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
        shadowOf(getMainLooper()).idle();

        assertTrue(logged("Clicked WhatsApp Status Tab"));
        assertEquals(View.GONE, activity.findViewById(R.id.loading_spinner).getVisibility());
        RecyclerView grid = activity.findViewById(R.id.whatsapp_status_images);
        // One cell per file: the .jpg and the .mp4.
        assertEquals(2, grid.getChildCount());
        grid.getChildAt(0).performClick();
        // Clicking both cells makes the test hold whatever order the folder lists the files in;
        // only the video cell starts anything.
        grid.getChildAt(1).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViedeoviewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(video.getAbsolutePath(), open.getStringExtra("video_path"));
        // A second started intent would mean the picture cell opened something as well.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void statusTabWithoutFilesShowsNoResult() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        StickerPackListActivity activity = launch();
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
        shadowOf(getMainLooper()).idle();
        // No status folder exists in this test, so the tab shows its empty state and hides the
        // grid.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.whatsapp_status_no_result).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.whatsapp_status_images).getVisibility());
    }

    @Test
    public void statusTabWithoutPermissionGoesBackToStickers() throws Exception {
        // No permission is granted in this test, so Robolectric reports the storage permission as
        // denied.
        StickerPackListActivity activity = launch();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        tabs.getTabAt(1).select();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, tabs.getSelectedTabPosition());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sticker_list_container).getVisibility());
        assertEquals("WhatsApp Status Download feature is disabled. Grant permission to enable.", snackbarText(activity));
    }
}
