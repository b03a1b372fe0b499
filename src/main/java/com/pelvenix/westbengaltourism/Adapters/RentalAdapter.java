/*
 * Backs a list of rentals. Each row shows an HTML-parsed, upper-cased name and a thumbnail, and
 * tapping a row opens a bottom sheet with the full-size image and a share button. Rows are
 * recycled through a holder stored as the view tag. The click listener captures the row position,
 * and both the sheet's image load and the share text read the rental at that position from the
 * backing list. The context must be an Activity, because the sheet's layout is inflated with the
 * Activity's inflater.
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
import com.pelvenix.westbengaltourism.CustomDataStructures.Rentals;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.Constants;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

public class RentalAdapter extends BaseAdapter {


    /**
     * Backing list, indexed by row position in getView and in the click handlers.
     */
    private final ArrayList<Rentals> data;
    private final Context context;


    public RentalAdapter(Context context, ArrayList<Rentals> data) {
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
        ViewHolder holder;

        // With no recycled row, a new one is inflated and its holder saved as the tag; a recycled
        // row reuses the saved holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tourism_packages, null);
            holder = new ViewHolder();
            holder.hotelName = convertView.findViewById(R.id.hotel_name);
            holder.hotelImage = convertView.findViewById(R.id.hotel_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The thumbnail is requested only when the image name is non-empty and is not the literal
        // text "null" in any case. Otherwise no load starts for this bind.
        if (!data.get(position).getImage().isEmpty() && !data.get(position).getImage().equalsIgnoreCase("null")) {
            // Thumbnails come from the BOOKING_RENTALS_THUMBS prefix, with the logo as placeholder
            // and error image. Both callbacks do nothing.
            Picasso.get()
                    .load(Constants.BOOKING_RENTALS_THUMBS + data.get(position).getImage())
                    .placeholder(R.drawable.logo)
                    .error(R.drawable.logo)
                    .into(holder.hotelImage, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError(Exception e) {
                        }
                    });
        }

        // API 24 and above use the fromHtml overload that takes flags; older versions use the
        // single-argument one. Upper-casing happens before parsing, so the markup is upper-cased
        // along with the text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.hotelName.setText(Html.fromHtml(data.get(position).getName().toUpperCase(), Html.FROM_HTML_MODE_LEGACY));
        } else {
            holder.hotelName.setText(Html.fromHtml(data.get(position).getName().toUpperCase()));
        }


        // Set on every bind so a recycled row opens the rental at its current position.
        convertView.setOnClickListener(v -> {

            // This cast requires the adapter's context to be an Activity; any other Context throws
            // ClassCastException here.
            View view = ((Activity) context).getLayoutInflater().inflate(R.layout.rental_details, null);
            BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(context);
            mBottomSheetDialog.setContentView(view);
            // The sheet is shown before its views are looked up. The lookups go through the
            // dialog, which holds the content view set just above.
            mBottomSheetDialog.show();

            ImageView imageView = mBottomSheetDialog.findViewById(R.id.image);
            AVLoadingIndicatorView avLoadingIndicatorView = mBottomSheetDialog.findViewById(R.id.avl);

            // The full image uses the BOOKING_RENTALS_IMAGES prefix under the same rule: non-empty
            // and not "null". The loading indicator is hidden only in onSuccess.
            if (!data.get(position).getImage().isEmpty() && !data.get(position).getImage().equalsIgnoreCase("null"))
                Picasso.get()
                        .load(Constants.BOOKING_RENTALS_IMAGES + data.get(position).getImage())
                        .into(imageView, new Callback() {
                            @Override
                            public void onSuccess() {
                                avLoadingIndicatorView.hide();
                            }

                            @Override
                            public void onError(Exception e) {

                            }
                        });


            Button share = mBottomSheetDialog.findViewById(R.id.share);
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String heading = "<b>Know more details about " + data.get(position).getName() + " (Rental) at the following link:</b>";
                    // The shared body is a bold heading, two line breaks, then this rental's
                    // full-image URL. The shared-from footer and an app link follow.
                    String TextToShare = heading + "<br/><br/>" + Constants.BOOKING_RENTALS_IMAGES + data.get(position).getImage();
                    String appLink = "</br> " + "https://play.google.com/store/apps/details?id=com.pelvenix.westbengaltourism";

                    String sharedFrom = "<br/><br/><b>Shared From:</b>" + "<br/><br/>WB Tourism Mobile App! ";
                    TextToShare += sharedFrom + appLink;
                    // Parsing as HTML and then calling toString turns the markup into plain text
                    // with line breaks, matching the text/plain type sent below.
                    Spanned sharedText = Html.fromHtml(TextToShare);

                    Intent sharingIntent = new Intent();
                    sharingIntent.setAction(Intent.ACTION_SEND);
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, sharedText.toString());
                    sharingIntent.setType("text/plain");
                    // A chooser is shown, so the user picks the receiving app on each share.
                    context.startActivity(Intent.createChooser(sharingIntent, "Share..."));

                }
            });

        });


        return convertView;
    }


    private static class ViewHolder {
        TextView hotelName;
        ImageView hotelImage;
    }
}
