/*
 * Shows the emergency contact categories as tiles with an image and a name, and a tap puts the
 * chosen category's contacts into the home screen's R.id.layout_inflate container. getView reuses
 * rows through a ViewHolder tag, binds the name, and has Picasso load the thumbnail. It then sets
 * a listener that builds a fragment transaction with fade animations and a back-stack entry.
 */
package com.pelvenix.westbengaltourism.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.squareup.picasso.Picasso;
import com.pelvenix.westbengaltourism.Activities.HomeScreen;
import com.pelvenix.westbengaltourism.CustomDataStructures.EmergencyContactCategories;
import com.pelvenix.westbengaltourism.Fragments.EmergencyContactsFragment;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.Constants;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

/**
 * GridView adapter for the emergency contact categories. A tap opens EmergencyContactsFragment
 * with the category's id and name.
 */
public class EmergencyContactCategoryAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<EmergencyContactCategories> data;

    public EmergencyContactCategoryAdapter(Context context, ArrayList<EmergencyContactCategories> data) {
        this.context = context;
        this.data = data;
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
        // Ids are positions; the category id travels only through the click.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        if (convertView == null) {
            // Inflated only for a new row; later calls take the cached views from the tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.content_list_item, null);
            holder = new ViewHolder();
            holder.Image = convertView.findViewById(R.id.image);
            holder.Name = convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.Name.setText(data.get(position).getName());
        // The URL is EMERGENCY_CONTACT_CATEGORY_THUMBS followed by the category's image name.
        // Picasso cancels an earlier request on the same ImageView, so a reused row does not end
        // up with the previous category's picture.
        Picasso.get()
                .load(Constants.EMERGENCY_CONTACT_CATEGORY_THUMBS + data.get(position).getImage())
                .placeholder(R.drawable.logo)
                .error(R.drawable.logo)
                .into(holder.Image);

        convertView.setOnClickListener(view -> {
            try {
                // The categories are shown only from the home screen, so the context is a
                // HomeScreen; any other host ends in the error toast below.
                FragmentTransaction transaction = ((HomeScreen) context).getSupportFragmentManager().beginTransaction();
                // The fades play when the fragment is committed and again when Back pops it.
                transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
                // The id selects the contacts to fetch; the name becomes the list's heading.
                transaction.replace(R.id.layout_inflate, EmergencyContactsFragment.newInstance(String.valueOf(data.get(position).getId()), data.get(position).getName()), "EmergencyContacts");
                // The entry has no name; it only lets Back bring the categories grid back.
                transaction.addToBackStack(null);
                transaction.commit();
            } catch (Exception e) {
                // Toasty shows the message with its error icon, so a failed transaction is
                // reported instead of crashing the app.
                Toasty.error(context, "Error: " + e.toString(), Toast.LENGTH_SHORT, true).show();
            }
        });

        return convertView;
    }

    private static class ViewHolder {
        ImageView Image;
        TextView Name;
    }
}
