/*
 * Opens one picture's JPEG full screen from its id, and deletes a picture's file by id.
 */
package com.dalremex.kojicam.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows the picture whose id is the extra "picture_id" full screen.
 */
public class ViewImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no extra the id is 0, which AUTOINCREMENT never assigns. decodeFile then finds no
        // file and returns null, leaving the view empty.
        long id = getIntent().getLongExtra("picture_id", 0);
        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(BitmapFactory.decodeFile(MyApplication.pictureFile(id).getPath()));
        setContentView(imageView);
    }

    public static void deleteImage(long id) {
        // Removes only the file; the store's record must be deleted separately.
        MyApplication.pictureFile(id).delete();
    }
}
