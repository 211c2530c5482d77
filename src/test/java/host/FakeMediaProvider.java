/*
 * Keeps media rows in memory under the MediaStore authority: insert creates an empty file per row,
 * named from its id and display name, and stores that file's path in the DATA column. Query,
 * update, delete, getType and openFile find rows by the numeric id at the end of the URI. fileOf,
 * valuesOf and uris let tests and launchers read back what the app saved. install sets the folder
 * after the provider is created, and the folder is resolved on first use, so it can fall back to
 * the app's cache folder.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's media store (authority "media") for tests and launchers, which Robolectric does not
 * have: rows with their values and a file each, kept in the given folder or the app's cache folder.
 * Supports what the app does with images: insert, query, update, delete and opening the file.
 */
public final class FakeMediaProvider extends ContentProvider {
    /**
     * Rows keyed by id in insertion order; rowUris holds the URI returned for each id and is
     * changed alongside it.
     */
    private final Map<Long, ContentValues> rows = new LinkedHashMap<>();
    private final Map<Long, Uri> rowUris = new LinkedHashMap<>();
    /**
     * Ids start at 1 and are never reused, even after a delete or a failed file creation.
     */
    private long nextId = 1;
    private File dir;
    /** A full storage: every insert is refused. */
    public boolean full;

    public static FakeMediaProvider install() {
        return install(null);
    }

    /** Registers a provider whose files go to dir (the app's cache folder when null). */
    public static FakeMediaProvider install(File dir) {
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // Creating it with this ProviderInfo registers it for the "media" authority, so the app's
        // ContentResolver calls on media URIs reach this instance.
        FakeMediaProvider provider = Robolectric.buildContentProvider(FakeMediaProvider.class).create(info).get();
        provider.dir = dir;
        return provider;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private File dir() {
        if (dir == null) {
            dir = new File(getContext().getCacheDir(), "media");
        }
        // Called on every use, so a removed folder is made again before a file is created or
        // opened.
        dir.mkdirs();
        return dir;
    }

    private ContentValues row(Uri uri) {
        try {
            // parseId throws for a last segment that is not a number (such as a collection URI),
            // which is treated as no row.
            return rows.get(ContentUris.parseId(uri));
        } catch (RuntimeException e) {
            return null;
        }
    }

    public File fileOf(Uri uri) {
        ContentValues values = row(uri);
        return values == null ? null : new File(values.getAsString(MediaStore.MediaColumns.DATA));
    }

    public List<Uri> uris() {
        // A copy, so callers cannot change the provider's map.
        return new ArrayList<>(rowUris.values());
    }

    public ContentValues valuesOf(Uri uri) {
        return row(uri);
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        if (full) {
            return null;
        }
        long id = nextId++;
        // The row is a copy, so later changes to the caller's values do not reach it.
        ContentValues row = new ContentValues(values);
        String name = row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        // For id 3 and display name "a.png" the file is "3_a.png"; with no name it is "3_image".
        // The id prefix keeps equal names apart.
        File file = new File(dir(), id + "_" + (name == null ? "image" : name));
        try {
            // An IOException makes the insert fail with null; its id has already been used up.
            file.createNewFile();
        } catch (IOException e) {
            return null;
        }
        // Set after the copy, so these two columns override any the caller passed.
        row.put(MediaStore.MediaColumns._ID, id);
        row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        rows.put(id, row);
        Uri rowUri = ContentUris.withAppendedId(uri, id);
        rowUris.put(id, rowUri);
        return rowUri;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        List<ContentValues> found = new ArrayList<>();
        ContentValues one = row(uri);
        if (one != null) {
            found.add(one);
        } else if (uri.getPathSegments().size() <= 3) {
            found.addAll(rows.values());
        }
        String[] columns = projection != null ? projection : new String[] {MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
        MatrixCursor cursor = new MatrixCursor(columns);
        for (ContentValues values : found) {
            Object[] line = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                // A column the row lacks comes out as null.
                line[i] = values.get(columns[i]);
            }
            cursor.addRow(line);
        }
        return cursor;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues row = row(uri);
        if (row == null) {
            return 0;
        }
        // Merges the new values into the stored row and reports one row changed.
        row.putAll(values);
        return 1;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        // An unparsable URI gives -1, which is never a key, so nothing is deleted and 0 is
        // returned.
        long id = parseIdOrMinus(uri);
        ContentValues row = rows.remove(id);
        if (row == null) {
            return 0;
        }
        rowUris.remove(id);
        // The row's file is removed along with the row; a failed file delete is not reported.
        new File(row.getAsString(MediaStore.MediaColumns.DATA)).delete();
        return 1;
    }

    private static long parseIdOrMinus(Uri uri) {
        try {
            return ContentUris.parseId(uri);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    @Override
    public String getType(Uri uri) {
        ContentValues row = row(uri);
        return row == null ? null : row.getAsString(MediaStore.MediaColumns.MIME_TYPE);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = fileOf(uri);
        if (file == null || !file.exists()) {
            throw new FileNotFoundException(String.valueOf(uri));
        }
        // parseMode turns mode strings such as "r", "w" or "rw" into ParcelFileDescriptor flags.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }
}
