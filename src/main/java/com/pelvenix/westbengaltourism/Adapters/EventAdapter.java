package com.pelvenix.westbengaltourism.Adapters;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pelvenix.westbengaltourism.CustomDataStructures.Event;
import com.pelvenix.westbengaltourism.R;

import java.util.ArrayList;

public class EventAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<Event> data;

    public EventAdapter(Context context, ArrayList<Event> data) {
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
        // The item id is just the position, so a given id names a different event once the list
        // changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        View rowView = convertView;

        // A null convertView means no recycled row is available. A new row is inflated, and its
        // child views are looked up once and stored in its tag.
        if (rowView == null) {

            rowView = LayoutInflater.from(context).inflate(R.layout.event, null);

            holder = new ViewHolder();

            holder.share = rowView.findViewById(R.id.share);
            holder.title = rowView.findViewById(R.id.name);
            holder.dates = rowView.findViewById(R.id.dates);
            holder.venue = rowView.findViewById(R.id.venue);

            rowView.setTag(holder);

        } else {
            // A recycled row already carries its holder, so no view lookups are repeated.
            holder = (ViewHolder) rowView.getTag();
        }
        holder.title.setText(data.get(position).getName().trim());
        holder.dates.setText(data.get(position).getDates().trim());
        holder.venue.setText(data.get(position).getVenue().trim());


        // A new listener is set on every call. A recycled row's button therefore shares the event
        // now at this position, not the one the row showed before.
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String Title = data.get(position).getName().trim() + "<br/><br/><b>Dates:</b><br/>" + data.get(position).getDates().trim();
                Title += "<br/><br/><b>Venue:</b><br/>" + data.get(position).getVenue().trim();

                // fromHtml turns the tags into line breaks and drops the bold before toString, so
                // receiving apps get unformatted text with the name, dates and venue on separate
                // lines.
                Spanned shareData = Html.fromHtml(Title + "<br/><br/><b>Shared From:</b><br/>WB Tourism Mobile App! </br> https://play.google.com/store/apps/details?id=com.pelvenix.westbengaltourism");
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, shareData.toString());
                share.setType("text/plain");
                context.startActivity(Intent.createChooser(share, "Share..."));
            }
        });

        return rowView;
    }

    private static class ViewHolder {
        Button share;
        TextView title, dates, venue;
    }

}
