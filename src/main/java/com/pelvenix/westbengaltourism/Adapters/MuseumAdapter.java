/*
 * Lists Museum items with the same row layout and pattern as the hotel list, but without
 * filtering: each row shows the upper-cased name and an image from CONTENT_IMAGES. Tapping a row
 * opens a bottom sheet with name, address, hours, fee, photography and description, a map button
 * and a share button. Parsed text is kept in shared fields that the share button reads when
 * tapped, building its message from whichever sections are non-empty. Rows reuse inflated views
 * through a ViewHolder stored in each view's tag.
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

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.pelvenix.westbengaltourism.CustomDataStructures.Museum;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.Constants;
import com.pelvenix.westbengaltourism.Utilities.SharedFunctions;

import java.util.ArrayList;
import java.util.Objects;

import timber.log.Timber;

public class MuseumAdapter extends BaseAdapter {

    /**
     * The caller's list, held by reference; nothing here changes it.
     */
    private final ArrayList<Museum> data;
    private final Context context;
    /**
     * Overwritten each time a detail sheet opens; the share button reads them at tap time, so it
     * uses the most recently opened sheet's text.
     */
    private Spanned Name,Address,Hours,Fee, Photography, Description;

    public MuseumAdapter(Context context, ArrayList<Museum> data) {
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
        // The id is simply the position.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if(convertView == null){
            // Reuses the hotel row layout, so the holder fields carry its hotel_name and
            // hotel_image ids.
            convertView = LayoutInflater.from(context).inflate(R.layout.hotels, null);
            holder = new ViewHolder();
            holder.hotelName = convertView.findViewById(R.id.hotel_name);
            holder.hotelImage = convertView.findViewById(R.id.hotel_image);
            convertView.setTag(holder);
        }
        else{
            holder = (MuseumAdapter.ViewHolder) convertView.getTag();
        }

        // Skipped for empty image names or the literal "null" in any case, which show the logo as a
        // new row does. Museum images come from CONTENT_IMAGES.
        if (!data.get(position).getImage().isEmpty() && !data.get(position).getImage().equalsIgnoreCase("null"))
        Picasso.get()
                .load(Constants.CONTENT_IMAGES + data.get(position).getImage())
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
            Picasso.get().cancelRequest(holder.hotelImage);
            holder.hotelImage.setImageResource(R.drawable.logo);
        }

        // The FROM_HTML_MODE_COMPACT overload needs API 24 (N); older devices fall back to the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.hotelName.setText(Html.fromHtml(data.get(position).getName().toUpperCase(),Html.FROM_HTML_MODE_COMPACT));
        }
        else {
            holder.hotelName.setText(Html.fromHtml(data.get(position).getName().toUpperCase()));
        }

        // Replaced on every bind so a recycled row opens its current museum. The context must be
        // an Activity or the cast throws ClassCastException.
        convertView.setOnClickListener(view -> {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            View DetailView = inflater.inflate(R.layout.museum_details, null);

            final BottomSheetDialog dialog = new BottomSheetDialog(context);
            dialog.setContentView(DetailView);
            // Shown first; the lookups below search the content view through the dialog.
            dialog.show();

            final ImageView image = dialog.findViewById(R.id.image);
            final TextView name = dialog.findViewById(R.id.name);
            final TextView address = dialog.findViewById(R.id.address);
            final TextView hours = dialog.findViewById(R.id.hours);
            final TextView fee = dialog.findViewById(R.id.fee);
            final TextView photo = dialog.findViewById(R.id.photo);
            final TextView description =  dialog.findViewById(R.id.description);
            final Button Location = dialog.findViewById(R.id.location);

            // The map button gets its listener with no coordinate check; its visibility is
            // whatever the museum_details layout sets.
            Location.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SharedFunctions.ShowONMap(context, data.get(position).getLatitude(),data.get(position).getLongitude(),data.get(position).getName());
                }
            });


            // Loaded only when the image name is non-empty and not "null" in any case; otherwise
            // the sheet keeps the layout's image.
            if (!data.get(position).getImage().isEmpty() && !data.get(position).getImage().equalsIgnoreCase("null"))
                Picasso.get()
                        .load(Constants.CONTENT_IMAGES + data.get(position).getImage())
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

            // Each field is parsed once here; the share button reuses these results instead of
            // parsing again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Name = Html.fromHtml(data.get(position).getName(),Html.FROM_HTML_MODE_COMPACT);
                Address = Html.fromHtml(data.get(position).getAddress(),Html.FROM_HTML_MODE_COMPACT);
                Hours = Html.fromHtml(data.get(position).getHours(),Html.FROM_HTML_MODE_COMPACT);
                Fee = Html.fromHtml(data.get(position).getEntryFee(),Html.FROM_HTML_MODE_COMPACT);
                Photography = Html.fromHtml(data.get(position).getPhotography(),Html.FROM_HTML_MODE_COMPACT);
                Description = Html.fromHtml(data.get(position).getDescription(),Html.FROM_HTML_MODE_COMPACT);
            }
            else {
                Name = Html.fromHtml(data.get(position).getName());
                Address = Html.fromHtml(data.get(position).getAddress());
                Hours = Html.fromHtml(data.get(position).getHours());
                Fee = Html.fromHtml(data.get(position).getEntryFee());
                Photography = Html.fromHtml(data.get(position).getPhotography());
                Description = Html.fromHtml(data.get(position).getDescription());
            }

            // requireNonNull throws at once if museum_details lacks one of these ids.
            Objects.requireNonNull(name).setText(Name);
            Objects.requireNonNull(address).setText(Address);
            Objects.requireNonNull(hours).setText(Hours);
            Objects.requireNonNull(fee).setText(Fee);
            Objects.requireNonNull(photo).setText(Photography);
            Objects.requireNonNull(description).setText(Description);

            final Button share = dialog.findViewById(R.id.share);
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A Spanned joined into a String gives its plain text, so only the tags added
                    // in this method survive to the final parse.
                    String SharedHTML = "<b>" + Name + "</b>";
                    if (Address.length() > 0) {
                        SharedHTML = SharedHTML + "<br/><br/><b>Address:</b><br/>" + Address ;
                    }

                    // Each optional section is added only when its text is non-empty, so blank
                    // hours, fee or photography leave no heading.
                    if (Hours.length() > 0) {
                        SharedHTML = SharedHTML + "<br/><br/><b>Hours:</b><br/>" + Hours;
                    }

                    if (Fee.length() > 0) {
                        SharedHTML = SharedHTML + "<br/><br/><b>Entry Fee:</b><br/>" + Fee;
                    }

                    if (Photography.length() > 0) {
                        SharedHTML = SharedHTML + "<br/><br/><b>Photography:</b><br/>" + Photography;
                    }

                    // Location is added only when both coordinates are non-empty and neither is
                    // "null" in any case; the link embeds the raw coordinate strings.
                    if (!data.get(position).getLatitude().isEmpty() && !data.get(position).getLongitude().isEmpty() && !data.get(position).getLatitude().equalsIgnoreCase("null") && !data.get(position).getLongitude().equalsIgnoreCase("null")) {
                        String Location = "https://www.google.com/maps/search/?api=1&query=" + data.get(position).getLatitude() + "," + data.get(position).getLongitude();
                        SharedHTML = SharedHTML + "<br/><br/><b>Location:</b><br/>" + Location;
                    }

                    // long descriptions are cut off in the shared text
                    if (Description.length() > 1350) {
                        // Cuts at 1350 characters of plain text, so a 2000-character description
                        // shares its first 1350 followed by "..." and a read-more footer. A
                        // description of 1350 or fewer goes in whole with the shared-from footer
                        // instead.
                        SharedHTML = SharedHTML + "<br/><br/><b>Description:</b><br/>" + Description.toString().substring(0,1350);
                        SharedHTML = SharedHTML + "...";
                        SharedHTML = SharedHTML + "<br/><br/><b>Read More At:</b><br/>" + "WB Tourism Mobile App! </br> https://play.google.com/store/apps/details?id=com.pelvenix.westbengaltourism";
                    }
                    else {
                        SharedHTML = SharedHTML + "<br/><br/><b>Description:</b><br/>" + Description;
                        SharedHTML = SharedHTML + "<br/><br/><b>Shared From:</b><br/>" + "WB Tourism Mobile App! </br> https://play.google.com/store/apps/details?id=com.pelvenix.westbengaltourism";
                    }

                    // The one-argument fromHtml turns the added <br/> into line breaks; toString
                    // then drops the bold styling for the text/plain intent.
                    Spanned Shared = Html.fromHtml(SharedHTML);

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, Shared.toString());
                    intent.setType("text/plain");
                    // A chooser lets the user pick the receiving app every time.
                    context.startActivity(Intent.createChooser(intent, "Share..."));
                }
            });


        });
        return convertView;
    }

    /**
     * Caches the row's name and image views so recycled rows skip the lookups.
     */
    private static class ViewHolder {
        TextView hotelName;
        ImageView hotelImage;
    }
}
