/*
 * Backs a read-only list of user ratings. Each row shows the submitter, the comment under a
 * "Comment:" label, and a disabled rating bar set to the score. Rows are recycled through a holder
 * stored as the view tag.
 */
package com.pelvenix.westbengaltourism.Adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelvenix.westbengaltourism.CustomDataStructures.Rating;
import com.pelvenix.westbengaltourism.R;

import java.util.ArrayList;

public class UserRatings extends BaseAdapter {

    private Context context;
    private ArrayList<Rating> Rating;
    /**
     * Reassigned on every getView call, so it refers only to the row being bound at that moment.
     */
    ViewHolder holder = null;

    public UserRatings(Context context, ArrayList<Rating> Rating) {
        this.context = context;
        this.Rating = Rating;
    }

    @Override
    public int getCount() {
        return Rating.size();
    }

    @Override
    public Object getItem(int position) {
        return Rating.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Inflates with the parent's context rather than the stored one.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_rating_single_item, null);
            holder = new ViewHolder();
            holder.User = convertView.findViewById(R.id.user);
            holder.Comment = convertView.findViewById(R.id.comment);
            holder.ratingBar = convertView.findViewById(R.id.ratingBar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The result of Html.fromHtml is concatenated into a String, so its text is kept and its
        // styling dropped.
        holder.Comment.setText("Comment:\n" + Html.fromHtml(Rating.get(position).getComment()));
        holder.ratingBar.setRating(Rating.get(position).getRating());
        // Disabling the bar stops users from changing the rating on display.
        holder.ratingBar.setEnabled(false);
        holder.User.setText(Rating.get(position).getSubmittedBy());

        return convertView;
    }

    private static class ViewHolder {
        TextView User;
        TextView Comment;
        RatingBar ratingBar;
    }
}
