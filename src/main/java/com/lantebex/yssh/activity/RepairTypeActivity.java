/*
 * Shows the repair subtypes for the main type passed in the "maintype" extra and returns the one
 * the user picks. onCreate binds the views first, then starts the fetch. The RepairService
 * callback refills the shared datas list and refreshes the adapter. A tap on a row puts the chosen
 * RepairSubtypeResp in the result intent and finishes with RESULT_OK.
 */
package com.lantebex.yssh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lantebex.app.adapter.RepairTypeAdapter;
import com.lantebex.app.entity.RepairSubtypeResp;
import com.lantebex.app.wcf.RepairService;
import com.lantebex.app.wcf.listener.GetOneRecordListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 维修子分类
 */
public class RepairTypeActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = RepairTypeActivity.class.getSimpleName();
    private Button btnBack;
    private ListView listView;
    private RepairService repairService;
    private TextView txt_title;
    /**
     * The same list object is handed to the adapter in prepareView and refilled in place in
     * onFinish, so it is cleared and added to rather than reassigned.
     */
    private ArrayList<RepairSubtypeResp> datas = new ArrayList<>();
    private RepairTypeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.repair_type_activity);
        // The adapter must exist before getSubtypes runs, because its callback calls
        // adapter.notifyDataSetChanged().
        prepareView();
        getSubtypes();
    }

    private void prepareView() {
        btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);

        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("选择类型");
        listView = (ListView) findViewById(R.id.listview);
        adapter = new RepairTypeAdapter(this, datas);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes datas directly, which matches the adapter's rows because both
                // share this list.
                RepairSubtypeResp resp = datas.get(position);
                Intent intent = new Intent();
                intent.putExtra("repairSubtypeResp", resp);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void getSubtypes() {
        Intent intent = this.getIntent();
        String maintype = intent.getStringExtra("maintype");
        // The service is created lazily on the application context and reused if getSubtypes runs
        // again.
        if (repairService == null) {
            repairService = new RepairService(this.getApplicationContext());
        }
        showLoading(getString(R.string.loading_data));
        repairService.getSubtypes(maintype, new GetOneRecordListener<List<RepairSubtypeResp>>() {
            @Override
            public void onFinish(List<RepairSubtypeResp> result) {
                hideLoading();
                // The list is cleared even when result is null, so a null result leaves an empty
                // list rather than stale rows.
                datas.clear();
                if (result != null) {
                    datas.addAll(result);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(String message) {
                // On failure the loading dialog is dismissed and any rows already shown are kept.
                hideLoading();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
        }
    }

    @Override
    void backClicked() {
        // While the loading dialog is up, back only dismisses it and leaves isBackAllowed
        // unchanged; once nothing is loading, back is allowed.
        if (!isShowingLoading()) {
            isBackAllowed = true;
        } else {
            hideLoading();
        }
    }

}
