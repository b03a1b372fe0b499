/*
 * Shows emergency contacts in a RecyclerView, each row with a share button, and supports a search
 * by name. The visible list is the same list object the caller passed in. A separate copy taken at
 * construction holds every contact, and filter rebuilds the visible list from that copy and then
 * tells the view to redraw. Each share button sends the category, name and description as plain
 * text through the system chooser.
 */
package com.pelvenix.westbengaltourism.Adapters;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvenix.westbengaltourism.CustomDataStructures.EmergencyContacts;
import com.pelvenix.westbengaltourism.R;

import java.util.ArrayList;
import java.util.List;

public class EmergencyContactsAdapter extends RecyclerView.Adapter<EmergencyContactsAdapter.ViewHolder> {

    private final Context context;
    private final List<EmergencyContacts> data;
    /**
     * Snapshot of the contacts as passed in. filter searches and restores only from this, so
     * contacts added to the caller's list later are never part of it.
     */
    private final ArrayList<EmergencyContacts> allData;
    private final String category;

    public EmergencyContactsAdapter(Context context, List<EmergencyContacts> data, String category) {

        this.data = data;
        this.context = context;
        this.category = category;

        allData = new ArrayList<>();
        allData.addAll(data);
    }

    /**
     * Inflates one row without attaching it, because RecyclerView adds the row to its parent
     * itself.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.emergency_contacts, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.Name.setText(data.get(position).getName().trim());
        holder.Desc.setText(data.get(position).getDesc().trim());

        // When tapped, the listener reads the holder's current adapter position rather than the
        // position it was bound with, so it still shares the right contact after rows shift.
        holder.Share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String Title = "<b>" + category + ":</b><br/>" + data.get(holder.getAdapterPosition()).getName().trim() + "<br/><br/>Contact:<br/>" + data.get(holder.getAdapterPosition()).getDesc().trim();

                // Html.fromHtml turns the br tags into line breaks and drops the bold tags, so
                // toString hands receiving apps unformatted text.
                Spanned shareData = Html.fromHtml(Title + "<br/><br/><b>Shared From:</b><br/>WB Tourism Mobile App! </br> https://play.google.com/store/apps/details?id=com.pelvenix.westbengaltourism");
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, shareData.toString());
                share.setType("text/plain");
                context.startActivity(Intent.createChooser(share, "Share..."));
            }
        });


    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        private final Button Share;
        private final TextView Name;
        private final TextView Desc;

        public ViewHolder(View itemView) {
            super(itemView);

            Share = itemView.findViewById(R.id.share);
            Name = itemView.findViewById(R.id.title);
            Desc = itemView.findViewById(R.id.description);

        }
    }


    // Filter Class
    public void filter(String charText) {
        // Matching ignores case by upper-casing both the query and each name. For example, "hosp"
        // becomes "HOSP" and matches a contact named "City Hospital". An empty query puts every
        // contact back.
        charText = charText.toUpperCase();
        data.clear();
        if (charText.length() == 0) {
            data.addAll(allData);
        } else {
            for (EmergencyContacts contact : allData) {
                // A contact whose name check throws is logged and left out, and the search goes on
                // with the rest.
                try {
                    if (contact.getName().toUpperCase().contains(charText)) {
                        data.add(contact);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Redraws the whole list, since rows may have been added or removed in any order.
        notifyDataSetChanged();
    }
}
