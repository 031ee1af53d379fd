/*
 * Binds one row per StickerPack, showing the name, the added or not-added status, and up to
 * numColumns sticker previews decoded from assets at bind time. The grid spec arrives from outside
 * through setGridSpec. A click on a row hands its pack to the PackClickListener given at
 * construction.
 */
package com.example.samplestickerapp;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.silverfoxa.banglamoviestickers.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

class StickerPackAdapter extends RecyclerView.Adapter<StickerPackViewHolder> {

    interface PackClickListener {
        void onPackClicked(StickerPack pack);
    }

    /**
     * Replaced wholesale by setStickerPackList, which does not notify the adapter, so the caller
     * must refresh the list after swapping it.
     */
    private List<StickerPack> stickerPacks;
    private final PackClickListener packClickListener;
    /**
     * Set by setGridSpec from the row width; no previews are shown until the first layout pass
     * has measured a row.
     */
    private int numColumns;
    /**
     * The left margin, in pixels, of every preview after the first.
     */
    private int padding;

    StickerPackAdapter(List<StickerPack> stickerPacks, PackClickListener packClickListener) {
        this.stickerPacks = stickerPacks;
        this.packClickListener = packClickListener;
    }

    void setStickerPackList(List<StickerPack> stickerPacks) {
        this.stickerPacks = stickerPacks;
    }

    /**
     * Called on every layout pass, so it re-binds only when the spec changes; otherwise each
     * pass would lay the list out again.
     */
    void setGridSpec(int numColumns, int padding) {
        // Two layout passes that both report (2, 32) re-bind only on the first.
        if (this.numColumns != numColumns || this.padding != padding) {
            this.numColumns = numColumns;
            this.padding = padding;
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public StickerPackViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_pack_list_item, parent, false);
        return new StickerPackViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StickerPackViewHolder holder, int position) {
        final StickerPack pack = stickerPacks.get(position);
        final Context context = holder.itemView.getContext();
        holder.titleView.setText(pack.name);
        holder.statusView.setText(pack.packStatus ? R.string.pack_added : R.string.pack_not_added);
        // The listener captures this row's pack, so a click on a recycled holder always reaches
        // the pack bound to it last.
        holder.itemView.setOnClickListener(v -> packClickListener.onPackClicked(pack));

        final int size = context.getResources().getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size);
        // A recycled holder still holds the previous pack's previews, which must be removed before
        // new ones are added.
        holder.imageRowView.removeAllViews();
        // With numColumns 2 and three stickers this adds two previews; with numColumns 0, before
        // any spec has arrived, it adds none.
        for (int i = 0; i < Math.min(numColumns, pack.stickers.size()); i++) {
            ImageView preview = new ImageView(context);
            try (InputStream input = context.getAssets().open(pack.identifier + "/" + pack.stickers.get(i))) {
                preview.setImageDrawable(Drawable.createFromStream(input, null));
            } catch (IOException e) {
                // The ImageView is still added, empty, so the remaining previews keep their places
                // in the row.
                Log.e("StickerPackAdapter", "Unable to load a preview", e);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // The first preview sits flush left: for three previews and padding 32 the margins are
            // 0, 32, 32.
            params.leftMargin = i == 0 ? 0 : padding;
            holder.imageRowView.addView(preview, params);
        }
    }

    @Override
    public int getItemCount() {
        return stickerPacks.size();
    }
}
