/*
 * Plays the device's media provider (authority "media") for tests and launchers, which Robolectric
 * does not have: rows are kept in memory and each row's bytes in a file under the given folder.
 * Enough for MediaStore inserts, pending-flag updates, single-row queries and streams. Streams go
 * through Robolectric's stream registry: a ParcelFileDescriptor can't be closed on this host
 * without opening java.io to reflection, so file descriptors are refused as a missing file.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {
    private final Map<Long, ContentValues> rows = new LinkedHashMap<>();
    private File dir;
    private long nextId = 1;

    /** Registers a provider for "media" whose files go to dir. */
    public static MediaStoreProvider install(File dir) {
        MediaStoreProvider provider = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        provider.dir = dir;
        dir.mkdirs();
        return provider;
    }

    /** The file holding the bytes of a row's Uri. */
    public File fileOf(Uri uri) {
        ContentValues row = rows.get(idOf(uri));
        return row == null ? null : new File(row.getAsString("_data"));
    }

    private static long idOf(Uri uri) {
        try {
            return ContentUris.parseId(uri);
        } catch (NumberFormatException | UnsupportedOperationException e) {
            return -1;
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        long id = nextId++;
        ContentValues row = new ContentValues(values);
        row.put("_id", id);
        String name = values.getAsString("_display_name");
        row.put("_data", new File(dir, id + "_" + (name == null ? "file" : name)).getPath());
        rows.put(id, row);
        Uri rowUri = ContentUris.withAppendedId(uri, id);
        File file = new File(row.getAsString("_data"));
        ShadowContentResolver resolver = Shadows.shadowOf(getContext().getContentResolver());
        resolver.registerOutputStreamSupplier(rowUri, () -> open(() -> new FileOutputStream(file)));
        resolver.registerInputStreamSupplier(rowUri, () -> open(() -> new FileInputStream(file)));
        return rowUri;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues row = rows.get(idOf(uri));
        if (row == null) {
            return 0;
        }
        row.putAll(values);
        return 1;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        ContentValues row = rows.remove(idOf(uri));
        if (row == null) {
            return 0;
        }
        new File(row.getAsString("_data")).delete();
        return 1;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        ContentValues row = rows.get(idOf(uri));
        String[] columns = projection != null ? projection : row == null ? new String[0]
                : row.keySet().toArray(new String[0]);
        MatrixCursor cursor = new MatrixCursor(columns);
        if (row != null) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        ContentValues row = rows.get(idOf(uri));
        return row == null ? null : row.getAsString("mime_type");
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        throw new FileNotFoundException("no file descriptors on this host: " + uri);
    }

    private interface StreamOpener<T> {
        T open() throws IOException;
    }

    private static <T> T open(StreamOpener<T> opener) {
        try {
            return opener.open();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
