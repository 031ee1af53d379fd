/*
 * Gives every screen that extends it a FirebaseAnalytics handle, fetched in onCreate, so a
 * subclass can log only after calling super.onCreate; until then the field is null.
 */
package com.example.samplestickerapp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

//Base of the app's screens: the analytics that they log their events through
public abstract class AnalyticsActivity extends AppCompatActivity {

    protected FirebaseAnalytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analytics = FirebaseAnalytics.getInstance(this);
    }
}
