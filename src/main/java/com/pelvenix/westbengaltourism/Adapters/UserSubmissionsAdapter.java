/*
 * Shows each Comment as a list row with its location text and a Picasso-loaded picture, and reuses
 * recycled rows through a ViewHolder stored in the row's tag. Tapping a row opens a bottom sheet
 * with the same picture and a WebView page built from the HTMLTemplate parts: the location as a
 * heading, a "By:" line with the username, then the comment text, each entity-escaped. When the
 * page finishes loading, the loading indicator fades out and only then does the content block fade
 * in.
 */
package com.pelvenix.westbengaltourism.Adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.squareup.picasso.Picasso;
import com.pelvenix.westbengaltourism.CustomDataStructures.Comment;
import com.pelvenix.westbengaltourism.R;
import com.pelvenix.westbengaltourism.Utilities.HTMLTemplate;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

public class UserSubmissionsAdapter extends BaseAdapter {

    /**
     * Caches a row's two child views so that a recycled row does not need findViewById again.
     */
    private static class ViewHolder {
        TextView location;
        ImageView imageView;

    }

    private final Context context;
    private final ArrayList<Comment> comments;

    /**
     * Reassigned on every getView call, so it only refers to the row being bound during that call.
     */
    ViewHolder holder=null;

    public UserSubmissionsAdapter(Context context, ArrayList<Comment> comments) {
        this.context = context;
        this.comments = comments;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an item's id changes whenever items before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated and tagged only when none is offered for reuse. A recycled row
        // must come from this branch so that getTag returns a ViewHolder.
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            convertView = layoutInflater.inflate(R.layout.user_submissions, null);
            holder = new ViewHolder();
            holder.imageView = convertView.findViewById(R.id.image);
            holder.location = convertView.findViewById(R.id.location);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.location.setText(comments.get(position).getLocation());
        // Picasso ties the request to the ImageView, so binding a recycled row replaces any load
        // still running for its earlier item.
        Picasso.get()
                .load(comments.get(position).getUrl())
                .into(holder.imageView);

        // The listener is set again on every bind and captures this call's position, so a reused
        // row opens the sheet for its current item.
        convertView.setOnClickListener(view -> {
            // Both the district and the place pages host this list, so no host type is assumed.
            LayoutInflater inflater = LayoutInflater.from(context);
            @SuppressLint("InflateParams") View sheetView = inflater.inflate(R.layout.user_submitted_picture, null);
            BottomSheetDialog dialog = new BottomSheetDialog(context);
            dialog.setContentView(sheetView);
            dialog.show();

            // These views are looked up after setContentView and show, so they come from the
            // inflated sheet layout.
            ImageView image = dialog.findViewById(R.id.image);
            WebView webView = dialog.findViewById(R.id.webview);
            ConstraintLayout contentBlock = dialog.findViewById(R.id.contentBlock);
            AVLoadingIndicatorView avl = dialog.findViewById(R.id.avl);

            Picasso.get().load(comments.get(position).getUrl()).into(image);

            // For example, a location of "A & B" becomes "<h3>A &amp; B</h3>", and a missing
            // username is shown as "By: null".
            String content = HTMLTemplate.TOP
                    + "<h3>" + htmlText(comments.get(position).getLocation()) + "</h3>"
                    + "<h5>By: " + htmlText(comments.get(position).getUsername()) + "</h5>"
                    + htmlText(comments.get(position).getComment())
                    + HTMLTemplate.BOTTOM;

            try {
                // JavaScript is switched on before the page data is loaded.
                webView.getSettings().setJavaScriptEnabled(true);

                // loadData reads the text as a URL: '%' starts an escape and '#' (as in the
                // "&#39;" of an apostrophe) a fragment, so both are escaped themselves.
                webView.loadData(content.replace("%", "%25").replace("#", "%23"), "text/html; charset=utf-8", "UTF-8");

                // The client is attached after loadData, and its onPageFinished starts the two
                // animations in sequence.
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);

                        // fade out the loading indicator, then fade in the content
                        avl.animate().alpha(0f).setDuration(750).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Passing null clears any listener left on the content block's
                                // animator, so no earlier end callback runs again.
                                contentBlock.animate().alpha(1.0f).setDuration(750).setListener(null);
                            }
                        });
                    }
                });
            } catch (Exception e) {
                // The dialog has already been shown, so a failure while setting up the WebView
                // leaves the sheet open and is only logged.
                Log.d("AppDebug: ", e.getMessage());
            }

        });

        return convertView;
    }

    /**
     * A null value becomes the text "null". Anything else is entity-escaped, so "<b>" becomes
     * "&lt;b&gt;".
     */
    private static String htmlText(String value) {
        return value == null ? "null" : TextUtils.htmlEncode(value);
    }
}
