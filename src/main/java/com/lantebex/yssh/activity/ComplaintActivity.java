/*
 * Lists the user's complaint and suggestion history from ComplaintService and opens a detail
 * screen when a row is tapped. The two add rows open ComplaintAddActivity with type "1" for a
 * complaint or "2" for a suggestion. Detail and add screens share one request code, and any of
 * them returning RESULT_OK reloads the history. The phone row sets isJumpOutOfThirdApp so that the
 * next onResume clears the inherited isBackIntoTheFrontDesk flag.
 */
package com.lantebex.yssh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantebex.app.adapter.ComplaintHistoryAdapter;
import com.lantebex.app.entity.ComplaintHistoryResp;
import com.lantebex.app.helper.PhoneCallHelper;
import com.lantebex.app.helper.StringUtils;
import com.lantebex.app.wcf.ComplaintService;
import com.lantebex.app.wcf.listener.GetOneRecordListener;
import com.lantebex.yssh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 投诉建议
 */

public class ComplaintActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ComplaintActivity";
    private Button btnBack;
    private TextView txt_title;
    private LinearLayout lin_tel;
    private TextView tv_tel;
    private RelativeLayout rl_complaint;
    private RelativeLayout rl_suggestion;

    private ListView listView;
    private ComplaintHistoryAdapter adapter;
    /**
     * The adapter is built on this list, so updates clear and refill it and never replace it.
     */
    private ArrayList<ComplaintHistoryResp> datas = new ArrayList<>();//集合

    private ComplaintService complaintService;
    private boolean isJumpOutOfThirdApp = false;

    /**
     * Shared by the detail and add screens, so a RESULT_OK from any of them triggers a reload.
     */
    private static final int INTENT_ACTION_TO_COMPLAINT = 1;
    private static final int RC_PHONE_PERM = 123;//打电话的权限

    /**
     * Default header text, replaced by the intent's "title" extra only when that extra is
     * non-empty.
     */
    private String title = "投诉建议";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.complaint_activity);
        initData();
        prepareView();
        prepareData();
    }

    private void initData() {
        String titlePre = getIntent().getStringExtra("title");
        if (StringUtils.isNotEmpty(titlePre)) {
            title = titlePre;
        }
    }

    /**
     * 初始化页面
     */
    private void prepareView() {
        btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);

        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText(title);

        lin_tel = (LinearLayout) findViewById(R.id.lin_tel);//打电话
        lin_tel.setOnClickListener(this);
        tv_tel = (TextView) findViewById(R.id.tv_tel);

        rl_complaint = (RelativeLayout) findViewById(R.id.rl_complaint);//投诉
        rl_complaint.setOnClickListener(this);

        rl_suggestion = (RelativeLayout) findViewById(R.id.rl_suggestion);//建议
        rl_suggestion.setOnClickListener(this);

        //显示数据的列表
        listView = (ListView) findViewById(R.id.listview);
        adapter = new ComplaintHistoryAdapter(this, datas);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped row's record is passed whole to the detail screen under
                // "complaintHistoryResp".
                ComplaintHistoryResp complaintHistoryResp = datas.get(i);
                Intent intent = new Intent(ComplaintActivity.this, ComplaintDetailActivity.class);
                intent.putExtra("complaintHistoryResp", complaintHistoryResp);
                startActivityForResult(intent, INTENT_ACTION_TO_COMPLAINT);
            }
        });
    }

    /**
     * 加载数据
     */
    private void prepareData() {
        // The loading dialog shown here is hidden by both callbacks of getComplaintHistory.
        showLoading(getString(R.string.loading_data));
        getComplaintHistory();
    }

    /**
     * 获取历史记录列表
     */
    private void getComplaintHistory() {
        // Created on first use and reused for later reloads.
        if (complaintService == null) {
            complaintService = new ComplaintService(getApplicationContext());
        }
        complaintService.getComplaintHistory(new GetOneRecordListener<List<ComplaintHistoryResp>>() {
            @Override
            public void onFinish(List<ComplaintHistoryResp> resp) {
                hideLoading();
                // A null response leaves the list empty rather than keeping the old rows.
                datas.clear();
                if (resp != null) {
                    datas.addAll(resp);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(String err) {
                // On failure the rows already shown are kept and the error is only logged.
                hideLoading();
                Log.e(TAG, err);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack://返回按钮
                finish();
                break;
            case R.id.lin_tel://打电话
                // Set before leaving for the dialler so that onResume knows the return comes from
                // that app.
                isJumpOutOfThirdApp = true;
                String tel = "000-00000000";
                PhoneCallHelper.makePhoneCall(tel, ComplaintActivity.this);
                break;
            case R.id.rl_complaint://新增投诉
                Intent intentC = new Intent(this, ComplaintAddActivity.class);
                intentC.putExtra("type", "1");
                startActivityForResult(intentC, INTENT_ACTION_TO_COMPLAINT);
                break;
            case R.id.rl_suggestion://新增建议
                Intent intentSg = new Intent(this, ComplaintAddActivity.class);
                intentSg.putExtra("type", "2");
                startActivityForResult(intentSg, INTENT_ACTION_TO_COMPLAINT);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //新增业务的回调
        if (requestCode == INTENT_ACTION_TO_COMPLAINT && resultCode == RESULT_OK) {
            // Reloads without showing the loading dialog, unlike prepareData.
            getComplaintHistory();
        }
    }

    @Override
    protected void onResume() {
        // Clears the flag and isBackIntoTheFrontDesk before super.onResume, so the return from the
        // dialler does not leave isBackIntoTheFrontDesk set.
        if (isJumpOutOfThirdApp) {
            isJumpOutOfThirdApp = false;
            isBackIntoTheFrontDesk = false;
        }
        super.onResume();
    }

    @Override
    void backClicked() {
        // Back is allowed only when no loading dialog is showing; while one is visible, the press
        // does nothing here.
        if (!isShowingLoading()) {
            isBackAllowed = true;
        }
    }

}
