package support;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stands in for the phone's media store (MediaStore): it answers the scan Android 15 asks of it for
 * a camera's file:// output (with the file itself), holds the picture a test puts in (the
 * gallery), and counts the pictures saved into it.
 */
public class Gallery extends ContentProvider {
    static String photo;
    public static int saved;

    /** Puts an empty media store in the phone, for the camera. */
    public static void setUp() {
        photo = null;
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    }

    /** Puts a photo in the gallery and the gallery in the phone. */
    public static void setUpWithPhoto() throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "warehouse.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        setUp();
        photo = file.getAbsolutePath();
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
        return out;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
        if (photo == null) return null;
        MatrixCursor cursor = new MatrixCursor(columns);
        Object[] row = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            row[i] = columns[i].equals(MediaStore.Images.Media.DATA) ? photo
                    : columns[i].equals(MediaStore.Images.Media.BUCKET_DISPLAY_NAME) ? "Camera" : "1";
        }
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return photo == null ? null : "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        saved++;
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
