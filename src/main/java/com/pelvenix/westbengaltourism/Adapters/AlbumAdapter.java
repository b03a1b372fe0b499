/*
 * Binds a list of Albums to grid rows. Each row shows an uppercased name and a Picasso-loaded
 * thumbnail, built from Constants.ALBUM_THUMBNAIL plus the album's image name. Tapping a row swaps
 * the HomeScreen's sortSelection container for a GalleryPictureDisplayFragment of that album's id,
 * added to the back stack. A Facebook button, shown only for albums with a link, opens a bottom
 * two-column DialogPlus offering the same URL under two labels.
 */
package com.pelvenix.westbengaltourism.Adapters;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.GridHolder;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.pelvenix.westbengaltourism.Activities.HomeScreen;
import com.pelvenix.westbengaltourism.CustomDataStructures.Albums;
import com.pelvenix.westbengaltourism.CustomDataStructures.FBLinks;
import com.pelvenix.westbengaltourism.Fragments.GalleryPictureDisplayFragment;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.Constants;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.ViewHolder> {
    /**
     * Read on every bind and count call; the adapter does not observe it, so callers who change it
     * must notify the adapter themselves.
     */
    private final List<Albums> data;
    private final Context context;

    public AlbumAdapter(Context context, List<Albums> data) {
        this.data = data;
        this.context = context;
    }
    class ViewHolder extends RecyclerView.ViewHolder{
        private final TextView textView;
        private final ImageView imageView;
        private final Button faceBook;
        private final ConstraintLayout constraintLayout;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.album_name);
            imageView = itemView.findViewById(R.id.albun_image);
            faceBook = itemView.findViewById(R.id.facebook);
            constraintLayout = itemView.findViewById(R.id.album);
        }
    }

    @NonNull
    @Override
    public AlbumAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.albums, parent, false);
        return new AlbumAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AlbumAdapter.ViewHolder holder, final int position) {
        holder.textView.setText(data.get(position).getName().toUpperCase());
        // The logo is used both while loading and on failure, so a failed download still shows an
        // image, and the error is only logged.
        Picasso.get().load(Constants.ALBUM_THUMBNAIL+data.get(position).getImage()).placeholder(R.drawable.logo).error(R.drawable.logo).into(holder.imageView, new Callback() {
            @Override
            public void onSuccess() {
            }
            @Override
            public void onError(Exception e) {
                Timber.d("Celadonz: Error: %s", e.toString());
            }
        });
        holder.constraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The cast requires the adapter to live inside a HomeScreen. Any other context
                    // throws ClassCastException, which the catch turns into an error toast instead
                    // of a crash.
                    FragmentTransaction ft = ((HomeScreen) context).getSupportFragmentManager().beginTransaction();
                    ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                            android.R.anim.fade_in, android.R.anim.fade_out);
                    ft.replace(R.id.sortSelection, GalleryPictureDisplayFragment.newInstance("Albums",data.get(position).getId()), "GalleryPictureDisplay");
                    // Adding to the back stack lets Back return to the album list, and the second
                    // pair of fade animations plays on that pop.
                    ft.addToBackStack(null);
                    ft.commit();
                } catch (Exception e) {
                    Toasty.error(context, "Error: " + e.toString(), Toasty.LENGTH_SHORT, true).show();
                }
            }
        });
        // The button is shown and wired only when the album has a non-empty link, and hidden
        // otherwise, so a recycled row does not keep another album's button.
        if(!data.get(position).getFBLink().isEmpty()) {
            holder.faceBook.setVisibility(View.VISIBLE);
            holder.faceBook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<FBLinks> arrayList = new ArrayList<>();
                    // Both entries carry the same URL and differ only in icon and label;
                    // FacebookLinkAdapter gets the choice.
                    arrayList.add(new FBLinks(R.drawable.facebook, Uri.parse(data.get(position).getFBLink()).toString(),"Facebook"));
                    arrayList.add(new FBLinks(R.drawable.chrome, Uri.parse(data.get(position).getFBLink()).toString(),"Web Browser"));
                    DialogPlus dialog = DialogPlus.newDialog(context).
                            setContentHolder(new GridHolder(2)).
                            setAdapter(new FacebookLinkAdapter(context, arrayList)).
                            setGravity(Gravity.BOTTOM).
                            setHeader(R.layout.facebook_link_opener_title).
                            setCancelable(true).
                            create();
                    dialog.show();
                }
            });
        } else {
            holder.faceBook.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        // Always equals the current size of the list the adapter was given.
        return data.size();
    }
}
