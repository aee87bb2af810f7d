/*
 * Shows a checklist of attractions with cancel and done buttons and a label that counts
 * selections. The adapter reports each change in the selected count through
 * onAttractionNameClicked, which rewrites the label against a fixed total of 50. Cancel finishes
 * the activity, and done only shows a toast.
 */
package com.zalnonia.mypass;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnonia.mypass.adapter.SelectAttractionsTickAdapter;

public class SelectAttractionsTickActivity extends AppCompatActivity implements View.OnClickListener, SelectAttractionsTickAdapter.OnAttractionNameClickListener {
    TextView mSelectedAttractions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_attractions_tick);

        setWidgets();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.select_attraction_tick_tv_cancel:
                finish();
                break;
            case R.id.select_attraction_tick_tv_done:
                Toast.makeText(this, "You are Done!", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onAttractionNameClicked(int selectedAttractions) {
        // For example, 3 gives "Selected:3/50  AttractionPage". The total is fixed and does not
        // come from any data.
        String text = "Selected:" + selectedAttractions + "/50  AttractionPage";
        mSelectedAttractions.setText(text);
    }

    private void setWidgets() {
        TextView cancel = findViewById(R.id.select_attraction_tick_tv_cancel);
        TextView done = findViewById(R.id.select_attraction_tick_tv_done);
        mSelectedAttractions = findViewById(R.id.select_attraction_tick_tv_selected_attractions);

        // Both buttons share onClick, which branches on the view id.
        cancel.setOnClickListener(this);
        done.setOnClickListener(this);

        setRecyclerView();
    }

    private void setRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.select_attraction_tick_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // The adapter gets only this activity and no data list, so the rows come from the adapter
        // itself.
        SelectAttractionsTickAdapter adapter = new SelectAttractionsTickAdapter(this);
        recyclerView.setAdapter(adapter);


    }

}
