/*
 * Shows the stored pictures in a grid and lets the user pick several of them to delete, save to
 * the gallery or share. The picture list comes from activity.pictureStore. Both the adapter and
 * the click handlers here read the same selectedPictures list, and each change to it is followed
 * by notifyDataSetChanged so the grid redraws. Entering selection mode swaps the toolbar buttons,
 * and resetSelection swaps them back and empties the selection. While resumed, a timer polls the
 * application's processingCount once a second and shows or hides a progress banner. The view also
 * offers an ad-removal purchase button unless the app is already ad-free.
 */
package com.dalremex.kojicam.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.grainytwo.camera.R;
import com.dalremex.kojicam.activity.MainActivity;
import com.dalremex.kojicam.activity.MyApplication;
import com.dalremex.kojicam.activity.SettingActivity;
import com.dalremex.kojicam.activity.ViewImageActivity;
import com.dalremex.kojicam.activity.HostActivity;
import com.dalremex.kojicam.adapter.PictureAdapter;
import com.dalremex.kojicam.model.Picture;
import com.dalremex.kojicam.util.TaskRunner;
import com.dalremex.kojicam.util.SelectionListener;
import com.dalremex.kojicam.util.ItemClickListener;
import com.dalremex.kojicam.util.MediaUtils;

import io.realm.ad;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PictureListFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set in onCreateView before initViews runs, since every findViewById below goes through it.
     */
    private View rootView;
    /**
     * A new Timer is created on each onResume because java.util.Timer cannot schedule tasks once
     * it has been cancelled in onPause.
     */
    private Timer refreshTimer;
    private RecyclerView recyclerView;
    private PictureAdapter adapter;
    private View processingLayout;
    private TextView processingText;

    private TextView importButton;
    private ImageView trashButton, saveButton, shareButton, settingsButton;
    private View backButton, selectButton, cancelButton;
    private TextView selectAllButton;

    /**
     * Kept so the previous result can have e() called on it before a reload and in onDestroyView;
     * select-all also iterates it.
     */
    private ad<Picture> pictures;
    /**
     * Tracks whether the select-all button currently means deselect; resetSelection sets it back
     * to false.
     */
    private boolean allSelected;
    private Boolean toggled = true;

    /**
     * Handed to PictureAdapter at construction; being final, it is only mutated in place and never
     * reassigned.
     */
    private final List<Picture> selectedPictures = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        rootView  = inflater.inflate(R.layout.fragment_list_picture, container, false);
        initViews();
        toggled = !toggled;

        return rootView ;
    }

    private ad<Picture> loadPictures() {
        // The store is opened on demand so getPictures below is always queried against an open
        // store.
        if (!activity.pictureStore.isOpen()) {
            activity.pictureStore.open();
        }

        // The previous result gets e() called on it before the field is overwritten.
        if (pictures != null) {
            pictures.e();
        }
        pictures = activity.pictureStore.getPictures();

        return pictures;
    }


    private void initViews() {
        rootView.findViewById(R.id.back).setOnClickListener(this);

        processingLayout = rootView.findViewById(R.id.layout_processing);
        processingText = rootView.findViewById(R.id.text_processing);
        //edit section
        trashButton = rootView.findViewById(R.id.trash);

        saveButton = rootView.findViewById(R.id.save);
        saveButton.setOnClickListener(this);

        shareButton = rootView.findViewById(R.id.share);
        shareButton.setOnClickListener(this);

        settingsButton = rootView.findViewById(R.id.settings);
        cancelButton = rootView.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);
        selectAllButton = rootView.findViewById(R.id.select_all);
        selectAllButton.setOnClickListener(this);
        selectButton = rootView.findViewById(R.id.select);
        backButton =  rootView.findViewById(R.id.back);
        selectButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        importButton = rootView.findViewById(R.id.text_import);
        importButton.setOnClickListener(this);
        trashButton.setOnClickListener(this);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        int orientation = getResources().getConfiguration().orientation;
        // Landscape shows 6 columns and portrait shows 3.
        final int spans = orientation == Configuration.ORIENTATION_LANDSCAPE ? 6 : 3;
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spans));

        // loadPictures runs here, so the store is open before the adapter receives its data.
        adapter = new PictureAdapter(getContext(), loadPictures(), selectedPictures,
                new ItemClickListener<String>() {
                    @Override
                    public void onItemClick(Long pictureId, String extra) {
                        // Tapping a picture clears any selection first, then opens it full screen
                        // by id.
                        selectedPictures.clear();
                        openPicture(pictureId);
                    }
                },
                new SelectionListener() {
                    @Override
                    public void onSelectionChanged(Object picture) {
                        // Toggles membership: a second tap on the same picture removes it again;
                        // contains and remove depend on Picture's equals.
                        if (selectedPictures.contains(picture)) {
                            selectedPictures.remove(picture);
                        } else {
                            selectedPictures.add((Picture) picture);
                        }

                        updateSelectionUi();
                    }
                });

        recyclerView.setAdapter(adapter);

        // Label depends on HostActivity.product being loaded; when it is null the button keeps its
        // layout text.
        Button revokeAd = rootView.findViewById(R.id.adFreeVersion);
        if (HostActivity.product != null) {
            if (activity.billing.isPurchased(HostActivity.productId)) {
                revokeAd.setText("Restore Ad-free Version");
            } else {
                revokeAd.setText("Remove Ads "+HostActivity.product.price);
            }
        }

        // Ad-free users never see the button, so the purchase listener is attached only when it
        // stays visible.
        if (activity.isAdFree()) {
            revokeAd.setVisibility(View.GONE);
        } else {
            revokeAd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.startPurchase();
                }
            });
        }
    }

    /**
     * The picture id travels as the "picture_id" extra.
     */
    private void openPicture(Long pictureId) {
        Intent intent = new Intent(activity, ViewImageActivity.class);
        intent.putExtra("picture_id", pictureId);
        activity.startActivity(intent);
    }

    /**
     * Period 1_000 ms with zero delay, so the banner updates at once and then every second; the
     * task runs on the Timer's thread, hence the UI hop below.
     */
    private void startRefreshTimer() {
        refreshTimer = new Timer();

        refreshTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                updateProcessingStatus();
            }
        }, 0, 1_000);
    }

    private void updateProcessingStatus() {
        // The timer thread can fire after the fragment loses its activity, so a null activity ends
        // the poll.
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skips view updates while the activity is shutting down.
                if (activity.isFinishing()) {
                    return;
                }

                MyApplication application = (MyApplication) activity.getApplication();

                // For example, a count of 2 shows "Processing 2 picture(s)..."; 0 or less hides
                // the banner.
                if (application.processingCount > 0) {
                    processingLayout.setVisibility(View.VISIBLE);
                    processingText.setText("Processing " + application.processingCount + " picture(s)...");
                } else {
                    processingLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        startRefreshTimer();
    }

    @Override
    public void onPause() {
        super.onPause();


        // Cancelling stops future polls; the next onResume creates a fresh timer.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // When this is the task's only activity, pressing back would leave the app, so
                // MainActivity is launched with FLAG_ACTIVITY_CLEAR_TOP instead.
                if (activity.isTaskRoot()) {
                    Intent intent = new Intent(activity, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    activity.onBackPressed();
                }

                break;
            case R.id.select_all:
                // The first press copies every loaded picture into the selection; the next press
                // clears it, alternating via allSelected.
                if(!allSelected) {
                    selectedPictures.clear();
                    for (Picture picture : pictures) {
                        selectedPictures.add(picture);
                    }
                    adapter.notifyDataSetChanged();
                    selectAllButton.setText(R.string.deselect_all);

                    updateSelectionUi();
                    allSelected = true;

                } else {
                    selectedPictures.clear();
                    adapter.notifyDataSetChanged();
                    selectAllButton.setText(R.string.select_all);
                    allSelected = false;
                    updateSelectionUi();
                }

                break;
            case R.id.select:
                // Selection mode hides back, select, import and settings and shows cancel, select
                // all, trash, save and share; resetSelection is the exact reverse.
                backButton.setVisibility(View.GONE);
                selectButton.setVisibility(View.GONE);
                importButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.VISIBLE);
                selectAllButton.setVisibility(View.VISIBLE);
                settingsButton.setVisibility(View.GONE);
                trashButton.setVisibility(View.VISIBLE);

                saveButton.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.VISIBLE);

                if (adapter != null) {
                    adapter.setSelectionMode(true);
                    adapter.notifyDataSetChanged();
                }

                break;
            case R.id.cancel:
                resetSelection();
                break;
            case R.id.text_import :
                activity.importPictures();
                break;
            case R.id.trash:
                // For each selected picture, the deletion removes the image by id and deletes the
                // stored item inside pictureStore.execute, then empties the selection and leaves
                // selection mode.
                TaskRunner.runDelete(getContext(), new Runnable() {
                    @Override
                    public void run() {
                        activity.pictureStore.execute(new Runnable() {
                            final List<Long> pendingDeletes = new ArrayList<>();
                            @Override
                            public void run() {
                                for (final Picture item : selectedPictures) {
                                    pendingDeletes.add(item.getId());
                                    ViewImageActivity.deleteImage(item.getId());
                                    item.delete();

                                }
                                // The selection is cleared only after the loop, because removing
                                // from a list while iterating it with for-each throws
                                // ConcurrentModificationException.
                                pendingDeletes.clear();
                                selectedPictures.clear();
                                recyclerView.getAdapter().notifyDataSetChanged();
                                resetSelection();
                            }
                        });
                    }
                },null);
                break;
            case R.id.save:
                // Each selected picture is saved to the gallery by id before the selection is
                // cleared and the toolbar restored.
                TaskRunner.runSave(getContext(), new Runnable() {
                    @Override
                    public void run() {
                        for (Picture item : selectedPictures) {
                            MediaUtils.saveToGallery(item.getId(), getActivity());

                        }
                        selectedPictures.clear();

                        resetSelection();
                    }
                }, null);
                break;
            case R.id.share:
                // Every selected picture becomes a share URI sent as EXTRA_STREAM with
                // ACTION_SEND_MULTIPLE; an empty selection sends an empty list.
                ArrayList<Uri> imageUris = new ArrayList<>(selectedPictures.size());
                final Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.setType("image/jpeg");

                for (Picture item : selectedPictures) {
                    imageUris.add(MediaUtils.getShareUri(activity, item.getId()));
                }

                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);

                startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
                // Clearing right after starting the chooser is possible because the URIs already
                // sit in the intent.
                selectedPictures.clear();
                resetSelection();
                break;
            case R.id.settings:
                Intent intent = new Intent(activity, SettingActivity.class);

                activity.startActivity(intent);
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // e() is called only while the store is still open.
        if (pictures != null && activity.pictureStore.isOpen()){
            pictures.e();
        }
        super.onDestroyView();
        // Detaching the adapter after super.onDestroyView drops the RecyclerView's hold on it once
        // the view is torn down.
        recyclerView.setAdapter(null);
    }

    /**
     * Called by cancel and after each delete, save and share, so every bulk action ends with an
     * empty selection, the default toolbar and the select-all label reset.
     */
    private void resetSelection() {
        backButton.setVisibility(View.VISIBLE);
        selectButton.setVisibility(View.VISIBLE);
        importButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
        selectAllButton.setVisibility(View.GONE);
        settingsButton.setVisibility(View.VISIBLE);
        trashButton.setVisibility(View.GONE);
        saveButton.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);

        if (adapter != null) {
            adapter.setSelectionMode(false);
            adapter.notifyDataSetChanged();
        }
        selectedPictures.clear();
        allSelected = false;
        selectAllButton.setText(R.string.select_all);
    }

    /**
     * Any selection change simply redraws the whole grid so the adapter shows the current list
     * contents.
     */
    private void updateSelectionUi() {
        adapter.notifyDataSetChanged();
    }
}
