/*
 * Shows a fixed 50 checkbox rows and counts how many are ticked. Each row's checked state is kept
 * in booleanList, so a recycled row shows the state of its own position. A tap flips the row,
 * updates the count and passes the new count to the context, which must implement
 * OnAttractionNameClickListener. The count is static, so it is shared by every instance and reset
 * to zero whenever one is constructed.
 */
package com.zalnonia.mypass.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.zalnonia.mypass.R;

import java.util.ArrayList;
import java.util.List;

public class SelectAttractionsTickAdapter extends RecyclerView.Adapter<SelectAttractionsTickAdapter.ViewHolder>{

    private List<Boolean> booleanList;
    private OnAttractionNameClickListener mListener;
    private Context mContext;
    /**
     * Static, so every adapter instance reads and writes the same counter.
     */
    private static int mSelectedAttractions;

    public interface OnAttractionNameClickListener{
        void onAttractionNameClicked(int selectedAttractions);
    }


    public SelectAttractionsTickAdapter(Context context){
        this.mContext = context;
        mSelectedAttractions = 0;
        // Throws ClassCastException if the context does not implement the listener interface.
        mListener = (OnAttractionNameClickListener) mContext;
        // Fills one false per row; getItemCount is constant, so this yields 50 entries.
        setSelectedAttractions();
    }

    private void setSelectedAttractions(){
        booleanList = new ArrayList<>();
        for (int i = 0; i < getItemCount(); i++){
            booleanList.add(i, false);
        }
    }

    @Override
    public SelectAttractionsTickAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(mContext).inflate(R.layout.tick_selected_button, parent, false);
        return new ViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.setData();
    }

    @Override
    public int getItemCount() {
        // Always 50 rows, independent of any data.
        return 50;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        CheckBox checkBox;

        public ViewHolder(View itemView){
            super(itemView);
            itemView.setOnClickListener(this);
            checkBox = itemView.findViewById(R.id.checklistcategories_checkbox);
        }

        public void setData() {
            // Restores this position's stored state when the view is reused.
            Boolean condition = booleanList.get(getAdapterPosition());
            checkBox.setChecked(condition);
        }

        @Override
        public void onClick(View view) {
            // The count is updated before the listener call, so it receives the count after the
            // tap: with two rows ticked, ticking a third passes 3.
            showOrHideTick();
            mListener.onAttractionNameClicked(mSelectedAttractions);
        }

        private void showOrHideTick(){
            // Flips the box and then reads it back, so the stored state and the counter follow
            // what is shown.
            checkBox.setChecked(!checkBox.isChecked());
            Boolean condition = checkBox.isChecked();
            booleanList.set(getAdapterPosition(), condition);
            if (condition){
                mSelectedAttractions++;
            } else {
                mSelectedAttractions--;
            }
        }
    }
}
