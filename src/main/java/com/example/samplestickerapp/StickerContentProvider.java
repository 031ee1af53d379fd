/*
 * Serves the bundled packs to WhatsApp. A UriMatcher sorts incoming URIs into metadata,
 * sticker-list and file requests. Each request finds its pack by identifier through findPack,
 * which parses contents.json again on every call. Queries answer with in-memory MatrixCursors,
 * files are opened straight from the APK's assets, and every write operation throws.
 */
package com.example.samplestickerapp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.json.JSONException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

/**
 * Read-only: WhatsApp reads a pack that it is asked to add through metadata/<identifier>,
 * stickers/<identifier> and the image files at stickers_asset/<identifier>/<file>.
 */
public class StickerContentProvider extends ContentProvider {
    /**
     * This authority goes out in the add-pack intent and in the status query, and it is how
     * WhatsApp finds its way back to this provider.
     */
    static final String AUTHORITY = "com.silverfoxa.banglamoviestickers.stickercontentprovider";

    private static final int METADATA = 1;
    private static final int STICKERS = 2;
    private static final int STICKERS_ASSET = 3;
    /**
     * Each "*" matches exactly one path segment: "metadata/classic" matches METADATA, while
     * "stickers_asset/classic" lacks the file segment and matches nothing.
     */
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "metadata/*", METADATA);
        MATCHER.addURI(AUTHORITY, "stickers/*", STICKERS);
        MATCHER.addURI(AUTHORITY, "stickers_asset/*/*", STICKERS_ASSET);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final int match = MATCHER.match(uri);
        // File URIs are refused here along with unknown ones, because files are served only
        // through openAssetFile.
        if (match != METADATA && match != STICKERS) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // An unknown identifier makes findPack return null, and the caller then gets an empty
        // cursor with its columns rather than an error.
        final StickerPack pack = findPack(uri.getLastPathSegment());
        if (match == METADATA) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_pack_identifier", "sticker_pack_name",
                    "sticker_pack_publisher", "sticker_pack_icon"});
            if (pack != null) {
                cursor.addRow(new Object[]{pack.identifier, pack.name, pack.publisher, pack.trayImageFile});
            }
            return cursor;
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_file_name", "sticker_emoji"});
        if (pack != null) {
            for (String sticker : pack.stickers) {
                cursor.addRow(new Object[]{sticker, ""});
            }
        }
        return cursor;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        final List<String> segments = uri.getPathSegments();
        // For "stickers_asset/comedy/3.png" the segments are [stickers_asset, comedy, 3.png]. The
        // match is tested first and the || short-circuits, so get(1) and get(2) are read only when
        // both segments exist.
        if (MATCHER.match(uri) != STICKERS_ASSET || findPack(segments.get(1)) == null) {
            throw new FileNotFoundException("Unknown URI: " + uri);
        }
        try {
            // This builds the asset path "comedy/3.png". openFd can open only assets stored
            // uncompressed in the APK.
            return getContext().getAssets().openFd(segments.get(1) + "/" + segments.get(2));
        } catch (IOException e) {
            // openAssetFile may throw only FileNotFoundException, so a failed open is rethrown as
            // one with the same message.
            throw new FileNotFoundException(e.getMessage());
        }
    }

    private StickerPack findPack(String identifier) {
        try {
            for (StickerPack pack : StickerPackLoader.fetchStickerPacks(getContext())) {
                if (pack.identifier.equals(identifier)) {
                    return pack;
                }
            }
            return null;
        } catch (IOException | JSONException e) {
            // query and openAssetFile cannot throw these checked exceptions, so an unreadable or
            // malformed contents.json surfaces as an unchecked IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
