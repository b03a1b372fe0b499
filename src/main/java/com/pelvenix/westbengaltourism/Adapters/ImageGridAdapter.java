/*
 * Shows Pictures in a grid: each cell loads its image from GALLERY_IMAGES, with the logo as
 * placeholder and fallback, and shows an upper-cased caption when the name is non-empty. Tapping a
 * cell builds parallel name and image lists from the whole data set and opens GalleryImageViewer
 * at the tapped index. Cells reuse inflated views through a ViewHolder kept in the view's tag.
 */
package com.pelvenix.westbengaltourism.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.pelvenix.westbengaltourism.CustomDataStructures.Pictures;
import com.pelvenix.westbengaltourism.GalleryImageViewer.GalleryImageViewer;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.Constants;

import java.util.ArrayList;

import timber.log.Timber;

public class ImageGridAdapter extends BaseAdapter {

    /**
     * Held by reference, so the caller's changes appear after notifyDataSetChanged.
     */
    private ArrayList<Pictures> data;
    private Context context;
    /**
     * Rebuilt on every tap from data and sent as the "Names" extra.
     */
    private ArrayList<String> name;
    private ArrayList<String> image;


    public ImageGridAdapter(Context context, ArrayList<Pictures> data) {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.pictures, null);
            holder = new ViewHolder();
            holder.picture = convertView.findViewById(R.id.picture);
            holder.imageView = convertView.findViewById(R.id.image);
            holder.textView = convertView.findViewById(R.id.image_name);
            holder.TitleBlock = convertView.findViewById(R.id.TitleBlock);
            convertView.setTag(holder);
        } else {
            holder = (ImageGridAdapter.ViewHolder) convertView.getTag();
        }

        // INVISIBLE keeps the title block's space, unlike GONE, so cells keep one layout. The else
        // branch must reset VISIBLE because a recycled cell may have been hidden.
        if (data.get(position).getName().isEmpty()) {
            holder.TitleBlock.setVisibility(View.INVISIBLE);
        } else {
            holder.TitleBlock.setVisibility(View.VISIBLE);
            holder.textView.setText(data.get(position).getName().toUpperCase());
        }

        // Loading into an ImageView through Picasso replaces any earlier request for that view, so
        // a recycled cell does not end up with its old picture.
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
                        Timber.d("AppLog: Error: %s", e.toString());
                    }
                });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The lists are parallel: entry i of Names and Images describes the same picture,
                // and Index points into both. Tapping the third cell sends Index 2.
                name = new ArrayList<>();
                image = new ArrayList<>();
                for (Pictures picture : data) {
                    name.add(picture.getName());
                    image.add(picture.getImage());
                }

                Intent intent = new Intent(context, GalleryImageViewer.class);
                intent.putExtra("Index", position);
                intent.putExtra("Names", name);
                intent.putExtra("Images", image);
                // The viewer must read the same keys: "Index", "Names" and "Images".
                context.startActivity(intent);

            }
        });
        return convertView;

    }

    /**
     * Caches the cell's child views so recycled cells skip the lookups.
     */
    private static class ViewHolder {
        private FrameLayout TitleBlock;
        private ImageView imageView;
        private TextView textView;
        private FrameLayout picture;
    }
}
