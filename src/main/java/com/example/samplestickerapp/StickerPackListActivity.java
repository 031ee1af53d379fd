/*
 * Main screen with two tabs: a list of sticker packs passed in through the launching intent, and a
 * grid of files found in WhatsApp's status folder. onCreate builds the pack list and tabs, ties
 * the banner ad to a Firestore configuration flag, and asks for storage permission. onResume then
 * starts PackLoadTask, which refreshes each pack's status off the main thread and pushes the list
 * back into the adapter, while onPause cancels it. Selecting the status tab runs refreshStatusTab,
 * which either starts StatusLoadTask to fill the shared statusMedia list or falls back to the
 * sticker tab when permission is missing. Permission results for request code 11 come back through
 * onRequestPermissionsResult, which selects the status tab on a grant.
 */
package com.example.samplestickerapp;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.silverfoxa.banglamoviestickers.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * The sticker app's main screen.
 * This provides a list of all the available {@link StickerPack}s
 * and a tab with the downloadable WhatsApp status media.
 */
public class StickerPackListActivity extends FirestoreAnalyticsActivity {
    /**
     * Recreated in every onResume and cancelled in onPause; a cancelled AsyncTask skips
     * onPostExecute, so a paused screen's adapter is not overwritten by it.
     */
    private PackLoadTask packLoadTask;

    private RecyclerView packList;
    private RecyclerView statusImagesList;
    /**
     * Kept as a field because updateGridSpacing asks it for the first visible row on every layout
     * pass.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Also reached by PackLoadTask.onPostExecute through its weak activity reference.
     */
    private StickerPackAdapter packAdapter;
    /**
     * Taken from the launching intent's "sticker_pack_list" extra; the toolbar title and onResume
     * call methods on it, and PackLoadTask updates the status of these same pack objects in place.
     */
    private ArrayList<StickerPack> stickerPacks;

    //Variables
    private ArrayList<StatusMedia> statusMedia = new ArrayList<>(); //For saving status images data

    //UI Objects
    CoordinatorLayout coordinatorLayout;
    Toolbar toolbar;
    TabLayout tabLayout;
    ConstraintLayout whatsAppStatusContainer;
    ConstraintLayout stickerListContainer;
    ConstraintLayout shareAppLayout;
    AdView adView;
    TextView shareAppText;
    FrameLayout openWhatsAppButton;
    ProgressBar loadingSpinner;
    ConstraintLayout whatsAppStatusNoResult;

    /**
     * Only the Firestore snapshot listener sets this; onAdLoaded makes the banner visible only
     * while it is true.
     */
    private boolean showAds = false; //Default

    private final StickerPackAdapter.PackClickListener packClickListener = pack -> openStickerPack(pack);

    private void openStickerPack(StickerPack pack) {
        handlePackClick(pack.identifier, pack.name);
    }

    /**
     * Lays the packs out in a vertical list with dividers. The global layout listener reruns
     * updateGridSpacing after every layout pass, because the preview row width it needs is known
     * only once rows are measured.
     */
    private void setupPackList(final List<StickerPack> stickerPacks) {
        packAdapter = new StickerPackAdapter(stickerPacks, packClickListener);
        packList.setAdapter(packAdapter);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        final DividerItemDecoration itemDecoration = new DividerItemDecoration(packList.getContext(), layoutManager.getOrientation());
        packList.addItemDecoration(itemDecoration);
        packList.setLayoutManager(layoutManager);
        packList.getViewTreeObserver().addOnGlobalLayoutListener(
                this::updateGridSpacing);
    }


    /**
     * Requests READ_EXTERNAL_STORAGE with request code 11, which onRequestPermissionsResult
     * matches. When the system says a rationale should be shown, a dialog explains the need first
     * and its positive button makes the request; otherwise the request is made at once.
     * fromTabClick is true only when called from the GRANT action in refreshStatusTab, and then
     * both the "Remind me later" button and an already granted permission move the selection back
     * to the sticker tab at index 0.
     */
    private void checkStoragePermission(boolean fromTabClick)
    {
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            if(ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.READ_EXTERNAL_STORAGE))
            {
                AlertDialog alertDialog = new AlertDialog.Builder(this).setCancelable(true)
                        .setTitle("Download WhatsApp Status")
                        .setMessage(getResources().getString(R.string.app_name) + " requires permission to access your phone storage to provide WhatsApp Status download feature.")
                        .setPositiveButton("Grant Permission", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(StickerPackListActivity.this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},11);

                            }
                        })
                        .setNegativeButton("Remind me later", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                //Select Sticker tab
                                if(fromTabClick)
                                    tabLayout.getTabAt(0).select();
                            }
                        })
                        .create();
                alertDialog.show();
            }
            else
            {
                //Ask for permission
                ActivityCompat.requestPermissions(StickerPackListActivity.this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},11);
            }
        }
        else
        {
            //Select Sticker tab
            if(fromTabClick)
                tabLayout.getTabAt(0).select();
        }
    }


    /**
     * Tries to share the installed APK itself; only an IOException from that path leads to the
     * text fallback, so the early returns inside shareApkFile share nothing at all.
     */
    private void shareApp()
    {
        try {
            shareApkFile();
        } catch (IOException e) {
            // Fallback sends a plain-text download message straight to WhatsApp, with no chooser.
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setPackage("com.whatsapp");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Download " + getResources().getString(R.string.app_name) + " at: https://play.google.com/store/apps/details?id=com.example.app");
            shareIntent.setType("text/plain");
            try {
                startActivity(shareIntent);
            } catch (ActivityNotFoundException notInstalled) {
                // WhatsApp is not installed: nothing takes the link.
            }
        }
    }

    /**
     * Copies the installed APK from sourceDir into an ExtractedApk folder in the external cache
     * and offers it through a chooser restricted to WhatsApp. The copy is redone on every call,
     * and opening the FileOutputStream truncates any older copy. If the folder or the file cannot
     * be created, the method returns without sharing and without throwing.
     */
    private void shareApkFile() throws IOException {
        ApplicationInfo applicationInfo = getApplicationContext().getApplicationInfo();
        String apk = applicationInfo.sourceDir;

        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, "Download " + getResources().getString(R.string.app_name) + " at: https://play.google.com/store/apps/details?id=com.example.app");
        share.setType("*/*");

        File sourceApkFile = new File(apk);
        File extractedFolder = new File(getExternalCacheDir() + "/ExtractedApk");
        if (!extractedFolder.isDirectory()) {
            if (!extractedFolder.mkdirs()) {
                return;
            }
        }

        // The file name is the app label with spaces removed and lowercased, e.g. a label "Movie
        // Stickers" gives "moviestickers.apk".
        File destinationApk = new File(extractedFolder.getPath() + "/" + (getString(applicationInfo.labelRes)).replace(" ", "").toLowerCase() + ".apk");

        if (!destinationApk.exists()) {
            if (!destinationApk.createNewFile()) {
                return;
            }
        }

        try (InputStream input = new FileInputStream(sourceApkFile);
             OutputStream output = new FileOutputStream(destinationApk)) {
            byte[] buf = new byte[1024];
            int bytesRead;

            // read returns -1 at end of file, which ends the loop; each pass writes only the
            // bytesRead valid bytes of the 1024-byte buffer.
            while ((bytesRead = input.read(buf)) > 0) {
                output.write(buf, 0, bytesRead);
            }
        }

        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(destinationApk));
        share.setPackage("com.whatsapp");
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        startActivity(Intent.createChooser(share, "Share app via"));
    }

 //For reloading status
    private void refreshStatusTab()
    {
        // The spinner stays up until StatusLoadTask.onPostExecute hides it. statusMedia is
        // replaced before the task starts because the task appends to that field; keeping the old
        // list would list every file again on each selection.
        loadingSpinner.setVisibility(View.VISIBLE);
        //Load WhatSapp Status Images
        //Create a new ArrayList
        statusMedia = new ArrayList<StatusMedia>();

        // Without permission the load is skipped: selecting tab 0 switches back to the sticker
        // list, and the GRANT action reruns the permission flow with fromTabClick true.
        if(ContextCompat.checkSelfPermission(StickerPackListActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
        {
            new StatusLoadTask().execute();
        }
        else
        {
            //Select Sticker tab
            tabLayout.getTabAt(0).select();

            Snackbar snackbar = Snackbar.make(coordinatorLayout, "WhatsApp Status Download feature is disabled. Grant permission to enable.", 3000);
            snackbar.setAction("GRANT", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Ask for permission
                    checkStoragePermission(true);
                }
            }).show();
        }
    }

    /**
     * Fits preview images into the first visible row. The column count is width divided by image
     * size, clamped to 1..5, and the leftover pixels are split across the gaps; a single column
     * has no gap. Example: width 1000 and image 180 give 5 columns, 100 px left over and 25 px of
     * padding.
     */
    private void updateGridSpacing() {
        final int imageWidth = getResources().getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size);
        final int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        // Null when that row is not laid out yet, e.g. on an early pass or with an empty list,
        // where the position is -1; the next layout pass tries again.
        final StickerPackViewHolder firstVisibleItem = (StickerPackViewHolder) packList.findViewHolderForAdapterPosition(firstVisibleItemPosition);
        if (firstVisibleItem != null) {
            final int width = firstVisibleItem.imageRowView.getMeasuredWidth();
            final int numColumns = Math.min(5, Math.max(width / imageWidth, 1));
            final int remainingSpace = width - imageWidth * numColumns;
            final int padding = numColumns > 1 ? remainingSpace / (numColumns - 1) : 0;
            packAdapter.setGridSpec(numColumns, padding);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sticker_pack_list);
        packList = findViewById(R.id.sticker_pack_list);
        // The same list feeds the adapter, the plural toolbar title below and the PackLoadTask
        // started in onResume.
        stickerPacks = getIntent().getParcelableArrayListExtra("sticker_pack_list");
        setupPackList(stickerPacks);


        //Initialise the views
        shareAppLayout = findViewById(R.id.share_app_layout);
        shareAppText = findViewById(R.id.share_app_text);
        whatsAppStatusContainer = findViewById(R.id.whatsapp_status_container);
        stickerListContainer = findViewById(R.id.sticker_list_container);
        openWhatsAppButton = findViewById(R.id.open_whatsapp);
        loadingSpinner = findViewById(R.id.loading_spinner);
        whatsAppStatusNoResult = findViewById(R.id.whatsapp_status_no_result);

        shareAppText.setText(String.format(getResources().getString(R.string.share_s_app),getResources().getString(R.string.app_name)));

        adView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();

        // The request starts at once; whether the banner is shown is decided separately by showAds
        // and the ad listener below.
        adView.loadAd(adRequest);


        // When firestore is null no listener is attached, showAds stays false and nothing in this
        // class makes the banner visible.
        if(firestore!=null)
        {
            //Listen to the app configuration document
            firestore.collection("configurations").document("app").addSnapshotListener(new EventListener<DocumentSnapshot>() {
                @Override
                public void onEvent(@Nullable DocumentSnapshot documentSnapshot, @Nullable FirebaseFirestoreException e) {
                    // Errors and missing documents leave the banner as it is; only an existing
                    // document changes it.
                    if (documentSnapshot != null && documentSnapshot.exists()) {
                        try {
                            // A missing showAds value unboxes null and a non-boolean value fails
                            // the cast; both throw into the catch below, which hides the banner,
                            // as does a null getData through requireNonNull.
                            showAds = (boolean) Objects.requireNonNull(documentSnapshot.getData()).get("showAds");
                            if(showAds)
                            {
                                adView.setVisibility(View.VISIBLE);
                            }
                            else
                                adView.setVisibility(View.GONE);
                        } catch (Exception exception)
                        {
                            adView.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }



        // The ad callbacks and the snapshot listener write the same view, so the last to run wins:
        // a failed load hides the banner, and a later true flag from Firestore shows it again.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if(showAds)
                    adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                adView.setVisibility(View.GONE);
            }

        });


        openWhatsAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage("com.whatsapp");
                // Null when WhatsApp is not installed.
                if (LaunchIntent != null)
                    startActivity(LaunchIntent);
            }
        });

        shareAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareApp();
            }
        });


        //Initialise the coordinator Layout
        coordinatorLayout = findViewById(R.id.coordinator_layout);
        //Initialise the RecyclerView
        statusImagesList = findViewById(R.id.whatsapp_status_images);
        //Initialise the ToolBar
        toolbar = findViewById(R.id.toolbar);

        //Initialise the TabLayout
        tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Tabs are told apart by tag, not text: index 0 is tagged "sticker" and index 1 "status",
        // and other methods select them by these indexes.
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.status_tab)).setTag("sticker"));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.whatsapp_tab_status)).setTag("status"));


        //Add the ToolBar into action
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayUseLogoEnabled(true);
            getSupportActionBar().setElevation(2.0F);
            getSupportActionBar().setLogo(getResources().getDrawable(R.drawable.ic_android));
            // The plural form is chosen by the number of packs from the intent.
            getSupportActionBar().setTitle(getResources().getQuantityString(R.plurals.title_activity_sticker_packs_list, stickerPacks.size()));
        }


        //Status tab selection listener
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Every selection of the status tab reloads the folder through refreshStatusTab;
                // reselecting it does nothing.
                if(tab.getTag()!=null && tab.getTag().toString().equals("status"))
                {
                    whatsAppStatusContainer.setVisibility(View.VISIBLE);
                    stickerListContainer.setVisibility(View.GONE);
                    refreshStatusTab();
                }
                else
                {
                    whatsAppStatusContainer.setVisibility(View.GONE);
                    stickerListContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        //Show dialog to enable the storage permission (if not already)
        checkStoragePermission(false);

        //GridLayout spacing
        final int spacing = 10;
        // Decoration for the two-column status grid that makes every gap, at the edges and between
        // columns, spacing pixels wide. With 10 and 2 columns, column 0 gets left 10 and right 5,
        // column 1 gets left 5 and right 10, so the middle gap is 5 + 5 = 10. Only the first row
        // gets a top inset; every row gets a bottom one.
        int edgeCount = 2;
        statusImagesList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

                int position = parent.getChildAdapterPosition(view);
                // A view with no adapter position (-1) gets zero insets.
                if (position >= 0)
                {
                    int column = position % edgeCount;
                    outRect.left = spacing - column * spacing / edgeCount;
                    outRect.right = (column + 1) * spacing / edgeCount;

                    if (position < edgeCount)
                    {
                        outRect.top = spacing;
                    }
                    outRect.bottom = spacing;
                }
                else
                {
                    outRect.left = 0;
                    outRect.right = 0;
                    outRect.top = 0;
                    outRect.bottom = 0;
                }
            }
        });
    }


    /**
     * The share item uses an action view, and clicks on an action view do not reach
     * onOptionsItemSelected, so the listener is set on the view itself.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Adds menu item (Top right)
        getMenuInflater().inflate(R.menu.share_app,menu);

        //Click action
        MenuItem menuItem = menu.findItem(R.id.share_app);
        View menuView = menuItem.getActionView();
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareApp();
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // cancel(true) also interrupts a running doInBackground, and the cancelled task then skips
        // onPostExecute.
        if (packLoadTask != null && !packLoadTask.isCancelled())
        {
            packLoadTask.cancel(true);
        }
    }


    /**
     * Only request code 11, used by checkStoragePermission, is handled. An empty grantResults, as
     * when the request is interrupted, counts as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch(requestCode)
        {
            case 11:
                Snackbar snackbar;
                // On a grant, selecting tab 1 fires onTabSelected and so starts the status load;
                // if that tab was already selected, only onTabReselected runs, which loads
                // nothing.
                if((grantResults.length>0) && (grantResults[0]==PackageManager.PERMISSION_GRANTED))
                {
                    //Select Status tab
                    tabLayout.getTabAt(1).select();
                    snackbar = Snackbar.make(coordinatorLayout, "WhatsApp Status Download feature is now active.", 2000);
                }
                else
                {
                    final Snackbar disabledSnackbar = Snackbar.make(coordinatorLayout, "WhatsApp Status Download feature is disabled. Grant permission to enable.", 3000);
                    snackbar = disabledSnackbar.setAction("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            disabledSnackbar.dismiss();
                        }
                    });
                }
                snackbar.show();
                break;
        }
    }

//onResume: Called after onCreate()
    @Override
    protected void onResume() {
        super.onResume();

        // A new task each time, since an AsyncTask can execute only once; it refreshes the
        // statuses of the packs passed in and then the adapter.
        packLoadTask = new PackLoadTask(this);
        packLoadTask.execute(stickerPacks.toArray(new StickerPack[0]));
    }

    /**
     * Static with a weak activity reference, so a running load does not keep a destroyed activity
     * alive.
     */
    static class PackLoadTask extends AsyncTask<StickerPack, Void, List<StickerPack>> {
        private final WeakReference<StickerPackListActivity> activityRef;

        PackLoadTask(StickerPackListActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected List<StickerPack> doInBackground(StickerPack... stickerPacks) {
            final StickerPackListActivity activity = activityRef.get();
            if (activity == null) {
                // With the activity gone the packs come back unchanged, and onPostExecute then
                // finds no activity and does nothing.
                return Arrays.asList(stickerPacks);
            }
            for (StickerPack stickerPack : stickerPacks) {
                // Writes each status into the pack object itself; toArray copied only references,
                // so the activity's list sees the change even if the task is later cancelled.
                stickerPack.setPackStatus(StickerPackLoader.fetchPackStatus(activity, stickerPack.identifier));
            }
            return Arrays.asList(stickerPacks);
        }

        @Override
        protected void onPostExecute(List<StickerPack> stickerPacks) {
            final StickerPackListActivity activity = activityRef.get();
            if (activity != null) {
                activity.packAdapter.setStickerPackList(stickerPacks);
                activity.packAdapter.notifyDataSetChanged();
            }
        }
    }


    //Status media loader task
    private class StatusLoadTask extends AsyncTask<String, Void, ArrayList<StatusMedia>> {

        @Override
        protected void onPreExecute() {
        }

        /**
         * Adds every file in WhatsApp's .Statuses folder, without filtering by type, to the
         * activity's statusMedia field, which refreshStatusTab resets first. A missing or
         * unreadable folder returns the empty list, which shows the no-result view.
         */
        @Override
        protected ArrayList<StatusMedia> doInBackground(String... params) {
            File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                    "/WhatsApp/Media/.Statuses");
            if (directory.exists() && directory.isDirectory()) {
                File[] files = directory.listFiles();
                // listFiles gives null when the folder can't be read.
                for (File file : files != null ? files : new File[0]) {
                    StatusMedia status = new StatusMedia(file.getAbsolutePath());
                    statusMedia.add(status);
                }
            }
            // Returns the field itself, so the adapter built below holds the same list that
            // refreshStatusTab replaces on the next load.
            return statusMedia;
        }

        //Displays the data on completion.
        @Override
        protected void onPostExecute(ArrayList<StatusMedia> value) {
            // A select_content analytics event is logged on every finished load, whether or not
            // files were found.
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Clicked WhatsApp Status Tab");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "WhatsApp Status");
            analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

            //Remove the loading spinner
            loadingSpinner.setVisibility(View.GONE);

            if(value.size()>0) {
                //Got some images
                whatsAppStatusNoResult.setVisibility(View.GONE);

                //Show the GridLayout
                statusImagesList.setVisibility(View.VISIBLE);
                //set image grid layout
                RecyclerView.LayoutManager layoutManager = new GridLayoutManager(StickerPackListActivity.this, 2);
                // A new two-column grid manager and adapter are set on every load; the 2 must
                // match edgeCount in the spacing decoration from onCreate, or the insets fall on
                // the wrong columns.
                statusImagesList.setLayoutManager(layoutManager);


                StatusMediaAdapter statusMediaAdapter = new StatusMediaAdapter(StickerPackListActivity.this, value);
                statusImagesList.setAdapter(statusMediaAdapter);

            }
            else{

                //No Status images
                //Show no result text
                whatsAppStatusNoResult.setVisibility(View.VISIBLE);
                //Get rid of the GridLayout
                statusImagesList.setVisibility(View.GONE);
            }


        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }
    }

}
