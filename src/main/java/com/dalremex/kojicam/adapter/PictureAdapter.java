/*
 * RecyclerView adapter that shows a thumbnail per picture. A tap goes to selectionListener in
 * selection mode and to itemClickListener otherwise. The selected list is shared with the caller
 * and only read here, and a change listener on pictures rebinds the whole grid.
 */
package com.dalremex.kojicam.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalremex.kojicam.activity.MyApplication;
import com.dalremex.kojicam.model.Picture;
import com.dalremex.kojicam.util.ItemClickListener;
import com.dalremex.kojicam.util.SelectionListener;

import io.realm.ad;

import java.util.List;

/**
 * The grid of square thumbnails. In selection mode a selected picture gets a coloured frame.
 */
public class PictureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int MARK_COLOR = Color.rgb(0x21, 0x96, 0xF3);

    private final Context context;
    /**
     * Read by position in both binding and clicks, so positions follow its order.
     */
    private final ad<Picture> pictures;
    /**
     * Owned by the caller; contains matches by id, so pictures re-read from the store still count
     * as selected.
     */
    private final List<Picture> selected;
    private final ItemClickListener<String> itemClickListener;
    private final SelectionListener selectionListener;
    /**
     * Does not redraw by itself. Frames appear or vanish only when views are rebound, for example
     * through notifyDataSetChanged.
     */
    private boolean selectionMode;

    public PictureAdapter(Context context, ad<Picture> pictures, List<Picture> selected,
                          ItemClickListener<String> itemClickListener, SelectionListener selectionListener) {
        this.context = context;
        this.pictures = pictures;
        this.selected = selected;
        this.itemClickListener = itemClickListener;
        this.selectionListener = selectionListener;

        // Any reported change redraws every item instead of animating single ones.
        pictures.addChangeListener(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView thumbnail = new ImageView(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Passing the width spec for both dimensions makes each thumbnail square, as tall
                // as its column is wide.
                super.onMeasure(widthMeasureSpec, widthMeasureSpec);
            }
        };
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The 6-pixel padding leaves a ring where the background colour shows as the selection
        // frame.
        thumbnail.setPadding(6, 6, 6, 6);

        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(thumbnail) {
        };
        thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looks up the picture at click time, not bind time, so the holder reports the
                // picture it now shows.
                Picture picture = pictures.get(holder.getAdapterPosition());
                if (selectionMode) {
                    selectionListener.onSelectionChanged(picture);
                } else {
                    // The extra passed to the listener is the picture's file path.
                    itemClickListener.onItemClick(picture.getId(),
                            MyApplication.pictureFile(picture.getId()).getPath());
                }
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Picture picture = pictures.get(position);
        ImageView thumbnail = (ImageView) holder.itemView;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at a quarter of the width and height, so a 16x16 JPEG becomes 4x4 and uses a
        // sixteenth of the memory.
        options.inSampleSize = 4;
        thumbnail.setImageBitmap(BitmapFactory.decodeFile(
                MyApplication.pictureFile(picture.getId()).getPath(), options));
        // Outside selection mode the frame is always cleared, even for pictures still in selected.
        thumbnail.setBackgroundColor(selectionMode && selected.contains(picture) ? MARK_COLOR : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return pictures.size();
    }
}
