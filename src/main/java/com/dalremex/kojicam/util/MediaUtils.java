/*
 * Moves pictures out of the app: copies a JPEG into the shared MediaStore gallery, or makes a
 * FileProvider URI for sharing.
 */
package com.dalremex.kojicam.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.dalremex.kojicam.activity.MyApplication;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

public class MediaUtils {
    /**
     * Copies the picture's JPEG into a new MediaStore image.
     */
    public static void saveToGallery(long id, Activity activity) {
        ContentValues values = new ContentValues();
        // Named after the id, for example 12.jpg.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, id + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

        ContentResolver resolver = activity.getContentResolver();
        // The gallery entry is created first and then filled through the output stream the
        // resolver opens for it.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = resolver.openOutputStream(uri)) {
            // Copies the stored bytes unchanged, with no re-encoding.
            Files.copy(MyApplication.pictureFile(id).toPath(), out);
        } catch (IOException e) {
            // A failure is only logged, so the caller never learns of it.
            Log.e("MediaUtils", "Could not save picture " + id, e);
        }
    }

    public static Uri getShareUri(Context context, long id) {
        // FileProvider throws IllegalArgumentException unless this authority is declared with a
        // path that covers files/pictures.
        return FileProvider.getUriForFile(context, "com.grainytwo.camera.fileprovider",
                MyApplication.pictureFile(id));
    }
}
