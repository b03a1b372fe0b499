/*
 * Fills a RecyclerView with notifications. onCreateViewHolder inflates the notification layout and
 * caches its three views in the holder, and onBindViewHolder sets the title and message and loads
 * the image by URL. The list is held by reference, so the caller changes it and then notifies the
 * adapter.
 */
package com.pelvenix.westbengaltourism.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.pelvenix.westbengaltourism.CustomDataStructures.Notifications;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.Constants;

import java.util.List;

/**
 * Binds each notification to a row with its image, title and text, in the same layout the
 * push notification uses.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {

    private final List<Notifications> data;

    public NotificationAdapter(List<Notifications> data) {
        this.data = data;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView image;
        private final TextView title;
        private final TextView message;

        public ViewHolder(View v) {
            super(v);
            // Looked up once per holder, so binding a recycled row does no view searches.
            image = v.findViewById(R.id.notification_icon);
            title = v.findViewById(R.id.notification_title);
            message = v.findViewById(R.id.notification_message);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; the parent is still
        // passed so the layout's width and height parameters take effect.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.title.setText(data.get(position).getTitle());
        holder.message.setText(data.get(position).getMessage());
        // The logo stands in while the image loads and when it fails.
        Picasso.get()
                .load(Constants.NOTIFICATION_IMAGES + data.get(position).getImage())
                .placeholder(R.drawable.logo)
                .error(R.drawable.logo)
                .into(holder.image);
    }

    @Override
    public int getItemCount() {
        // Read from the live list, so the count follows whatever the caller has put in it.
        return data.size();
    }
}
