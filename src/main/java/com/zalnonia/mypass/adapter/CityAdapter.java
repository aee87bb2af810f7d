/*
 * Lists cities with a check mark beside the selected one and reports a tapped city to a listener.
 * The selected state is stored on the City objects themselves. A tap clears every flag, sets the
 * tapped city's flag and calls the listener. It then redraws all rows, so the check appears only
 * beside that city.
 */
package com.zalnonia.mypass.adapter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnonia.mypass.R;
import com.zalnonia.mypass.api.CapAsync;
import com.zalnonia.mypass.model.City;

import java.util.List;

/**
 * Adapter for the list of available cities to choose from
 */

public class CityAdapter extends RecyclerView.Adapter<CityAdapter.CityViewHolder> {

    private List<City> list;
    private CapAsync.OnCitySelectedListener listener;


    /**
     * The list must not be null, because getItemCount reads its size directly.
     */
    public CityAdapter(CapAsync.OnCitySelectedListener listener, List<City> cityList) {

        list = cityList;
        this.listener = listener;
    }

    @Override
    public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with a null parent, so the layout_ attributes on the row's root are
        // not applied against the RecyclerView.
        return new CityViewHolder(View.inflate(parent.getContext(), R.layout.list_item_city, null));
    }

    @Override
    public void onBindViewHolder(CityViewHolder holder, int position) {
        City c = list.get(position);
        holder.city.setText(c.name);

        // An unselected row gets a transparent drawable, which clears a check mark left on a
        // recycled row.
        if (list.get(position).isSelected())
            holder.check.setImageResource(R.drawable.check_mark);
        else
            holder.check.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class CityViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView city;
        ImageView check;

        CityViewHolder(View itemView) {
            super(itemView);

            city = itemView.findViewById(R.id.city_text_view);
            check = itemView.findViewById(R.id.check_city);
            // Only the city text responds to taps, not the whole row.
            city.setOnClickListener(this);
        }

        /**
         * Clearing every flag before one is set keeps at most one city selected.
         */
        private void noneSelected() {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isSelected()) {
                    list.get(i).setSelected(false);
                }
            }
        }

        @Override
        public void onClick(View v) {
            noneSelected();
            list.get(getAdapterPosition()).setSelected(true);

            listener.OnCitySelected(list.get(getAdapterPosition()));
            // A full refresh is needed because the row that was checked before may be anywhere in
            // the list.
            notifyDataSetChanged();
        }
    }
}
