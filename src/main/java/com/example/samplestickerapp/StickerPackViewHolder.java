/*
 * Looks up a pack row's three views once, when the holder is created, so StickerPackAdapter can
 * fill them on every bind without searching the layout again.
 */
package com.example.samplestickerapp;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.silverfoxa.banglamoviestickers.R;

//A pack's row: its name, its status and the row of sticker previews
class StickerPackViewHolder extends RecyclerView.ViewHolder {
    final TextView titleView;
    final TextView statusView;
    final LinearLayout imageRowView;

    StickerPackViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.sticker_pack_title);
        statusView = itemView.findViewById(R.id.sticker_pack_status);
        // Each id must exist in sticker_pack_list_item; otherwise the field is null and the first
        // bind fails.
        imageRowView = itemView.findViewById(R.id.sticker_packs_list_item_image_list);
    }
}
