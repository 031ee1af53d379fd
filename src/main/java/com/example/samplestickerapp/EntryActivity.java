/*
 * Parses the packs bundled in assets, hands them to the pack list screen as a Parcelable list
 * extra, then closes, so this screen never shows anything of its own.
 */
package com.example.samplestickerapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;

import java.io.IOException;

//Launcher: loads the packs that ship in assets and opens the main screen with them
public class EntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent intent = new Intent(this, StickerPackListActivity.class);
            intent.putParcelableArrayListExtra("sticker_pack_list", StickerPackLoader.fetchStickerPacks(this));
            startActivity(intent);
        } catch (IOException | JSONException e) {
            Log.e("EntryActivity", "Unable to load the sticker packs", e);
        }
        // finish runs on both paths. After a load failure nothing is started, so the app simply
        // closes and the log entry is the only trace of why.
        finish();
    }
}
