/*
 * Binds a list of VideoGalleryList entries to RecyclerView cards, each with a title and a
 * thumbnail loaded by Picasso from the VIDEO_GALLERY_THUMBS prefix followed by the entry's
 * thumbnail name. Tapping a card starts VideoPlayer with the entry's YouTube id in the "YoutubeID"
 * extra, and any exception raised while starting it is shown as an error toast.
 */
package com.pelvenix.westbengaltourism.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookSdk;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.pelvenix.westbengaltourism.Activities.VideoPlayer;
import com.pelvenix.westbengaltourism.CustomDataStructures.VideoGalleryList;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.Constants;

import es.dmoral.toasty.Toasty;

import java.util.List;

public class VideoGalleryListAdapter extends RecyclerView.Adapter<VideoGalleryListAdapter.ViewHolder> {

    private final Context context;
    private final List<VideoGalleryList> data;

    public VideoGalleryListAdapter(Context context, List<VideoGalleryList> data) {
        this.data=data;
        this.context=context;
    }

    @Override
    public VideoGalleryListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed with attachToRoot set to false, so the card gets the parent's
        // layout params while RecyclerView handles attaching it.
        View view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_gallery_list, parent, false);
        return new VideoGalleryListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final VideoGalleryListAdapter.ViewHolder holder, final int position) {

        holder.Title.setText(data.get(position).getTitle());

        // The URL is plain concatenation: a thumbnail of "abc.jpg" loads the prefix followed by
        // "abc.jpg". Both callbacks are empty, so a failed load leaves the ImageView as it was.
        Picasso.get().load(Constants.VIDEO_GALLERY_THUMBS + data.get(position).getThumbnail()).into(holder.Thumbnail, new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(Exception e) {
            }
        });

        // The click handler captures the position passed to this bind, not the holder's current
        // adapter position.
        holder.VideosBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    // The Intent is built on the Facebook SDK's application context but started
                    // through the adapter's own context.
                    Intent intent = new Intent(FacebookSdk.getApplicationContext(), VideoPlayer.class);
                    intent.putExtra("YoutubeID", data.get(position).getYoutubeID());
                    context.startActivity(intent);

                } catch (Exception e) {
                    // Shows the exception's class and message in a short error toast instead of
                    // letting the tap crash.
                    Toasty.error(context,"Error: "+e.toString(),Toast.LENGTH_SHORT,true).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the title, thumbnail and card views once for each inflated item layout.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView Title;
        private final ImageView Thumbnail;
        private final CardView VideosBlock;

        public ViewHolder(View view) {
            super(view);

            Title = view.findViewById(R.id.title);
            Thumbnail = view.findViewById(R.id.thumbnail);
            VideosBlock = view.findViewById(R.id.VideosBlock);

        }
    }

}
