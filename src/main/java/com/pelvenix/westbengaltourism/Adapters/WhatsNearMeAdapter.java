/*
 * Binds a list of WhatsNearMeItems into cards, each showing a title and an image loaded with
 * Picasso, and turns a tap on a card into an action chosen by the item's numeric id. A tap first
 * hides the View passed to the constructor. Id 1 then opens a bottom dialog with a slider for a
 * whole distance from 1 to 25, and its submit button swaps PlacesOfInterestNearMeOnMapFragment
 * into the host HomeScreen. Ids 2 to 18 each pass a fixed search term to
 * SharedFunctions.openGoogleMap. The slider listener and the submit button share the value field,
 * so the fragment receives whatever the listener last wrote there.
 */
package com.pelvenix.westbengaltourism.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.dialogplus.DialogPlus;
import com.ramotion.fluidslider.FluidSlider;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.pelvenix.westbengaltourism.Activities.HomeScreen;
import com.pelvenix.westbengaltourism.CustomDataStructures.WhatsNearMeItems;
import com.pelvenix.westbengaltourism.Fragments.PlacesOfInterestNearMeOnMapFragment;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.SharedFunctions;

import es.dmoral.toasty.Toasty;

import java.util.List;

import kotlin.Unit;

/**
 * Each item's id, not its position, decides what a tap does, so reordering the list keeps each
 * action attached to the right card.
 */
public class WhatsNearMeAdapter extends RecyclerView.Adapter<WhatsNearMeAdapter.ViewHolder> {

    /**
     * Stored as passed rather than copied, so the adapter reads the caller's list, and the
     * positions given to onBindViewHolder index straight into it.
     */
    private final List<WhatsNearMeItems> data;
    /**
     * Set to GONE on every card tap before the id is checked, so it disappears even for ids that
     * match no branch.
     */
    private final View view;
    /**
     * Used to build the dialog and toasts, to open the map, and as the HomeScreen whose fragment
     * manager hosts the map fragment.
     */
    private final Context context;
    /**
     * Chosen distance as text: reset to "5" whenever the dialog opens, overwritten by the slider
     * listener, and read by the submit button.
     */
    private String value;

    public WhatsNearMeAdapter(Context context, View v, List<WhatsNearMeItems> data) {
        this.data = data;
        this.view = v;
        this.context = context;
    }

    /**
     * Looks each child view up once by id in the inflated item layout, so binding does not repeat
     * findViewById.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView image;
        private final TextView textView;
        private final CardView whatsNearMeCards;

        public ViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.image);
            textView = v.findViewById(R.id.title);
            whatsNearMeCards = v.findViewById(R.id.whatsNearMeCards);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the item view itself, while
        // passing parent still lets its layout params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.whats_near_me_items, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.textView.setText(data.get(position).getName());
        // Scales the picture to fit inside 128 by 128 pixels without cropping; both callbacks are
        // empty, so neither success nor failure is reported anywhere.
        Picasso.get().load(data.get(position).getImage()).centerInside().resize(128,128).into(holder.image, new Callback() {
            @Override
            public void onSuccess() {}

            @Override
            public void onError(Exception e) {}
        });

        // The listener captures the position given at bind time and uses that position to index
        // data when the card is tapped.
        holder.whatsNearMeCards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.setVisibility(View.GONE);
                // At most one branch below runs per tap, because each one compares the same id
                // against a different constant.
                if(data.get(position).getId() == 1) {
                    DialogPlus dialog;
                    dialog = DialogPlus.newDialog(context)
                            .setContentHolder(new com.orhanobut.dialogplus.ViewHolder(R.layout.distance_selection))
                            .setGravity(Gravity.BOTTOM)
                            .setExpanded(false)
                            .setCancelable(true)
                            .create();
                    dialog.show();
                    // The holder view is read after show(), and the slider and the submit button
                    // are then found inside it.
                    View root = dialog.getHolderView();
                    root.setBackgroundColor(Color.parseColor("#1ebbd7"));
                    FluidSlider fluidSlider = root.findViewById(R.id.fluidSlider);
                    // The starting text and position agree with the mapping below: 0.20 gives
                    // (int)(0.20 * 24 + 1) = (int)5.8 = 5.
                    value = String.valueOf(5);
                    fluidSlider.setPosition(0.20f);
                    fluidSlider.setBubbleText(value);
                    fluidSlider.setStartText(String.valueOf(1));
                    fluidSlider.setEndText(String.valueOf(25));
                    // maps the slider position (0..1) to a whole value between 1 and 25
                    fluidSlider.setPositionListener(sliderPosition -> {
                        // The cast truncates, so 0.5 gives 13, 0.99 gives (int)24.76 = 24, and 25
                        // appears only at exactly 1.0, while position 0 gives 1.
                        value = String.valueOf((int) (sliderPosition * (25 - 1) + 1));
                        fluidSlider.setBubbleText(value);
                        // The Kotlin listener expects a Unit result, which Java must return
                        // explicitly as Unit.INSTANCE.
                        return Unit.INSTANCE;
                    });

                    Button finalise = root.findViewById(R.id.submit);
                    finalise.setOnClickListener(s -> {
                        // The dialog is dismissed before navigating and stays dismissed even if
                        // the transaction below throws.
                        dialog.dismiss();
                        try {
                            // This only works when the adapter was built with a HomeScreen as its
                            // context; any other Context makes the cast throw, and control lands
                            // in the catch.
                            FragmentManager fragmentManager = ((HomeScreen) context).getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
                            // Replaces whatever is in layout_inflate with the map fragment under a
                            // fixed tag, passing the chosen distance as text and an empty second
                            // argument.
                            fragmentTransaction.replace(R.id.layout_inflate, PlacesOfInterestNearMeOnMapFragment.newInstance(value, ""), "PlacesOfInterestNearMeOnMap");
                            // Keeping the transaction on the back stack lets Back return to the
                            // screen that held this list, and the pop animations set above play
                            // then.
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                        } catch (Exception e) {
                            // Any exception from the cast or the transaction is shown as a short
                            // error toast containing its text instead of being propagated.
                            Toasty.error(context, "Error: " + e.toString(), Toast.LENGTH_SHORT, true).show();
                        }
                    });
                }
                // Ids 2 to 18 each open the map with coordinates "0", "0" and a fixed search term;
                // any id outside 1 to 18 only hides the view.
                if(data.get(position).getId() == 2) {
                    SharedFunctions.openGoogleMap(context, "0", "0", "ATM");
                }
                if(data.get(position).getId() == 3) {
                    SharedFunctions.openGoogleMap(context, "0", "0", "Bank");
                }
                if(data.get(position).getId() == 4) {
                    SharedFunctions.openGoogleMap(context, "0", "0", "Hotel");
                }
                if(data.get(position).getId() == 5) {
                    SharedFunctions.openGoogleMap(context, "0", "0", "Restaurant");
                }
                if(data.get(position).getId() == 6) {
                    SharedFunctions.openGoogleMap(context, "0", "0", "Hospital");
                }
                if(data.get(position).getId() == 7) {
                    SharedFunctions.openGoogleMap(context, "0", "0", "Drug Store");
                }
                if(data.get(position).getId() == 8) {
                    SharedFunctions.openGoogleMap(context, "0", "0", "Pay And Use Toilets");
                }
                if(data.get(position).getId() == 9) {
                    SharedFunctions.openGoogleMap(context, "0", "0", "Bus Stop");
                }
                if(data.get(position).getId() == 10) {
                    SharedFunctions.openGoogleMap(context, "0", "0", "Train Station");
                }
                if(data.get(position).getId() == 11) {
                    SharedFunctions.openGoogleMap(context, "0", "0", "Metro Station");
                }
                if(data.get(position).getId() == 12) {
                    SharedFunctions.openGoogleMap(context, "0", "0", "Police Station");
                }
                if(data.get(position).getId() == 13) {
                    SharedFunctions.openGoogleMap(context, "0", "0", "Park");
                }
                if(data.get(position).getId() == 14) {
                    SharedFunctions.openGoogleMap(context, "0", "0", "Library");
                }
                if(data.get(position).getId() == 15) {
                    SharedFunctions.openGoogleMap(context, "0", "0", "Museum");
                }
                if(data.get(position).getId() == 16) {
                    SharedFunctions.openGoogleMap(context, "0", "0", "Art Gallery");
                }
                if(data.get(position).getId() == 17) {
                    SharedFunctions.openGoogleMap(context, "0", "0", "Movie Theatre");
                }
                if(data.get(position).getId() == 18) {
                    SharedFunctions.openGoogleMap(context, "0", "0", "Shopping Mall");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
