/*
 * Shows a list of RuralArtsAndHandicraftsItems as cards with an image and a title. A tap puts
 * RuralArtsAndCraftsFragment, for that item's id, into R.id.layout_inflate of the host activity.
 * The adapter keeps the caller's list and context. onCreateViewHolder inflates a card,
 * onBindViewHolder fills it and sets its click handler, and getItemCount bounds the positions. A
 * tap works only when the context is a HomeScreen, because the handler casts it.
 */
package com.pelvenix.westbengaltourism.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.pelvenix.westbengaltourism.Activities.HomeScreen;
import com.pelvenix.westbengaltourism.CustomDataStructures.RuralArtsAndHandicraftsItems;
import com.pelvenix.westbengaltourism.Fragments.RuralArtsAndCraftsFragment;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.Constants;

import es.dmoral.toasty.Toasty;

import java.util.List;

/**
 * Binds each rural art or craft to a card in the Experience picker. A tap opens
 * RuralArtsAndCraftsFragment for that item.
 */
public class RuralArtsAdapter extends RecyclerView.Adapter<RuralArtsAdapter.ViewHolder> {

    /**
     * The caller's list is kept by reference, not copied, and is read by position at bind time and
     * at click time. The adapter sees changes to it only when the caller uses RecyclerView's
     * notify methods.
     */
    private final List<RuralArtsAndHandicraftsItems> data;
    private final Context context;

    public RuralArtsAdapter(Context context, List<RuralArtsAndHandicraftsItems> data) {
        this.data = data;
        this.context = context;
    }

    /**
     * Caches the three views of one inflated card, so binding a recycled card does not search the
     * view tree again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView image;
        private final TextView textView;
        private final CardView artCard;

        public ViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.image);
            textView = v.findViewById(R.id.title);
            artCard = v.findViewById(R.id.whatsNearMeCards);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Reuses the whats_near_me_items card layout. attachToRoot is false because RecyclerView
        // attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.whats_near_me_items, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.textView.setText(data.get(position).getName());
        // The icon URL is Constants.RURAL_ARTS_CRAFTS_ICONS followed by the item's icon file name.
        // Picasso scales the image to fit inside 128 by 128 pixels and shows the logo if loading
        // fails.
        Picasso.get().load(Constants.RURAL_ARTS_CRAFTS_ICONS + data.get(position).getIcon())
                .centerInside().resize(128, 128).error(R.drawable.logo).into(holder.image);

        // A new listener is set on every bind and replaces the one from the card's previous item,
        // so a recycled card opens the item it now shows.
        holder.artCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The picker lives on the Experience screen inside HomeScreen; any other host
                    // ends in the error toast below.
                    FragmentTransaction fragmentTransaction = ((HomeScreen) context).getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
                    // The item's int id becomes the string the fragment takes as its first
                    // argument. For example, id 7 is passed as "7".
                    fragmentTransaction.replace(R.id.layout_inflate, RuralArtsAndCraftsFragment.newInstance(String.valueOf(data.get(position).getId()), ""), "RuralArtsAndCrafts");
                    // The back-stack entry makes Back return to the picker. The second pair of
                    // fade animations plays on that return.
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                } catch (Exception e) {
                    // The toast shows the exception's own text after the "Error: " prefix, and the
                    // tap does nothing else.
                    Toasty.error(context, "Error: " + e.toString(), Toast.LENGTH_SHORT, true).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
