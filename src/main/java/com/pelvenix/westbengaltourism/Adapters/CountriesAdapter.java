/*
 * Adapts a list of Countries to RecyclerView cards. onCreateViewHolder inflates countries_item and
 * caches its two text views, and onBindViewHolder fills them with the name and currency code of
 * the country at that index.
 */
package com.pelvenix.westbengaltourism.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvenix.westbengaltourism.CustomDataStructures.Countries;
import com.pelvenix.westbengaltourism.R;

import java.util.List;

/**
 * Binds each country to a card of the currency converter's pickers, showing its name and currency
 * code. The picker position is the index into the list.
 */
public class CountriesAdapter extends RecyclerView.Adapter<CountriesAdapter.ViewHolder> {

    private final List<Countries> data;
    private final Context context;

    public CountriesAdapter(Context context, List<Countries> data) {
        this.data = data;
        this.context = context;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView name;
        private final TextView currency;

        public ViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.country_name);
            currency = v.findViewById(R.id.currency_code);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false keeps the item's layout params and
        // leaves attaching the view to the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.countries_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Each bind sets both fields, so a recycled card never keeps the previous country's text.
        holder.name.setText(data.get(position).getCountryName());
        holder.currency.setText(data.get(position).getCurrencyCode());
    }

    @Override
    public int getItemCount() {
        // The list is held by reference, so the caller must call a notify method after changing
        // it.
        return data.size();
    }
}
