/*
 * Backs a list of content items. Rows show an upper-cased, HTML-parsed name and an image. Tapping
 * a row opens a bottom sheet with the image, the name, the HTML description rendered in a WebView,
 * and a share button. Rows are recycled through a holder kept in the view tag. Opening a sheet
 * stores the parsed name in the Name field and the share handler reads that field, so sharing uses
 * the name of the most recently opened sheet. The context must be an Activity for the sheet's
 * layout to inflate.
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
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.pelvenix.westbengaltourism.CustomDataStructures.SubContent;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.Constants;
import com.pelvenix.westbengaltourism.Utilities.HTMLTemplate;

import java.util.ArrayList;

import timber.log.Timber;

public class SubContentAdapter extends BaseAdapter {

    private final ArrayList<SubContent> data;
    private final Context context;
    /**
     * Shared by all rows of this adapter. It is written each time a detail sheet opens and read by
     * that sheet's share button.
     */
    private Spanned Name;


    public SubContentAdapter(Context context, ArrayList<SubContent> data) {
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

        // A new row is inflated only when nothing is recycled. Otherwise the holder saved in the
        // tag supplies the views.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.hotels, null);
            holder = new ViewHolder();
            holder.Name = convertView.findViewById(R.id.hotel_name);
            holder.Image = convertView.findViewById(R.id.hotel_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The image loads only when its name is non-empty and not the literal "null" in any case.
        // Failures are logged with the prefix and name that were tried.
        if (!data.get(position).getImage().isEmpty() && !data.get(position).getImage().equalsIgnoreCase("null"))
            Picasso.get()
                    .load(Constants.CONTENT_IMAGES + data.get(position).getImage())
                    .placeholder(R.drawable.logo)
                    .error(R.drawable.logo)
                    .into(holder.Image, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError(Exception e) {
                            Timber.d("Celadonz: Error: %s%s", Constants.CONTENT_IMAGES, data.get(position).getImage());
                        }
                    });

        // API 24 and above use the fromHtml overload that takes flags. The list row always shows
        // the name in capitals.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.Name.setText(Html.fromHtml(data.get(position).getName().toUpperCase(), Html.FROM_HTML_MODE_LEGACY));
        } else {
            holder.Name.setText(Html.fromHtml(data.get(position).getName().toUpperCase()));
        }


        // Re-set on every bind so a recycled row acts on its current position.
        convertView.setOnClickListener(v -> {

            // The cast to Activity throws ClassCastException if the adapter was built with any
            // other Context.
            View view = ((Activity) context).getLayoutInflater().inflate(R.layout.sub_content_details, null);
            BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(context);
            mBottomSheetDialog.setContentView(view);
            mBottomSheetDialog.show();


            ImageView image = mBottomSheetDialog.findViewById(R.id.image);
            TextView name = mBottomSheetDialog.findViewById(R.id.name);
            WebView description = mBottomSheetDialog.findViewById(R.id.description);

            // Same non-empty, non-"null" rule as the row; the image is loaded again into the
            // sheet's own image view.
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
                                Timber.d("Celadonz: Error: %s%s : %S", Constants.ACCOMMODATION_IMAGES, data.get(position).getImage(), position);
                            }
                        });


            // Unlike the row, the sheet shows the name in its original case. The parsed result is
            // kept in the field for the share button.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Name = Html.fromHtml(data.get(position).getName(), Html.FROM_HTML_MODE_LEGACY);
            } else {
                Name = Html.fromHtml(data.get(position).getName());
            }

            name.setText(Name);

            // The description is wrapped between the template's top and bottom HTML, so the
            // WebView receives it as one page.
            String content = HTMLTemplate.TOP + data.get(position).getDescription() + HTMLTemplate.BOTTOM;
            // JavaScript is enabled before loading. Any exception from the WebView calls is
            // logged, and the sheet stays open without a loaded description.
            try {
                description.getSettings().setJavaScriptEnabled(true);
                description.loadData(content, "text/html; charset=utf-8", "UTF-8");
            } catch (Exception e) {
                Timber.d("Celadonz: %s", e.getMessage());
            }

            FloatingActionButton share = mBottomSheetDialog.findViewById(R.id.share);
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Concatenating the Spanned name into a String keeps only its text, so any
                    // styling it had is dropped before the bold tags wrap it.
                    String TextToShare = "<b>" + Name + "</b><br/><br/>" + data.get(position).getDescription();

                    // The 1750-character limit counts markup as well as text, because it is
                    // applied before Html.fromHtml. A 2000-character string keeps its first 1750
                    // characters, gains an ellipsis and a read-more footer. A 900-character one is
                    // kept whole with a shared-from footer.
                    if (TextToShare.length() > 1750) {
                        TextToShare = TextToShare.substring(0, 1750) + "...";
                        TextToShare += "<br/><br/><b>Read More At:</b><br/>WB Tourism Mobile App! </br> https://play.google.com/store/apps/details?id=com.pelvenix.westbengaltourism";
                    } else {
                        TextToShare += "<br/><br/><b>Shared From:</b><br/>WB Tourism Mobile App! </br> https://play.google.com/store/apps/details?id=com.pelvenix.westbengaltourism";
                    }

                    // Parsing and then calling toString produce plain text, matching the
                    // text/plain type of the send intent.
                    Spanned sharedText = Html.fromHtml(TextToShare);

                    Intent sharingIntent = new Intent();
                    sharingIntent.setAction(Intent.ACTION_SEND);
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, sharedText.toString());
                    sharingIntent.setType("text/plain");
                    context.startActivity(Intent.createChooser(sharingIntent, "Share..."));

                }
            });


        });

        return convertView;
    }




    private static class ViewHolder {
        TextView Name;
        ImageView Image;
    }
}
