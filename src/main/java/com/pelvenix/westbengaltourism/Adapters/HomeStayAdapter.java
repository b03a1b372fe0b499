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

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.pelvenix.westbengaltourism.CustomDataStructures.HomeStay;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.Constants;
import com.pelvenix.westbengaltourism.Utilities.SharedFunctions;

import java.util.ArrayList;
import java.util.Objects;

import timber.log.Timber;

public class HomeStayAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<HomeStay> data;
    /**
     * Parsed from the tapped item's HTML when a sheet opens, and read again later by that sheet's
     * share button.
     */
    private Spanned Name;
    private Spanned Address;
    private Spanned Contact;
    private String strPrice;
    private String attractions;

    public HomeStayAdapter(Context context, ArrayList<HomeStay> data) {
        this.context = context;
        this.data = data;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        View rowView = convertView;

        if (rowView == null) {

            rowView = LayoutInflater.from(context).inflate(R.layout.hotels, null);
            holder = new ViewHolder();
            holder.hotelName = rowView.findViewById(R.id.hotel_name);
            holder.hotelImage = rowView.findViewById(R.id.hotel_image);
            rowView.setTag(holder);

        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        // The picture file name is appended to the accommodation image base path. A failed load
        // leaves the logo in place and logs the full path and the position.
        if (!data.get(position).getImage().isEmpty() && !data.get(position).getImage().equalsIgnoreCase("null"))
            Picasso.get().load(Constants.ACCOMMODATION_IMAGES + data.get(position).getImage()).placeholder(R.drawable.logo).error(R.drawable.logo).into(holder.hotelImage, new Callback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(Exception e) {
                    Timber.d("Appdebug: Error: %s%s : %S", Constants.ACCOMMODATION_IMAGES, data.get(position).getImage(), position);
                }
            });
        else {
            // A recycled row drops the earlier home stay's picture, or its load still running.
            Picasso.get().cancelRequest(holder.hotelImage);
            holder.hotelImage.setImageResource(R.drawable.logo);
        }

        // The fromHtml overload that takes a flag exists only from API 24 (Android N), so older
        // devices use the single-argument form. The name is upper-cased before parsing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            holder.hotelName.setText(Html.fromHtml(data.get(position).getName().toUpperCase(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            holder.hotelName.setText(Html.fromHtml(data.get(position).getName().toUpperCase()));
        }

        // Each tap builds a new bottom sheet. The context must be an Activity, because its layout
        // inflater is used here.
        rowView.setOnClickListener(view -> {

            final View sheetView = ((Activity) context).getLayoutInflater().inflate(R.layout.homestay_details, null);

            final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(context);
            mBottomSheetDialog.setContentView(sheetView);
            mBottomSheetDialog.show();

            final ImageView imageView = mBottomSheetDialog.findViewById(R.id.image);

            final TextView txtName = mBottomSheetDialog.findViewById(R.id.name);
            final TextView Rooms = mBottomSheetDialog.findViewById(R.id.rooms);
            final TextView Price = mBottomSheetDialog.findViewById(R.id.price);
            final TextView txtAddress = mBottomSheetDialog.findViewById(R.id.address);
            final TextView txtContact = mBottomSheetDialog.findViewById(R.id.contact);
            final TextView Facilities = mBottomSheetDialog.findViewById(R.id.facility);
            final TextView FacilityTitle = mBottomSheetDialog.findViewById(R.id.facility_header);
            final TextView txtAttractions = mBottomSheetDialog.findViewById(R.id.attractions);
            final TextView AttractionTitle = mBottomSheetDialog.findViewById(R.id.attraction_header);
            Button Location = mBottomSheetDialog.findViewById(R.id.location);


            // Strip markup and line breaks, turn tabs into comma separators
            attractions = data.get(position).getAttractions();
            // Example: "<p>Lake\t\tTemple</p>\n" loses its tags and newline to give
            // "Lake\t\tTemple". Tabs then become commas, giving "Lake,,Temple". Finally each run
            // of two or more commas becomes ", ", giving "Lake, Temple". A single comma stays as
            // "," with no space.
            attractions = attractions.replaceAll("\\<.*?\\>", "");
            attractions = attractions.replaceAll("[\\n]", "");
            attractions = attractions.replaceAll("[\\r]", "");
            attractions = attractions.trim();
            attractions = attractions.replaceAll("[\\t]", ",");
            attractions = attractions.replaceAll("(,)\\1+", ", ");

            // If the cleaned text is empty or "null", the attraction header and text stay hidden.
            if (!attractions.isEmpty() && !attractions.equalsIgnoreCase("null")) {

                txtAttractions.setText(attractions);
                txtAttractions.setVisibility(View.VISIBLE);
                AttractionTitle.setVisibility(View.VISIBLE);
            }

            final String rooms = data.get(position).getRooms();
            if (!rooms.isEmpty() && !rooms.equalsIgnoreCase("null")) {
                Rooms.setText("Rooms: " + rooms);
                Rooms.setVisibility(View.VISIBLE);
            }

            String strPriceLower = data.get(position).getPriceLower();
            String strPriceUpper = data.get(position).getPriceUpper();

            // A price is shown only when a lower bound exists. With lower "500" and upper "800" it
            // reads "Price: 500 - 800 per head". With no upper it reads "Price: 500 per head".
            // With only an upper, nothing is shown.
            if (!strPriceLower.isEmpty() && !strPriceLower.equalsIgnoreCase("null")) {

                strPrice = strPriceLower;

                if (!strPriceUpper.isEmpty() && !strPriceUpper.equalsIgnoreCase("null"))
                    strPrice += " - " + strPriceUpper;

                strPrice += " per head";
                Price.setText("Price: " + strPrice);
                Price.setVisibility(View.VISIBLE);
            }

            // The facility flags are numeric strings, and any non-zero value means yes. An empty
            // or "null" flag is absent and counts as no.
            int Water = facilityFlag(data.get(position).getWater());
            // Any text other than an empty string or "null" goes to Integer.parseInt, which throws
            // NumberFormatException if the text is not a number.
            int Hotwater = facilityFlag(data.get(position).getHotWater());
            int AttachedWashroom = facilityFlag(data.get(position).getAttachedBathroom());
            int Hascomod = facilityFlag(data.get(position).getHasComod());
            int Hasplain = facilityFlag(data.get(position).getHasPlain());
            int Meals = facilityFlag(data.get(position).getMeals());

            final StringBuilder strFacilities = new StringBuilder();

            // Example: meals "1", water "1", hot water "0", plain "1" and attached "1" give
            // "Meals, Water, Washroom (Attached)". A comma is added only after an earlier entry,
            // so the text never starts with a separator.
            if (Meals != 0) {
                strFacilities.append("Meals");
            }

            if (Water != 0) {
                if (strFacilities.length() > 0)
                    strFacilities.append(", ");
                strFacilities.append("Water");
                // Hot water appears only as a note on water, and is ignored when water is 0.
                strFacilities.append(Hotwater != 0 ? " (Hot)" : "");
            }

            // Either toilet type counts as a washroom. The attached note appears only inside this
            // branch, so it is dropped when both types are 0.
            if (Hascomod != 0 || Hasplain != 0) {
                if (strFacilities.length() > 0)
                    strFacilities.append(", ");
                strFacilities.append("Washroom");
                strFacilities.append(AttachedWashroom != 0 ? " (Attached)" : "");
            }

            if (!strFacilities.toString().isEmpty()) {
                Facilities.setText((strFacilities.toString()));
                Facilities.setVisibility(View.VISIBLE);
                Objects.requireNonNull(FacilityTitle).setVisibility(View.VISIBLE);
            }

            // The map button appears only when both coordinates are present. It passes both
            // coordinates and the name to SharedFunctions.ShowONMap.
            if (!data.get(position).getLatitude().isEmpty() && !data.get(position).getLongitude().isEmpty()
                    && !data.get(position).getLatitude().equalsIgnoreCase("null")
                    && !data.get(position).getLongitude().equalsIgnoreCase("null")) {
                Location.setVisibility(View.VISIBLE);
                Location.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View multiView) {
                        SharedFunctions.ShowONMap(context, data.get(position).getLatitude(), data.get(position).getLongitude(), data.get(position).getName());
                    }
                });
            }

            // The sheet's image loads the same file as the row picture. When there is no file
            // name, nothing is loaded into it.
            if (!data.get(position).getImage().isEmpty() && !data.get(position).getImage().equalsIgnoreCase("null"))
                Picasso.get().load(Constants.ACCOMMODATION_IMAGES + data.get(position).getImage()).placeholder(R.drawable.logo).error(R.drawable.logo).into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(Exception e) {
                        Timber.d("Appdebug: Error: %s%s : %S", Constants.ACCOMMODATION_IMAGES, data.get(position).getImage(), position);
                    }
                });

            String strName = data.get(position).getName();
            String strAddress = data.get(position).getAddress();
            String strContact = data.get(position).getContact();

            // A missing address or contact is replaced by "-", so neither value is empty from here
            // on.
            strAddress = strAddress.isEmpty() || strAddress.equalsIgnoreCase("null") ? "-" : strAddress;
            strContact = strContact.isEmpty() || strContact.equalsIgnoreCase("null") ? "-" : strContact;

            // The same API 24 split as for the row title, applied to the sheet's text.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Name = Html.fromHtml(strName, Html.FROM_HTML_MODE_COMPACT);
                Address = Html.fromHtml(strAddress, Html.FROM_HTML_MODE_COMPACT);
                Contact = Html.fromHtml(strContact, Html.FROM_HTML_MODE_COMPACT);

            } else {
                Name = Html.fromHtml(strName);
                Address = Html.fromHtml(strAddress);
                Contact = Html.fromHtml(strContact);
            }

            // requireNonNull fails at once with a NullPointerException if the sheet layout lacks
            // one of these views.
            Objects.requireNonNull(txtName).setText(Name);
            Objects.requireNonNull(txtAddress).setText(Address);
            Objects.requireNonNull(txtContact).setText(Contact);


            Button share = mBottomSheetDialog.findViewById(R.id.share);

            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View shareView) {

                    // Adding the Spanned to a string keeps only its plain text, because the name's
                    // own markup was already parsed above.
                    String Title = "<b>" + Name + "</b>";

                    if (!rooms.isEmpty() && !rooms.equalsIgnoreCase("null"))
                        Title += "<br/><br/>" + "Rooms: " + rooms;


                    // Repeats the sheet's price rule and writes the result to the shared strPrice
                    // field again before adding it to the text.
                    if (!strPriceLower.isEmpty() && !strPriceLower.equalsIgnoreCase("null")) {
                        strPrice = strPriceLower;

                        if (!strPriceUpper.isEmpty() && !strPriceUpper.equalsIgnoreCase("null"))
                            strPrice += " - " + strPriceUpper;

                        strPrice += " per head";
                        Title += "<br/><br/>" + "Price: " + strPrice;
                    }

                    // Address and Contact always hold at least "-", so both sections are always
                    // part of the shared text.
                    if (Address.length() > 0)
                        Title += "<br/><br/>" + "Address:<br/>" + Address;

                    if (Contact.length() > 0)
                        Title += "<br/><br/>" + "Contact:<br/>" + Contact;

                    if (!strFacilities.toString().isEmpty())
                        Title += "<br/><br/>" + "Facilities:<br/>" + strFacilities;

                    if (!attractions.isEmpty() && !attractions.equalsIgnoreCase("null"))
                        Title += "<br/><br/>" + "Attractions:<br/>" + attractions;

                    // fromHtml turns the assembled tags into line breaks and drops the bold.
                    // toString then sends the result as plain text through the chooser.
                    Spanned shareData = Html.fromHtml(Title + "<br/><br/><b>Shared From:</b><br/><br/>WB Tourism Mobile App! </br> https://play.google.com/store/apps/details?id=com.pelvenix.westbengaltourism");

                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_TEXT, shareData.toString());
                    share.setType("text/plain");
                    context.startActivity(Intent.createChooser(share, "Share..."));

                }
            });
        });


        return rowView;

    }

    /**
     * Turns one facility flag into an int. An empty string or "null" in any case gives 0, and any
     * other text is parsed, so "2" gives 2 and counts as yes.
     */
    private static int facilityFlag(String flag) {
        return flag.isEmpty() || flag.equalsIgnoreCase("null") ? 0 : Integer.parseInt(flag);
    }

    /**
     * Holds a row's name and picture views so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        TextView hotelName;
        ImageView hotelImage;
    }
}
