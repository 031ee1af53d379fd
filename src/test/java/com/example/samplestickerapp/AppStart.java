/*
 * Runs the app under Robolectric from its real launch intent to the first screen. It then reports
 * the toolbar title, the tabs, each laid-out pack row and whether the ad shows, and renders the
 * whole window to a PNG. Each step takes the component to start from the previous step's intent
 * instead of naming it, so the run follows whatever the manifest declares.
 */
package com.example.samplestickerapp;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.silverfoxa.banglamoviestickers.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start, not a test (it asserts nothing, and the test command leaves it out): Robolectric is
 * the phone here. It launches the app as the phone's launcher would, follows the intent into the
 * main screen, prints what that screen shows and writes its picture to target/main-screen.png.
 * Run it with: mvn -B -ntp test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Points the firestore.documents property at the stub documents file, just as the tests
        // point it at their temporary files. The relative path resolves against the working
        // directory.
        System.setProperty("firestore.documents", new File("stubs/firestore-documents.json").getAbsolutePath());
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup() takes the activity through create, start and resume, so by the time it returns
        // EntryActivity has already started its successor and finished.
        Activity launcher = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // The started intent is only recorded, not run, so the next activity is built from it by
        // hand.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Twenty rounds of a 50 ms sleep followed by a main-looper idle, about one second in all,
        // let work on other threads post its results and then run them.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }

        System.out.println("Title: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("Tab: " + tabs.getTabAt(i).getText() + (tabs.getTabAt(i).isSelected() ? " (selected)" : ""));
        }
        RecyclerView list = activity.findViewById(R.id.sticker_pack_list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Only rows laid out in the 640dp-high window have a holder; any other position
            // returns null.
            StickerPackViewHolder row = (StickerPackViewHolder) list.findViewHolderForAdapterPosition(i);
            System.out.println("Pack: " + row.titleView.getText() + " | " + row.statusView.getText()
                    + " | " + row.imageRowView.getChildCount() + " previews");
        }
        System.out.println("Ad shown: " + (activity.findViewById(R.id.adView).getVisibility() == View.VISIBLE));

        View decor = activity.getWindow().getDecorView();
        // At xhdpi, two pixels per dp, the 360dp-wide window is 720 pixels wide.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/main-screen.png");
    }
}
