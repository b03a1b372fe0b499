package com.pelvenix.westbengaltourism.Adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.pelvenix.westbengaltourism.CustomDataStructures.FBLinks;
import com.pelvenix.westbengaltourism.R;

import java.util.ArrayList;

import timber.log.Timber;

public class FacebookLinkAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<FBLinks> data;

    public FacebookLinkAdapter(Context context, ArrayList<FBLinks> data) {
        this.data = data;
        this.context=context;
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

            rowView = LayoutInflater.from(context).inflate(R.layout.facebook_link_opener_icons, null);

            holder = new ViewHolder();

            holder.imageView= rowView.findViewById(R.id.icons);
            holder.textView= rowView.findViewById(R.id.title);

            rowView.setTag(holder);

        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        holder.textView.setText(data.get(position).getTitle());

        // getPicture holds a drawable resource id, which Picasso loads from the app's own
        // resources. The logo shows while loading and stays if the load fails, and a failure is
        // only logged.
        Picasso.get().load(data.get(position).getPicture().intValue()).placeholder(R.drawable.logo).error(R.drawable.logo).into(holder.imageView, new Callback() {
            @Override
            public void onSuccess() {
            }
            @Override
            public void onError(Exception e) {
                Timber.d("Appdebug: Error: %s",e.toString());
            }
        });

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only positions 0 and 1 respond. Taps on any later row do nothing.
                if(position==0)
                    openWithFacebook(position);

                if(position==1)
                    openWithBrowser(position);

            }
        });

        return rowView;
    }

    private void openWithFacebook(Integer position){

        try {
            // Wraps the link in the fb facewebmodal URI so the Facebook app can open it. If no
            // installed app handles that scheme, startActivity throws ActivityNotFoundException
            // and the dialog appears.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://facewebmodal/f?href=" + data.get(position).getFacebookLink())));
        } catch (Exception e) {
            new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText("Something went wrong!")
                    .show();
        }
    }

    /**
     * Opens the raw link with ACTION_VIEW, usually in a browser, and falls back to the same error
     * dialog when nothing can handle it.
     */
    private void openWithBrowser(Integer position){

        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(data.get(position).getFacebookLink())));
        } catch (Exception e) {
            new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText("Something went wrong!")
                    .show();
        }
    }

    /**
     * Keeps a row's icon and title views so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        ImageView imageView;
        TextView textView;
    }
}
