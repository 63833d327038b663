/*
 * Hosts the picture list and drives importing, purchases and the picture store for its fragments.
 * Each picked URI goes from onActivityResult to importPicture, which re-encodes it as a JPEG on
 * its own thread. The UI thread then adds a record and renames the file after the new id.
 * MyApplication.processingCount counts imports still in flight, and onDestroy closes the store
 * that onCreate built.
 */
package com.dalremex.kojicam.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.dalremex.kojicam.billing.Billing;
import com.dalremex.kojicam.fragment.PictureListFragment;
import com.dalremex.kojicam.model.PictureStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HostActivity extends Activity {
    /**
     * Lets onActivityResult tell the picker's answer apart from any other result the activity
     * gets.
     */
    private static final int REQUEST_IMPORT = 1;

    /**
     * Static, so the same key reaches Billing from every HostActivity and from tests that stock
     * Billing's catalogue under it.
     */
    public static String productId = "ad_free";
    /**
     * Static and overwritten by each onCreate, so it holds whatever the latest activity looked up.
     */
    public static Billing.Product product;

    /**
     * One store per activity instance: built in onCreate and closed in onDestroy, so a recreated
     * activity gets a fresh one.
     */
    public PictureStore pictureStore;
    public Billing billing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pictureStore = new PictureStore(this);
        billing = new Billing();
        product = billing.getProduct(productId);

        // On recreation the fragment manager restores the existing list fragment, so adding one
        // again would stack a second list.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, new PictureListFragment())
                    .commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pictureStore.close();
    }

    public boolean isAdFree() {
        return billing.isPurchased(productId);
    }

    public void startPurchase() {
        // A false result from purchase is the only case that shows the toast.
        if (!billing.purchase(productId)) {
            Toast.makeText(this, "The purchase was not completed", Toast.LENGTH_SHORT).show();
        }
    }

    public void importPictures() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // Allows several pictures at once; they come back as ClipData items.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(intent, REQUEST_IMPORT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled picks import nothing; a cancel still lets the UI
        // thread run queued work.
        if (requestCode != REQUEST_IMPORT || resultCode != RESULT_OK) {
            return;
        }

        // A multi-pick comes as ClipData. When ClipData is present, getData is ignored, so a URI
        // carried in both is imported once.
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                importPicture(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            importPicture(data.getData());
        }
    }

    /**
     * Decodes the image off the UI thread into a file of its own, which is renamed after its record
     * once that is added.
     */
    private void importPicture(final Uri uri) {
        final MyApplication application = (MyApplication) getApplication();
        // Counted on the UI thread before the thread starts, so the count covers the image from
        // the moment it is picked. The decrement below runs whether or not the image could be
        // read.
        application.processingCount++;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Decoding and compressing run off the UI thread; only the store work comes back
                // to it.
                final File file = writeJpeg(uri);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (file != null) {
                            // Adding the record and renaming the file share one execute, so the
                            // refresh at its end sees the record with its file already named. For
                            // example, if add returns 5, import123.jpg becomes 5.jpg.
                            pictureStore.execute(new Runnable() {
                                @Override
                                public void run() {
                                    file.renameTo(MyApplication.pictureFile(pictureStore.add()));
                                }
                            });
                        }
                        // Decremented only after execute has refreshed the list, so a count of
                        // zero means every readable import is already listed.
                        application.processingCount--;
                    }
                });
            }
        }).start();
    }

    /**
     * Returns null when the image can't be read.
     */
    private File writeJpeg(Uri uri) {
        // try-with-resources closes the picker's stream. An unopenable URI throws an IOException,
        // which yields null.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream gives null for bytes that are not an image, such as plain text, and no
            // file is made.
            if (bitmap == null) {
                return null;
            }

            // Created only after a successful decode and inside picturesDir, so the later rename
            // stays within one directory.
            File file = File.createTempFile("import", ".jpg", MyApplication.picturesDir);
            try (OutputStream out = new FileOutputStream(file)) {
                // Every import is re-encoded as JPEG at quality 90, whatever its source format
                // was.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }
}
