/*
 * Answers MediaStore queries in Robolectric tests. install fills the shared path list and
 * registers this provider under the MediaStore authority. Every query, whatever its URI, selection
 * or sort order, returns one row per path in list order, and writes change nothing.
 */
package com.video.butterflyplayer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;

/** The device's MediaStore for tests: the videos whose paths are in {@link #paths}, newest first. */
public class TestMedia extends ContentProvider {
    /**
     * Static, so it is shared by all instances; install clears it first, so paths from an earlier
     * call do not remain.
     */
    public static final List<String> paths = new ArrayList<>();

    public static void install(String... videoPaths) {
        paths.clear();
        paths.addAll(List.of(videoPaths));
        Robolectric.setupContentProvider(TestMedia.class, MediaStore.AUTHORITY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Each row holds only the path, so a query's projection is expected to name a single
        // column.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (String path : paths) cursor.addRow(new Object[] {path});
        return cursor;
    }

    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
