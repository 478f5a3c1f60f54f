/*
 * Stand-in for the Firebase core SDK's FirebaseInitProvider, written because no package registry
 * here serves Firebase. Declared in the app's manifest, it is created before the Application's
 * onCreate and initializes the default FirebaseApp from its context, as the real provider does.
 *
 * State: none of its own. It serves no data: queries and writes return null or 0.
 */
package com.google.firebase.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.google.firebase.FirebaseApp;

public class FirebaseInitProvider extends ContentProvider {

    /**
     * Without an attachInfo override, the manifest authority goes unchecked here, unlike the SDK's
     * provider, which checks it.
     */
    @Override
    public boolean onCreate() {
        FirebaseApp.initializeApp(getContext());
        // This provider exists only for its start-up side effect; it serves no data.
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
