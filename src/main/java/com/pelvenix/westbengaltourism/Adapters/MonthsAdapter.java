/*
 * Lays out month tiles for one year and opens the festival list of the month tapped. Each bind
 * sets the month's icon resource and name, then sets a listener. The listener shifts the month to
 * 0-based, picks a fragment by comparing the year with the current calendar year, and swaps it
 * into R.id.layout_inflate with a back-stack entry. The year is kept as a string and parsed again
 * on each tap.
 */
package com.pelvenix.westbengaltourism.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pelvenix.westbengaltourism.Activities.HomeScreen;
import com.pelvenix.westbengaltourism.CustomDataStructures.Months;
import com.pelvenix.westbengaltourism.Fragments.EventListForNextYearFragment;
import com.pelvenix.westbengaltourism.Fragments.EventListFragment;
import com.pelvenix.westbengaltourism.R;

import es.dmoral.toasty.Toasty;

import java.util.Calendar;
import java.util.List;

/**
 * The twelve months of the festival calendar for one year. Tapping a month opens its festival
 * list: EventListForNextYearFragment for next year, EventListFragment for the chosen year
 * otherwise. Both take the month 0-based, while Months numbers them 1 to 12.
 */
public class MonthsAdapter extends BaseAdapter {

    private final Context context;
    private final String year;
    private final List<Months> data;

    public MonthsAdapter(Context context, String year, List<Months> data) {
        this.context = context;
        this.year = year;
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
        // Ids are positions, which for a full year line up with the months in list order.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.months, null);
            holder = new ViewHolder();
            holder.monthIcon = convertView.findViewById(R.id.month_icon);
            holder.monthName = convertView.findViewById(R.id.month_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The icon is a drawable resource id, so it is set directly rather than loaded from the
        // network.
        holder.monthIcon.setImageResource(data.get(position).getMonthIcon());
        holder.monthName.setText(data.get(position).getMonthName());

        convertView.setOnClickListener(view -> {
            // Months are numbered 1 to 12 here; subtracting one gives the 0-based value the
            // fragments take, so March (3) is sent as "2".
            String month = String.valueOf(data.get(position).getMonthId() - 1);
            Fragment fragment;
            // Only the current year plus one goes to EventListForNextYearFragment, which gets no
            // year. The current year, any past year and any year further ahead all pass the year
            // to EventListFragment.
            if (Integer.parseInt(year) == Calendar.getInstance().get(Calendar.YEAR) + 1)
                fragment = EventListForNextYearFragment.newInstance(month, "");
            else
                fragment = EventListFragment.newInstance(month, year);

            try {
                // The context must be the HomeScreen that hosts R.id.layout_inflate.
                FragmentTransaction transaction = ((HomeScreen) context).getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                        android.R.anim.fade_in, android.R.anim.fade_out);
                // Both kinds of list use the same tag, so a lookup by tag finds whichever one is
                // showing.
                transaction.replace(R.id.layout_inflate, fragment, "EventList");
                transaction.addToBackStack(null);
                transaction.commit();
            } catch (Exception e) {
                // A context that is not a HomeScreen, or a failed commit, ends in a short error
                // toast.
                Toasty.error(context, "Error: " + e.toString(), Toasty.LENGTH_SHORT, true).show();
            }
        });

        return convertView;
    }

    private static class ViewHolder {
        ImageView monthIcon;
        TextView monthName;
    }
}
