/*
 * Builds on the analytics base by adding a Firestore handle, fetched in onCreate after the
 * analytics one so both are ready once super.onCreate returns. It also holds the shared pack-click
 * action, which logs the selection as an analytics event and then sends WhatsApp the enable-pack
 * intent. That intent names the pack and this app's provider authority, so WhatsApp knows where to
 * read the pack from.
 */
package com.example.samplestickerapp;

import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.FirebaseFirestore;

//Adds the app's remote configuration and the request that asks WhatsApp to add a pack
public abstract class FirestoreAnalyticsActivity extends AnalyticsActivity {

    /**
     * startActivityForResult uses this request code, and WhatsApp's answer comes back to
     * onActivityResult tagged with it.
     */
    private static final int ADD_PACK = 200;

    protected FirebaseFirestore firestore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firestore = FirebaseFirestore.getInstance();
    }

    /**
     * Logs the click and asks WhatsApp to add the pack. WhatsApp reads the pack from this app's
     * StickerContentProvider; onResume refreshes its status when the user comes back.
     */
    protected void handlePackClick(String identifier, String name) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, identifier);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", identifier);
        intent.putExtra("sticker_pack_authority", StickerContentProvider.AUTHORITY);
        intent.putExtra("sticker_pack_name", name);
        // If no installed app handles this action, startActivityForResult throws
        // ActivityNotFoundException.
        startActivityForResult(intent, ADD_PACK);
    }
}
