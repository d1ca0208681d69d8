/*
 * Uses a content provider purely as a startup hook: when the platform creates it, onCreate passes
 * the context to TPMSDelegator.init, and every data method does nothing, returning null or zero.
 */
package com.obdaza.tpms_sdk;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class InitProvider extends ContentProvider {
    @Override // android.content.ContentProvider
    public boolean onCreate() {
        TPMSDelegator.init(getContext());
        // The false result only reports the provider as not loaded; init has already run by this
        // point.
        return false;
    }

    @Override // android.content.ContentProvider
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override // android.content.ContentProvider
    public String getType(Uri uri) {
        return null;
    }

    @Override // android.content.ContentProvider
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override // android.content.ContentProvider
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override // android.content.ContentProvider
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
