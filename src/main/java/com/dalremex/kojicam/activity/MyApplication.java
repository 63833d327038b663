/*
 * Application object that owns the app-wide picture directory and the in-flight import count.
 * Every picture file is found from an id alone through pictureFile.
 */
package com.dalremex.kojicam.activity;

import android.app.Application;

import java.io.File;

public class MyApplication extends Application {
    /**
     * Pictures picked for import and not yet stored. Touched on the UI thread only.
     */
    public int processingCount;

    /**
     * files/pictures, static since ViewImageActivity.deleteImage has only the id.
     */
    public static File picturesDir;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any activity starts, since Application.onCreate runs first; every pictureFile
        // call depends on this.
        picturesDir = new File(getFilesDir(), "pictures");
        // mkdirs does nothing when the directory exists, so running it on every start is harmless.
        picturesDir.mkdirs();
    }

    /**
     * A picture's file is named after its id.
     */
    public static File pictureFile(long id) {
        // For example, id 7 gives files/pictures/7.jpg.
        return new File(picturesDir, id + ".jpg");
    }
}
