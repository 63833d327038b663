/*
 * Robolectric tests that use the gallery the way a user would: import, selection, delete, save,
 * share, settings, back, the ad-free button and the effect tables. Native graphics mode makes
 * bitmaps really encode and decode, so imported JPEGs reach disk. The helpers build on each other:
 * startList opens the list, pick answers the import picker and waits, listWith imports generated
 * JPEGs, and twoSelected selects two pictures.
 */
package com.dalremex.kojicam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalremex.kojicam.activity.HostActivity;
import com.dalremex.kojicam.activity.MainActivity;
import com.dalremex.kojicam.activity.MyApplication;
import com.dalremex.kojicam.activity.SettingActivity;
import com.dalremex.kojicam.activity.ViewImageActivity;
import com.dalremex.kojicam.billing.Billing;
import com.dalremex.kojicam.effect.LightLeak;
import com.dalremex.kojicam.effect.Vignette;
import com.grainytwo.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
    private int uriCount;
    /**
     * Kept so a test can take the list through pause, stop and destroy.
     */
    private ActivityController<HostActivity> controller;

    /** From the launcher's "Pictures" button to the list, as a user gets there. */
    private HostActivity startList() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ArrayList<View> found = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(found, "Pictures", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(HostActivity.class.getName(), started.getComponent().getClassName());
        // Builds HostActivity from the very intent the button sent, so any extras it carries
        // arrive too.
        controller = Robolectric.buildActivity(HostActivity.class, started).setup();
        return controller.get();
    }

    private static void idle() {
        // Runs main-looper work posted within the next 100 ms, such as the runOnUiThread callbacks
        // from imports.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private Uri register(HostActivity host, InputStream content) {
        Uri uri = Uri.parse("content://picker/" + uriCount++);
        // Makes the shadow resolver hand out these bytes when HostActivity opens the URI.
        shadowOf(host.getContentResolver()).registerInputStream(uri, content);
        return uri;
    }

    private static byte[] jpeg() {
        // A blank 16x16 image, enough to decode and store.
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Taps Import, answers the picker, and runs the UI thread until fewer than count are left. */
    private void pick(HostActivity host, int resultCode, int count, Uri... uris) throws InterruptedException {
        host.findViewById(R.id.text_import).performClick();
        Intent picker = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals("image/*", picker.getType());
        assertTrue(picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        Intent data = new Intent();
        for (Uri uri : uris) {
            // The first URI creates the ClipData and later ones are added to it. With no URIs,
            // data carries neither ClipData nor data, so nothing is imported.
            if (data.getClipData() == null) {
                data.setClipData(ClipData.newRawUri("", uri));
            } else {
                data.getClipData().addItem(new ClipData.Item(uri));
            }
        }
        shadowOf(host).receiveResult(picker, resultCode, data);
        MyApplication application = (MyApplication) host.getApplication();
        // Waits at most 200 rounds of 20 ms. With count 1 it waits until processingCount reaches
        // 0, meaning every import has been stored.
        for (int i = 0; i < 200 && application.processingCount >= count; i++) {
            Thread.sleep(20);
            idle();
        }
    }

    private HostActivity listWith(int count) throws InterruptedException {
        HostActivity host = startList();
        Uri[] uris = new Uri[count];
        for (int i = 0; i < count; i++) {
            uris[i] = register(host, new ByteArrayInputStream(jpeg()));
        }
        pick(host, HostActivity.RESULT_OK, 1, uris);
        return host;
    }

    private HostActivity twoSelected() throws InterruptedException {
        HostActivity host = listWith(2);
        // Enters selection mode and selects every picture.
        click(host, R.id.select);
        click(host, R.id.select_all);
        return host;
    }

    private static RecyclerView grid(HostActivity host) {
        // Idles first, so any redraw that a click or a store refresh posted has run.
        idle();
        return (RecyclerView) host.findViewById(R.id.recycler_view);
    }

    private static View item(HostActivity host, int position) {
        return grid(host).findViewHolderForAdapterPosition(position).itemView;
    }

    private static boolean marked(HostActivity host, int position) {
        // Any frame colour counts as marked; an unmarked thumbnail has a transparent background.
        return ((ColorDrawable) item(host, position).getBackground()).getColor() != Color.TRANSPARENT;
    }

    private static void click(HostActivity host, int id) {
        host.findViewById(id).performClick();
    }

    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void startOpensTheList() {
        assertNotNull(grid(startList()).getAdapter());
    }

    @Test
    public void listShowsNewestFirstInColumnsAndOutlivesARestart() throws Exception {
        HostActivity host = listWith(2);
        assertEquals(2, grid(host).getChildCount());
        assertNotNull(((ImageView) item(host, 0)).getDrawable());
        assertEquals(3, ((GridLayoutManager) grid(host).getLayoutManager()).getSpanCount());
        // Newest first means the first item has the larger id.
        assertTrue(host.pictureStore.getPictures().get(0).getId() > host.pictureStore.getPictures().get(1).getId());

        // Destroying closes the store; the second startList reads the same rows back from
        // pictures.db.
        controller.pause().stop().destroy();
        // A landscape configuration gives the grid six columns instead of three.
        RuntimeEnvironment.setQualifiers("+land");
        host = startList();
        assertEquals(2, grid(host).getChildCount());
        assertEquals(6, ((GridLayoutManager) grid(host).getLayoutManager()).getSpanCount());
    }

    @Test
    public void importShowsProgressAndSkipsWhatCantBeRead() throws Exception {
        HostActivity host = startList();
        final CountDownLatch release = new CountDownLatch(1);
        // The second entry is plain text, which decodeStream rejects.
        byte[][] contents = {jpeg(), "not an image".getBytes()};
        Uri[] uris = new Uri[2];
        for (int i = 0; i < 2; i++) {
            uris[i] = register(host, new FilterInputStream(new ByteArrayInputStream(contents[i])) {
                @Override
                public int read(byte[] buffer, int offset, int length) throws IOException {
                    try {
                        release.await();
                    } catch (InterruptedException e) {
                        throw new IOException(e);
                    }
                    return super.read(buffer, offset, length);
                }
            });
        }
        // Both are held until the list has shown them as processing.
        pick(host, HostActivity.RESULT_OK, 2, uris);
        // Polls for up to 60 rounds of 50 ms until the processing banner appears.
        for (int i = 0; i < 60 && host.findViewById(R.id.layout_processing).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            idle();
        }
        TextView processing = host.findViewById(R.id.text_processing);
        assertEquals("Processing 2 picture(s)...", processing.getText().toString());

        // Lets both reads finish. The cancelled pick imports nothing and only serves to wait until
        // processingCount drops to 0.
        release.countDown();
        pick(host, HostActivity.RESULT_CANCELED, 1);
        assertEquals(0, ((MyApplication) host.getApplication()).processingCount);
        assertEquals(1, grid(host).getChildCount());
        // Only the readable image left a file, because the temp file is created after a successful
        // decode.
        assertEquals(1, MyApplication.picturesDir.list().length);
    }

    @Test
    public void tapOpensThePicture() throws Exception {
        HostActivity host = listWith(1);
        item(host, 0).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The extra arrives as a Long equal to the newest picture's id.
        assertEquals(host.pictureStore.getPictures().get(0).getId(), intent.getSerializableExtra("picture_id"));

        ViewImageActivity viewer = Robolectric.buildActivity(ViewImageActivity.class, intent).setup().get();
        ViewGroup content = viewer.findViewById(android.R.id.content);
        assertNotNull(((ImageView) content.getChildAt(0)).getDrawable());
    }

    @Test
    public void selectionTogglesAndSurvivesAReRead() throws Exception {
        HostActivity host = listWith(2);
        click(host, R.id.select);
        assertEquals(View.VISIBLE, host.findViewById(R.id.trash).getVisibility());
        item(host, 0).performClick();
        assertTrue(marked(host, 0));
        item(host, 0).performClick();
        assertFalse(marked(host, 0));

        item(host, 1).performClick();
        // An empty task still makes the store re-read its rows, so the list now holds new Picture
        // objects.
        host.pictureStore.execute(new Runnable() {
            @Override
            public void run() {
            }
        });
        // This click deselects even though the objects changed, because selection matches by id.
        item(host, 1).performClick();
        assertFalse(marked(host, 1));

        TextView selectAll = host.findViewById(R.id.select_all);
        selectAll.performClick();
        assertTrue(marked(host, 0) && marked(host, 1));
        assertEquals("Deselect all", selectAll.getText().toString());
        selectAll.performClick();
        assertFalse(marked(host, 0) || marked(host, 1));
        assertEquals("Select all", selectAll.getText().toString());

        selectAll.performClick();
        // Cancel leaves selection mode, and reopening it starts with nothing selected.
        click(host, R.id.cancel);
        assertEquals(View.VISIBLE, host.findViewById(R.id.select).getVisibility());
        assertFalse(marked(host, 0));
        click(host, R.id.select);
        selectAll.performClick();
        assertTrue(marked(host, 0));
    }

    @Test
    public void deleteAsksFirst() throws Exception {
        HostActivity host = twoSelected();
        click(host, R.id.trash);
        // Answering no keeps both pictures.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, grid(host).getChildCount());

        click(host, R.id.trash);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, grid(host).getChildCount());
        assertEquals(0, host.pictureStore.getPictures().size());
        // Yes removes the rows and their files alike.
        assertEquals(0, MyApplication.picturesDir.list().length);
    }

    @Test
    public void saveCopiesEachPictureIntoMediaStore() throws Exception {
        HostActivity host = twoSelected();
        ShadowContentResolver resolver = shadowOf(host.getContentResolver());
        ByteArrayOutputStream[] outs = {new ByteArrayOutputStream(), new ByteArrayOutputStream()};
        for (int i = 0; i < 2; i++) {
            // Registers streams for the URIs with ids 1 and 2, the ones the two inserts are
            // expected to receive.
            resolver.registerOutputStream(
                    ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, i + 1), outs[i]);
        }
        click(host, R.id.save);
        answer(AlertDialog.BUTTON_POSITIVE);

        for (int i = 0; i < 2; i++) {
            assertEquals("image/jpeg", resolver.getInsertStatements().get(i).getContentValues()
                    .getAsString(MediaStore.Images.Media.MIME_TYPE));
            long id = host.pictureStore.getPictures().get(i).getId();
            // The gallery copy equals the stored file byte for byte, in list order.
            assertArrayEquals(Files.readAllBytes(MyApplication.pictureFile(id).toPath()), outs[i].toByteArray());
        }
    }

    @Test
    public void shareSendsAFileProviderUriPerPicture() throws Exception {
        HostActivity host = twoSelected();
        click(host, R.id.share);

        // The started activity is a chooser; the share intent is carried inside it as
        // EXTRA_INTENT.
        Intent share = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals("image/jpeg", share.getType());
        ArrayList<Uri> streams = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, streams.size());
        assertEquals("com.grainytwo.camera.fileprovider", streams.get(1).getAuthority());
    }

    @Test
    public void settingsOpenSettingActivity() {
        HostActivity host = startList();
        click(host, R.id.settings);
        assertEquals(SettingActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backReturnsOrStartsTheLauncher() {
        HostActivity host = startList();
        click(host, R.id.back);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // When the list is the task's root, back starts the launcher with exactly
        // FLAG_ACTIVITY_CLEAR_TOP.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags());

        // When it is not the root, back only finishes.
        shadowOf(host).setIsTaskRoot(false);
        click(host, R.id.back);
        assertTrue(host.isFinishing());
    }

    @Test
    public void adFreeStaysUnpaidUntilATestBuysIt() {
        HostActivity host = startList();
        TextView button = host.findViewById(R.id.adFreeVersion);
        assertEquals("Remove Ads", button.getText().toString());
        button.performClick();
        assertEquals("The purchase was not completed", ShadowToast.getTextOfLatestToast());

        // Billing.products and Billing.purchased are static, so each change takes effect in a
        // newly started list and is cleared at the end.
        Billing.products.put(HostActivity.productId, new Billing.Product("$1.99"));
        button = startList().findViewById(R.id.adFreeVersion);
        assertEquals("Remove Ads $1.99", button.getText().toString());

        Billing.purchased.add(HostActivity.productId);
        button = startList().findViewById(R.id.adFreeVersion);
        assertEquals("Restore Ad-free Version", button.getText().toString());
        // Once bought, the button is hidden even though its text changed.
        assertEquals(View.GONE, button.getVisibility());
        Billing.products.clear();
        Billing.purchased.clear();
    }

    @Test
    public void effectTablesMapValuesAndResolveDrawables() {
        // null and out-of-range values such as 54 or -1 map to index 0.
        assertEquals(0, LightLeak.indexOfValue(null));
        assertEquals(0, LightLeak.indexOfValue(54));
        assertEquals(53, LightLeak.indexOfValue(53));
        assertEquals(0, Vignette.indexOfValue(null));
        assertEquals(0, Vignette.indexOfValue(-1));
        assertEquals(6, Vignette.indexOfValue(6));

        android.content.Context context = RuntimeEnvironment.getApplication();
        for (LightLeak leak : LightLeak.values()) {
            assertNotNull(context.getDrawable(leak.getDrawableRes()));
            assertNotNull(context.getDrawable(leak.getPreviewRes()));
        }
        // VIGNETTE_00 has drawable resource 0, so only its preview is resolved.
        assertEquals(0, Vignette.VIGNETTE_00.getDrawableRes());
        for (Vignette vignette : Vignette.values()) {
            assertNotNull(context.getDrawable(vignette.getPreviewRes()));
            if (vignette != Vignette.VIGNETTE_00) {
                assertNotNull(context.getDrawable(vignette.getDrawableRes()));
            }
        }
    }
}
