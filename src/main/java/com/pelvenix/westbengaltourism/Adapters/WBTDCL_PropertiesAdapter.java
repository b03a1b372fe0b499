/*
 * Lists tourism properties as rows showing a picture, upper-cased name and location, and an "INR
 * min - max" tariff range. The caller's list is the one displayed, while allData keeps a copy of
 * the entries given at construction, and filter clears and refills the caller's list from that
 * copy. Tapping a row opens a bottom sheet with the full details, a Book Now button and a Share
 * button. Book Now asks the user to log in unless there is a Firebase user or the saved
 * loginStatus flag is set; otherwise it starts BookingActivity. Share turns the details into a
 * plain-text message and offers it through the system chooser.
 */
package com.pelvenix.westbengaltourism.Adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.pelvenix.westbengaltourism.Activities.BookingActivity;
import com.pelvenix.westbengaltourism.Activities.LoginScreen;
import com.pelvenix.westbengaltourism.CustomDataStructures.WBTDCL_Properties;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.Constants;
import com.pelvenix.westbengaltourism.Utilities.Globals;

import java.util.ArrayList;
import java.util.Objects;

import timber.log.Timber;

public class WBTDCL_PropertiesAdapter extends BaseAdapter {

    /**
     * Caches a row's views so that a recycled row skips findViewById.
     */
    private static class ViewHolder {
        public View hotelLocation;
        TextView hotelName;
        TextView hotelPlace;
        TextView hotelTariff;
        ImageView hotelImage;
    }

    private final Context context;
    private final ArrayList<WBTDCL_Properties> data;
    /**
     * Filled once in the constructor, and every filter call rebuilds data from it, so entries
     * added to data later are dropped by the next filter.
     */
    private final ArrayList<WBTDCL_Properties> allData;

    /**
     * Static, so shared by every adapter instance; each getView call refreshes it, and the Book
     * Now handler reads it when tapped.
     */
    private static FirebaseUser User;
    private static FirebaseAuth firebaseAuth;
    private static boolean isUserLoggedIn;

    /**
     * These fields are written each time a detail sheet is opened, and the Share handler reads
     * whatever values were written last.
     */
    private Spanned Name;
    private Spanned Address;
    private Spanned Contact;
    private Spanned Email;
    private Spanned Facility;

    public WBTDCL_PropertiesAdapter(Context context, ArrayList<WBTDCL_Properties> data) {
        this.context = context;
        this.data = data;
        // A separate copy, because filter clears data, which is the caller's own list.
        this.allData = new ArrayList<WBTDCL_Properties>();
        this.allData.addAll(data);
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

        ViewHolder holder = null;

        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            convertView = layoutInflater.inflate(R.layout.hotels, null);
            holder = new ViewHolder();
            holder.hotelName = convertView.findViewById(R.id.hotel_name);
            holder.hotelImage = convertView.findViewById(R.id.hotel_image);
            holder.hotelPlace = convertView.findViewById(R.id.hotel_location);
            holder.hotelTariff = convertView.findViewById(R.id.hotel_tariff);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // No image is requested when the name is empty or the text "null", in any case; the row
        // shows the logo instead. getImage must not return null.
        if (!data.get(position).getImage().isEmpty() && !data.get(position).getImage().equalsIgnoreCase("null")) {
            Picasso.get()
                    .load(Constants.WBTDCL_LODGE_MAIN_IMAGE + data.get(position).getImage())
                    .placeholder(R.drawable.logo)
                    .error(R.drawable.logo)
                    .into(holder.hotelImage, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(Exception e) {
                            Timber.d("AppDebug: Error: %s", e.toString());
                        }
                    });
        } else {
            // A recycled row drops the earlier property's picture, or its load still running.
            Picasso.get().cancelRequest(holder.hotelImage);
            // With the earlier request cancelled, the logo shown here stays in place.
            holder.hotelImage.setImageResource(R.drawable.logo);
        }

        // API 24 and above use the compact parse mode, and older versions use the one-argument
        // call. For example, a minimum of "500" and a maximum of "1500" show as "INR 500 - 1500".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            holder.hotelName.setText(Html.fromHtml(data.get(position).getName().toUpperCase(), Html.FROM_HTML_MODE_COMPACT));
            holder.hotelPlace.setText(Html.fromHtml(data.get(position).getLocation().toUpperCase(), Html.FROM_HTML_MODE_COMPACT));
            holder.hotelTariff.setText(String.format("INR %s - %s", Html.fromHtml(data.get(position).getMinTariff().toUpperCase(), Html.FROM_HTML_MODE_COMPACT), Html.fromHtml(data.get(position).getMaxTariff().toUpperCase(), Html.FROM_HTML_MODE_COMPACT)));
        } else {
            holder.hotelName.setText(Html.fromHtml(data.get(position).getName().toUpperCase()));
            holder.hotelPlace.setText(Html.fromHtml(data.get(position).getLocation().toUpperCase()));
            holder.hotelTariff.setText(String.format("INR %s - %s", Html.fromHtml(data.get(position).getMinTariff().toUpperCase()), Html.fromHtml(data.get(position).getMaxTariff().toUpperCase())));
        }

        // Place and tariff are made visible on every bind, whatever state the recycled row was
        // left in.
        holder.hotelPlace.setVisibility(View.VISIBLE);
        holder.hotelTariff.setVisibility(View.VISIBLE);

        // The Firebase user and the saved "loginStatus" flag are read at bind time. The click
        // handler uses this captured flag, and the shared User as it stands when tapped.
        firebaseAuth = FirebaseAuth.getInstance();
        User = firebaseAuth.getCurrentUser();
        SharedPreferences prefs = context.getSharedPreferences("MyPREFERENCES", Context.MODE_PRIVATE);
        boolean loginStatus = prefs.getBoolean("loginStatus", false);

        convertView.setOnClickListener(view -> {
            // The context is cast to Activity here and in the login redirect, so the adapter must
            // be created with an Activity.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            @SuppressLint("InflateParams") View sheetView = inflater.inflate(R.layout.wbtdcl_properties_details, null);
            BottomSheetDialog dialog = new BottomSheetDialog(context);
            dialog.setContentView(sheetView);
            dialog.show();

            ImageView image = dialog.findViewById(R.id.image);
            TextView name = dialog.findViewById(R.id.name);
            TextView address = dialog.findViewById(R.id.address);
            TextView contact = dialog.findViewById(R.id.contact);
            TextView email = dialog.findViewById(R.id.email);
            TextView facility = dialog.findViewById(R.id.facility);

            // Unlike the row, the sheet has no else branch, so with no usable image name its
            // ImageView keeps whatever the layout gives it.
            if (!data.get(position).getImage().isEmpty() && !data.get(position).getImage().equalsIgnoreCase("null")) {
                Picasso.get()
                        .load(Constants.WBTDCL_LODGE_MAIN_IMAGE + data.get(position).getImage())
                        .placeholder(R.drawable.logo)
                        .error(R.drawable.logo)
                        .into(image, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError(Exception e) {
                                Timber.d("AppDebug: Error: %s", e.toString());
                            }
                        });
            }

            // The details are parsed from HTML without upper-casing, unlike the row text.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                Name = Html.fromHtml(data.get(position).getName(), Html.FROM_HTML_MODE_COMPACT);
                Address = Html.fromHtml(data.get(position).getAddress(), Html.FROM_HTML_MODE_COMPACT);
                Contact = Html.fromHtml(data.get(position).getContact(), Html.FROM_HTML_MODE_COMPACT);
                Email = Html.fromHtml(data.get(position).getEmail(), Html.FROM_HTML_MODE_COMPACT);
                Facility = Html.fromHtml(data.get(position).getFacilities(), Html.FROM_HTML_MODE_COMPACT);
            } else {

                Name = Html.fromHtml(data.get(position).getName());
                Address = Html.fromHtml(data.get(position).getAddress());
                Contact = Html.fromHtml(data.get(position).getContact());
                Email = Html.fromHtml(data.get(position).getEmail());
                Facility = Html.fromHtml(data.get(position).getFacilities());
            }

            // requireNonNull throws a NullPointerException if the sheet layout lacks any of these
            // views.
            Objects.requireNonNull(name).setText(Name);
            Objects.requireNonNull(address).setText(Address);
            Objects.requireNonNull(contact).setText(Contact);
            Objects.requireNonNull(email).setText(Email);
            Objects.requireNonNull(facility).setText(Facility);

            Button bookNow = dialog.findViewById(R.id.booknow);
            bookNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Login is asked for only when there is no Firebase user and the saved flag is
                    // false; either one alone is enough to go on to booking.
                    if (User == null && !loginStatus) {

							SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
							sweetAlertDialog.setTitleText("You are not logged In");
							sweetAlertDialog.setContentText("Please login to proceed.");
                        sweetAlertDialog.setCancelable(true);
                        sweetAlertDialog.setConfirmText("LOGIN");
                        sweetAlertDialog.setConfirmClickListener(sweetAlertDialog1 -> {

                            // Both redirect flags are cleared before opening the login screen, and
                            // finishAffinity then closes this activity along with those below it
                            // in the task.
                            Globals.redirectToDistrict = Globals.redirectToPlace = false;
                            Intent intent = new Intent(context, LoginScreen.class);
                            context.startActivity(intent);
                            ((Activity) context).finishAffinity();
                        });
							sweetAlertDialog.show();

                        return;

                    }

                    // The raw name, not the parsed one, is passed along with the id, and the sheet
                    // is dismissed once booking has started.
                    Intent intent = new Intent(context, BookingActivity.class);
                    intent.putExtra("ID", data.get(position).getId());
                    intent.putExtra("Name", data.get(position).getName());
                    context.startActivity(intent);

                    dialog.dismiss();

                }
            });

            Button share = dialog.findViewById(R.id.share);
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The parsed Spanned values are joined as plain text inside new tags, and any
                    // section whose text is empty is left out. For example, an empty email gives
                    // no "Email:" block.
                    String Message = "<b>" + Name + "</b>";
                    if (Address.length() > 0)
                        Message = Message + "<br/><br/><b>Address:</b><br/>" + Address;
                    if (Contact.length() > 0)
                        Message = Message + "<br/><br/><b>Contact:</b><br/>" + Contact;
                    if (Email.length() > 0)
                        Message = Message + "<br/><br/><b>Email:</b><br/>" + Email;
                    if (Facility.length() > 0)
                        Message = Message + "<br/><br/><b>Facilities:</b><br/>" + Facility;
                    // Every message ends with a fixed "Shared From" trailer naming the app.
                    Message = Message + "<br/><br/><b>Shared From:</b><br/>WB Tourism Mobile App! </br> https://play.google.com/store/apps/details?id=com.pelvenix.westbengaltourism";

                    // Parsing the message again and calling toString turns the tags into plain
                    // text, with line breaks from the br tags, for the text/plain share.
                    Spanned content = Html.fromHtml(Message);
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_TEXT, content.toString());
                    share.setType("text/plain");
                    context.startActivity(Intent.createChooser(share, "Share..."));

                }
            });
        });

        return convertView;
    }

    /**
     * Upper-cases the query and keeps each property whose upper-cased name or location contains
     * it. For example, "sea" matches a location "Seaside". An empty query restores every entry
     * from allData, and a null query throws at toUpperCase.
     */
    public void filter(String charString) {
        charString = charString.toUpperCase();
        data.clear();
        if (charString.length() == 0) {
            data.addAll(allData);
        } else {
            for (WBTDCL_Properties property : allData) {
                // A property whose name or location access throws is skipped after its stack trace
                // is printed, so one bad entry does not stop the filter.
                try {
                    if (property.getName().toUpperCase().contains(charString) || property.getLocation().toUpperCase().contains(charString)) {
                        data.add(property);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Tells the list to redraw from the refilled data.
        notifyDataSetChanged();
    }

}
