/*
 * Feeds a list of Hotels to an AdapterView, where each row shows the upper-cased name and a
 * picture, and tapping a row opens a bottom sheet with details plus optional booking, map and
 * share buttons. The constructor keeps the caller's list as data, which is what rows show, and a
 * copy in allData. filter rebuilds data from that copy and calls notifyDataSetChanged so the rows
 * redraw. Rows reuse inflated views through a ViewHolder stored as each view's tag. The sheet
 * parses name, address and contact from HTML into shared fields that its share button reads later.
 */
package com.pelvenix.westbengaltourism.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.pelvenix.westbengaltourism.Activities.Booking;
import com.pelvenix.westbengaltourism.CustomDataStructures.Hotels;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.Constants;
import com.pelvenix.westbengaltourism.Utilities.SharedFunctions;

import java.util.ArrayList;
import java.util.Objects;

import timber.log.Timber;

public class HotelAdapter extends BaseAdapter {

    /**
     * Snapshot taken once at construction; filter reads only from it, so later changes to the
     * caller's list never reach it.
     */
    private final ArrayList<Hotels> allData;
    /**
     * The caller's own list, not a copy: filter clears and refills it, so the caller sees its list
     * change too.
     */
    private final ArrayList<Hotels> data;
    private final Context context;
    /**
     * Overwritten each time a detail sheet opens; the share button reads them when tapped, so it
     * uses the text of the most recently opened sheet.
     */
    private Spanned Name,Address,Contact;

    public HotelAdapter(Context context, ArrayList<Hotels> data) {
        this.context = context;
        this.data = data;
        // Copied before any filtering so an empty query can restore every hotel.
        allData = new ArrayList<>();
        allData.addAll(data);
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
        // The id is just the position, so after filtering id 0 is the first match rather than the
        // first hotel.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A new row inflates the layout and caches its two lookups; a recycled row takes the
        // holder from its tag, so everything set below must be set on both paths.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.hotels, null);
            holder = new ViewHolder();
            holder.hotelName = convertView.findViewById(R.id.hotel_name);
            holder.hotelImage = convertView.findViewById(R.id.hotel_image);
            convertView.setTag(holder);

        }
        else{
            holder = (HotelAdapter.ViewHolder) convertView.getTag();
        }

        // Loads only when the image name is non-empty and is not the literal text "null" in any
        // case, else shows the logo. The name is appended to ACCOMMODATION_IMAGES.
        if (!data.get(position).getImage().isEmpty() && !data.get(position).getImage().equalsIgnoreCase("null"))
        Picasso.get()
                .load(Constants.ACCOMMODATION_IMAGES + data.get(position).getImage())
                .placeholder(R.drawable.logo)
                .error(R.drawable.logo)
                .into(holder.hotelImage, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(Exception e) {
                        Timber.d("AppLog: Error: %s%s : %S", Constants.ACCOMMODATION_IMAGES, data.get(position).getImage(), position);
                    }
                });
        else {
            // A recycled row drops the earlier hotel's picture, or its load still running.
            Picasso.get().cancelRequest(holder.hotelImage);
            holder.hotelImage.setImageResource(R.drawable.logo);
        }

        // The two-argument fromHtml with FROM_HTML_MODE_COMPACT exists only from API 24 (N); older
        // devices use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.hotelName.setText(Html.fromHtml(data.get(position).getName().toUpperCase(),Html.FROM_HTML_MODE_COMPACT));
        }
        else {
            holder.hotelName.setText(Html.fromHtml(data.get(position).getName().toUpperCase()));
        }

        // The listener is replaced on every bind, so a recycled row opens the sheet for its
        // current position. The context must be an Activity or the cast throws ClassCastException.
        convertView.setOnClickListener(view -> {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            View DetailView = inflater.inflate(R.layout.hotel_details, null);

            // The sheet is shown before its views are looked up; dialog.findViewById searches the
            // content view set just above.
            final BottomSheetDialog dialog = new BottomSheetDialog(context);
            dialog.setContentView(DetailView);
            dialog.show();

            final ImageView image = dialog.findViewById(R.id.image);
            final TextView name = dialog.findViewById(R.id.name);
            final TextView address = dialog.findViewById(R.id.address);
            final TextView contact = dialog.findViewById(R.id.contact);
            final TextView facilities_header = dialog.findViewById(R.id.facilities_header);
            final TextView facilities = dialog.findViewById(R.id.facilities);
            final Button BookNow =  dialog.findViewById(R.id.booknow);
            final Button Location = dialog.findViewById(R.id.location);

            // Facilities appear only when non-null, non-empty and not exactly "null"; otherwise
            // the header and text keep the layout's own visibility.
            if (data.get(position).getFacilities() != null && !data.get(position).getFacilities().isEmpty() && !data.get(position).getFacilities().equals("null")){
                facilities_header.setVisibility(View.VISIBLE);
                facilities.setText(data.get(position).getFacilities());
                facilities.setVisibility(View.VISIBLE);
            }

            // booking is offered only for category 2
            if (data.get(position).getCategoryId() == 2) {
                BookNow.setVisibility(View.VISIBLE);
                BookNow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Opens Booking with no extras and finishes the current screen, which
                        // needs the context to be an AppCompatActivity.
                        Intent intent = new Intent(context, Booking.class);
                        context.startActivity(intent);
                        ((AppCompatActivity)context).finish();

                    }
                });
            }


            // The map button shows only when both coordinates are non-empty and neither is "null"
            // in any case.
            if (!data.get(position).getLatitude().isEmpty() && !data.get(position).getLongitude().isEmpty() &&!data.get(position).getLatitude().equalsIgnoreCase("null") && !data.get(position).getLongitude().equalsIgnoreCase("null")){
                Location.setVisibility(View.VISIBLE);

                Location.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Coordinates are passed on as the raw strings from the hotel.
                        SharedFunctions.ShowONMap(context, data.get(position).getLatitude(),data.get(position).getLongitude(),data.get(position).getName());
                    }
                });
            }

            // Same condition as the row image; when it fails, the sheet's ImageView keeps what the
            // layout gives it.
            if (!data.get(position).getImage().isEmpty() && !data.get(position).getImage().equalsIgnoreCase("null"))
                Picasso.get()
                        .load(Constants.ACCOMMODATION_IMAGES + data.get(position).getImage())
                        .placeholder(R.drawable.logo)
                        .error(R.drawable.logo)
                        .into(image, new Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError(Exception e) {
                                Timber.d("AppLog: Error: %s%s : %S", Constants.ACCOMMODATION_IMAGES, data.get(position).getImage(), position);
                            }
                        });

            // Each field is parsed once here and kept in the shared fields so the share button can
            // reuse the results.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Name = Html.fromHtml(data.get(position).getName(),Html.FROM_HTML_MODE_COMPACT);
                Address = Html.fromHtml(data.get(position).getAddress(),Html.FROM_HTML_MODE_COMPACT);
                Contact = Html.fromHtml(data.get(position).getContact(),Html.FROM_HTML_MODE_COMPACT);
            }
            else {
                Name = Html.fromHtml(data.get(position).getName());
                Address = Html.fromHtml(data.get(position).getAddress());
                Contact = Html.fromHtml(data.get(position).getContact());
            }

            // requireNonNull fails fast with NullPointerException if the sheet layout lacks one of
            // these ids.
            Objects.requireNonNull(name).setText(Name);
            Objects.requireNonNull(address).setText(Address);
            Objects.requireNonNull(contact).setText(Contact);

            final Button share = dialog.findViewById(R.id.share);
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Concatenating a Spanned yields its plain text, so the hotel's own markup is
                    // already gone and only the tags added here remain. Example: a name "A &amp;
                    // B" was parsed to "A & B" and becomes "<b>A & B</b>".
                    String SharedHTML = "<b>" + Name + "</b>";
                    // Empty sections are skipped, so a blank address adds no heading.
                    if (Address.length() > 0) {
                        SharedHTML = SharedHTML + "<br/><br/><b>Address:</b><br/>" + Address ;
                    }

                    if (Contact.length() > 0) {
                        SharedHTML = SharedHTML + "<br/><br/><b>Contact:</b><br/>" + Contact ;
                    }

                    if (!data.get(position).getLatitude().isEmpty() && !data.get(position).getLongitude().isEmpty() && !data.get(position).getLatitude().equalsIgnoreCase("null") && !data.get(position).getLongitude().equalsIgnoreCase("null")) {
                        // The map search link embeds the raw coordinates, e.g. latitude "22.5" and
                        // longitude "88.3" give query=22.5,88.3.
                        String Location = "https://www.google.com/maps/search/?api=1&query=" + data.get(position).getLatitude() + "," + data.get(position).getLongitude();
                        SharedHTML = SharedHTML + "<br/><br/><b>Location:</b><br/>" + Location;
                    }

                    // The footer with the app's store link is always appended last.
                    SharedHTML = SharedHTML + "<br/><br/><b>Shared From:</b><br/>WB Tourism Mobile App! </br> https://play.google.com/store/apps/details?id=com.pelvenix.westbengaltourism";

                    // The one-argument fromHtml is used on every API level here; toString then
                    // drops bold styling and leaves <br/> as line breaks, giving plain text for
                    // text/plain.
                    Spanned Shared = Html.fromHtml(SharedHTML);

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, Shared.toString());
                    intent.setType("text/plain");
                    // Wrapping in a chooser asks the user for a target app on each share.
                    context.startActivity(Intent.createChooser(intent, "Share..."));
                }
            });


        });
        return convertView;

    }

    /**
     * Case-insensitive substring match: both query and names are upper-cased, so "park" becomes
     * "PARK" and matches "Hotel Park View". An empty query restores every hotel; a null query
     * throws at toUpperCase.
     */
    public void filter(String charText) {
        charText = charText.toUpperCase();
        data.clear();
        if (charText.length() == 0) {
            data.addAll(allData);
        } else {
            for (Hotels hotel : allData) {
             // An exception for one hotel, such as a null name, is printed and only that hotel is
             // left out.
             try {
                 if (hotel.getName().toUpperCase().contains(charText)) {
                     data.add(hotel);
                 }
             }
             catch (Exception e) {
                 e.printStackTrace();
             }
            }
        }
        // Without this the AdapterView would keep drawing the old rows against the changed list.
        notifyDataSetChanged();
    }

    /**
     * Caches the row's two child views so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        TextView hotelName;
        ImageView hotelImage;
    }
}
