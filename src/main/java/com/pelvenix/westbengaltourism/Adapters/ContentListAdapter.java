/*
 * Drives the grid of a category's content items. data is both the list the grid shows and the
 * caller's own list, while allData is a private snapshot taken in the constructor. filter clears
 * data and refills it from that snapshot. getView binds the title, loads the image from
 * Constants.CONTENT_IMAGES, and sets a tap that starts Activities.Content with the item's fields
 * as extras.
 */
package com.pelvenix.westbengaltourism.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.pelvenix.westbengaltourism.Activities.Content;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.Constants;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

/**
 * GridView adapter for the content items of a category. A tap opens Activities.Content with the
 * item's id, title, image and description. filter() narrows the grid by title.
 */
public class ContentListAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<com.pelvenix.westbengaltourism.CustomDataStructures.Content> data;
    private final ArrayList<com.pelvenix.westbengaltourism.CustomDataStructures.Content> allData;

    /**
     * Because data is the caller's list, filter changes it in place and the caller sees the
     * filtered contents too. Items the caller adds to its list later are not in allData, so the
     * next filter drops them.
     */
    public ContentListAdapter(Context context, ArrayList<com.pelvenix.westbengaltourism.CustomDataStructures.Content> data) {
        this.context = context;
        this.data = data;
        // filter() refills data in place, always starting from this copy of the full list.
        allData = new ArrayList<>();
        allData.addAll(data);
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
        final ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.content_list_item, null);
            holder = new ViewHolder();
            holder.Image = convertView.findViewById(R.id.image);
            holder.Name = convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Reads data at position, which after filtering refers to the filtered list.
        holder.Name.setText(data.get(position).getHeader());
        // The image name is appended to Constants.CONTENT_IMAGES; the logo shows while the image
        // loads and if the load fails.
        Picasso.get()
                .load(Constants.CONTENT_IMAGES + data.get(position).getImage())
                .placeholder(R.drawable.logo)
                .error(R.drawable.logo)
                .into(holder.Image);

        // data.get(position) is read when the tile is tapped, not when it is bound, so the extras
        // come from the list as it is at tap time. The try turns any failure to start the activity
        // into a toast.
        convertView.setOnClickListener(view -> {
            try {
                Intent intent = new Intent(context, Content.class);
                intent.putExtra("ID", data.get(position).getId());
                // A category item has no kind of its own, so the content page shows only its
                // About tab.
                intent.putExtra("Type", "");
                intent.putExtra("Title", data.get(position).getHeader());
                intent.putExtra("Image", data.get(position).getImage());
                intent.putExtra("Description", data.get(position).getDescription());
                context.startActivity(intent);
            } catch (Exception e) {
                Toasty.error(context, "Error: " + e.toString(), Toast.LENGTH_SHORT, true).show();
            }
        });

        return convertView;
    }

    // Filter Class
    public void filter(String charText) {
        // Case-insensitive substring match on the title. An empty query restores the full list.
        charText = charText.toUpperCase();
        // For example, the query "dar" becomes "DAR" and keeps a title such as "Darjeeling Tea";
        // toUpperCase here uses the default locale for both sides.
        data.clear();
        if (charText.length() == 0) {
            data.addAll(allData);
        } else {
            for (com.pelvenix.westbengaltourism.CustomDataStructures.Content content : allData) {
                if (content.getHeader().toUpperCase().contains(charText)) {
                    data.add(content);
                }
            }
        }
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        ImageView Image;
        TextView Name;
    }
}
