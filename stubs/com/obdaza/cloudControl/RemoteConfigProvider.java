/*
 * Stand-in for the cloud-control app's config provider, authority
 * com.obdaza.cloudControl.RemoteConfigProvider, which cannot be had here. It is compiled with the
 * tests only, never into the library. It holds config values in memory: /config/<name> reads as a
 * cursor with the one column <name>, and an insert or update of it holds the new value, as a cloud
 * sync would, and notifies that URI.
 */
package com.obdaza.cloudControl;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class RemoteConfigProvider extends ContentProvider {
    private final Map<String, String> values = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String name = uri.getLastPathSegment();
        MatrixCursor cursor = new MatrixCursor(new String[]{name});
        if (values.containsKey(name)) {
            cursor.addRow(new Object[]{values.get(name)});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        update(uri, contentValues, null, null);
        return uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        String name = uri.getLastPathSegment();
        if (!contentValues.containsKey(name)) {
            return 0;
        }
        values.put(name, contentValues.getAsString(name));
        getContext().getContentResolver().notifyChange(uri, null);
        return 1;
    }
}
