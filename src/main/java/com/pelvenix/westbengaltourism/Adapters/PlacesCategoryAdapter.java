/*
 * Shows place categories as cards with a thumbnail and a name and turns a tap into a fragment for
 * that category. The adapter holds a view from its caller and hides it on every tap, then replaces
 * R.id.layout_inflate with a back-stack entry so Back returns to the picker. The fragment chosen
 * depends on the category's is-place flag, and either kind gets the category id and name.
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.pelvenix.westbengaltourism.Activities.HomeScreen;
import com.pelvenix.westbengaltourism.CustomDataStructures.PlacesCategories;
import com.pelvenix.westbengaltourism.Fragments.ContentListFragment;
import com.pelvenix.westbengaltourism.Fragments.PlaceListFragment;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.Constants;

import es.dmoral.toasty.Toasty;

import java.util.List;

/**
 * Binds each place category to a card in the Discover picker. A tap hides the view passed in and
 * opens the category: PlaceListFragment for a category of places (is_place "1"), otherwise
 * ContentListFragment with the category's content.
 */
public class PlacesCategoryAdapter extends RecyclerView.Adapter<PlacesCategoryAdapter.ViewHolder> {

    private final List<PlacesCategories> data;
    /**
     * Set to GONE on every card tap; nothing in this adapter shows it again.
     */
    private final View view;
    private final Context context;

    public PlacesCategoryAdapter(Context context, View v, List<PlacesCategories> data) {
        this.data = data;
        this.view = v;
        this.context = context;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView image;
        private final TextView textView;
        private final CardView categoryCard;

        public ViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.image);
            textView = v.findViewById(R.id.title);
            // The click listener goes on this card, not on the whole item view.
            categoryCard = v.findViewById(R.id.whatsNearMeCards);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; the parent supplies the
        // layout parameters.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.whats_near_me_items, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.textView.setText(data.get(position).getName());
        // The thumbnail is resized to fit inside 128 by 128 pixels with its aspect ratio kept; the
        // logo shows only when the load fails.
        Picasso.get().load(Constants.PLACES_CATEGORY_THUMBS + data.get(position).getImage())
                .centerInside().resize(128, 128).error(R.drawable.logo).into(holder.image);

        holder.categoryCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This runs before the transaction, so the view stays hidden even if the
                // transaction fails and the toast appears.
                view.setVisibility(View.GONE);
                PlacesCategories category = data.get(position);
                // Only the exact string "1" counts as a place category; any other value, "0" or an
                // empty string for example, opens ContentListFragment.
                Fragment fragment = category.getIsPlace().equals("1")
                        ? PlaceListFragment.newInstance(category.getId(), category.getName())
                        : ContentListFragment.newInstance(category.getId(), category.getName());
                try {
                    // The picker lives on the home screen, so the context is a HomeScreen; any
                    // other host ends in the error toast below.
                    FragmentTransaction fragmentTransaction = ((HomeScreen) context).getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
                    // Both fragment kinds use the same tag, so a lookup by tag finds whichever one
                    // is showing.
                    fragmentTransaction.replace(R.id.layout_inflate, fragment, "PlacesCategory");
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                } catch (Exception e) {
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
