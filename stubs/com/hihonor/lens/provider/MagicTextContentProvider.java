/*
 * Stands in for the lens app's provider content://com.hihonor.lens.provider.MagicTextContentProvider:
 * answers the editor's capability call with the lens app's magic-text switch, which the lens app
 * keeps in its preferences and which is on until its user turns it off.
 */
package com.hihonor.lens.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

public class MagicTextContentProvider extends ContentProvider {
    public static final String PREFS = "lens_magic_text";
    public static final String KEY_ENABLED = "magic_text_global_ability_enabled";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"inquireMagicTextEnableSwitchState".equals(method)) {
            return super.call(method, arg, extras);
        }
        Bundle result = new Bundle();
        result.putBoolean(KEY_ENABLED,
                getContext().getSharedPreferences(PREFS, 0).getBoolean(KEY_ENABLED, true));
        return result;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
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
