package com.syradex.vclaim.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * A GET_CONTENT request for openable files of any type, allowing several to be picked.
     */
    public static Intent createGetMultipleContentIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        return intent;
    }

    public static File getFile(Context context, Uri uri) {
        String path = getPath(context, uri);
        return path != null ? new File(path) : null;
    }

    /**
     * The file path behind a file or content Uri. Content that has no path of its own (a document
     * provider's) is copied into the cache folder under its display name, and that copy's path is
     * returned.
     */
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme()))
            return uri.getPath();
        if (!ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme()))
            return null;
        String displayName = null;
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (dataIndex >= 0 && cursor.getString(dataIndex) != null)
                    return cursor.getString(dataIndex);
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (nameIndex >= 0)
                    displayName = cursor.getString(nameIndex);
            }
        }
        if (displayName == null)
            displayName = uri.getLastPathSegment();
        File copy = new File(context.getCacheDir(), displayName);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1)
                out.write(buffer, 0, read);
        } catch (Exception e) {
            return null;
        }
        return copy.getPath();
    }
}
