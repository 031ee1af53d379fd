/*
 * Binds a list of status files to image cells. Each bind decides from the path whether the file is
 * a picture or a video, loads the image on the calling thread, and sets or clears the click
 * handler. The list and context are kept as given, so the caller owns the list and must notify the
 * adapter after changing it.
 */
package com.example.samplestickerapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.silverfoxa.banglamoviestickers.R;

import java.util.ArrayList;

/**
 * The status tab's grid: a picture shows as itself, a video as its thumbnail, or the item's plain
 * background where none can be made. A click on a video opens it in ViedeoviewActivity.
 */
class StatusMediaAdapter extends RecyclerView.Adapter<StatusMediaAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<StatusMedia> statusMedia;

    StatusMediaAdapter(Context context, ArrayList<StatusMedia> statusMedia) {
        this.context = context;
        this.statusMedia = statusMedia;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ViewHolder(View itemView) {
            super(itemView);
            // The root of the status_media_item layout must itself be an ImageView, or this cast
            // throws ClassCastException.
            imageView = (ImageView) itemView;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.status_media_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final String path = statusMedia.get(position).path;
        // Only a lower-case ".mp4" suffix counts as video: "a.mp4" gets a thumbnail, while "a.MP4"
        // or "a.3gp" goes to BitmapFactory as a picture.
        final boolean isVideo = path.endsWith(".mp4");
        // A null from either loader clears the cell, so a recycled holder never keeps the previous
        // item's image.
        holder.imageView.setImageBitmap(isVideo
                ? ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND)
                : BitmapFactory.decodeFile(path));
        // A picture gets a null listener, which drops any listener a recycled holder still carries
        // from a video.
        holder.imageView.setOnClickListener(isVideo ? v -> context.startActivity(
                new Intent(context, ViedeoviewActivity.class).putExtra("video_path", path)) : null);
    }

    @Override
    public int getItemCount() {
        return statusMedia.size();
    }
}
