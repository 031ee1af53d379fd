/*
 * Two static lookups. One parses the bundled contents.json into StickerPack objects; the other
 * asks WhatsApp's provider whether a given pack identifier has already been added. Neither caches
 * anything, so each call reads its source afresh.
 */
package com.example.samplestickerapp;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

class StickerPackLoader {

    /**
     * Reads the packs that ship in assets/contents.json; each pack's images are under
     * assets/<identifier>/.
     */
    static ArrayList<StickerPack> fetchStickerPacks(Context context) throws IOException, JSONException {
        ByteArrayOutputStream json = new ByteArrayOutputStream();
        try (InputStream input = context.getAssets().open("contents.json")) {
            byte[] buf = new byte[1024];
            int bytesRead;
            // read returns -1 at the end of the stream, and the whole file is held in memory
            // before parsing starts.
            while ((bytesRead = input.read(buf)) > 0) {
                json.write(buf, 0, bytesRead);
            }
        }
        // The top-level JSON value must be an array of pack objects, or this throws JSONException.
        JSONArray packs = new JSONArray(json.toString("UTF-8"));
        ArrayList<StickerPack> stickerPacks = new ArrayList<>();
        for (int i = 0; i < packs.length(); i++) {
            JSONObject pack = packs.getJSONObject(i);
            JSONArray files = pack.getJSONArray("stickers");
            List<String> stickers = new ArrayList<>();
            for (int j = 0; j < files.length(); j++) {
                stickers.add(files.getString(j));
            }
            // All four string keys and the stickers array are required, so one missing key in any
            // pack fails the whole load.
            stickerPacks.add(new StickerPack(pack.getString("identifier"), pack.getString("name"),
                    pack.getString("publisher"), pack.getString("tray_image_file"), stickers));
        }
        return stickerPacks;
    }

    /**
     * Whether WhatsApp has added the pack, as WhatsApp's provider answers. No answer, as when
     * WhatsApp is not installed, means not added.
     */
    static boolean fetchPackStatus(Context context, String identifier) {
        Uri uri = new Uri.Builder().scheme("content").authority("com.whatsapp.provider.sticker_whitelist_check")
                .appendPath("is_whitelisted")
                .appendQueryParameter("authority", StickerContentProvider.AUTHORITY)
                .appendQueryParameter("identifier", identifier).build();
        // try-with-resources accepts a null resource and skips closing it, so a null cursor needs
        // no separate guard here.
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            // Only a first row whose result column holds 1 counts as added. A cursor without a
            // result column throws IllegalArgumentException.
            return cursor != null && cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndexOrThrow("result")) == 1;
        }
    }
}
