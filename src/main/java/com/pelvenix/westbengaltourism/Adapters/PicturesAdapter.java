/*
 * Shows gallery pictures as thumbnails with an optional name banner, and a tap opens the
 * full-screen viewer. Each bind sets the banner from the name, loads the image with Picasso and
 * logs failures through Timber, then sets a click listener. That listener copies every picture's
 * name and image into two parallel lists for the viewer's Intent. The "Index" extra is the tapped
 * position in those lists, so the viewer can page through all the pictures starting from the one
 * tapped.
 */
package com.pelvenix.westbengaltourism.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.pelvenix.westbengaltourism.CustomDataStructures.Pictures;
import com.pelvenix.westbengaltourism.GalleryImageViewer.GalleryImageViewer;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.Constants;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * RecyclerView grid of gallery thumbnails. Tapping one opens GalleryImageViewer over the whole
 * list at that picture, as ImageGridAdapter does for the place photos.
 */
public class PicturesAdapter extends RecyclerView.Adapter<PicturesAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<Pictures> data;

    public PicturesAdapter(Context context, ArrayList<Pictures> data) {
        this.context = context;
        this.data = data;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final FrameLayout TitleBlock;
        private final ImageView imageView;
        private final TextView textView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            TitleBlock = itemView.findViewById(R.id.TitleBlock);
            imageView = itemView.findViewById(R.id.image);
            textView = itemView.findViewById(R.id.image_name);
        }
    }

    @NonNull
    @Override
    public PicturesAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pictures, parent, false);
        return new PicturesAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PicturesAdapter.ViewHolder holder, final int position) {
        // INVISIBLE hides the banner but keeps its space in the layout. The else branch must set
        // VISIBLE again because a recycled holder may have been hidden for an earlier picture.
        if (data.get(position).getName().isEmpty()) {
            holder.TitleBlock.setVisibility(View.INVISIBLE);
        } else {
            holder.TitleBlock.setVisibility(View.VISIBLE);
            // Names are shown upper-cased on the tile but go to the viewer unchanged.
            holder.textView.setText(data.get(position).getName().toUpperCase());
        }

        Picasso.get()
                .load(Constants.GALLERY_IMAGES + data.get(position).getImage())
                .placeholder(R.drawable.logo)
                .error(R.drawable.logo)
                .into(holder.imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(Exception e) {
                        // Failures are only logged; the error drawable is already in place.
                        Timber.d("AppLog: Error: %s", e.toString());
                    }
                });

        holder.itemView.setOnClickListener(view -> {
            // Built from the current data at tap time, so the two lists stay aligned: name.get(i)
            // and image.get(i) always belong to the same picture.
            ArrayList<String> name = new ArrayList<>();
            ArrayList<String> image = new ArrayList<>();
            for (Pictures picture : data) {
                name.add(picture.getName());
                image.add(picture.getImage());
            }

            Intent intent = new Intent(context, GalleryImageViewer.class);
            // Tapping the third tile sends 2, which picks the third entry of both lists.
            intent.putExtra("Index", position);
            intent.putExtra("Names", name);
            intent.putExtra("Images", image);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
