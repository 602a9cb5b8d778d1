/*
 * Lists the user's repair history and opens screens to add a repair or view one record. onCreate
 * reads an optional title from the intent, wires the views, then loads the history with a loading
 * indicator. Selecting a row opens RepairDetailActivity, and the two entry rows open
 * RepairAddActivity with maintype "1" or "2"; all three use the same request code, and an OK
 * result reloads the list. The phone row starts a call and sets a flag that onResume uses when the
 * user returns.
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

import com.lantebex.app.adapter.RepairHistoryAdapter;
import com.lantebex.app.entity.RepairHistoryResp;
import com.lantebex.app.helper.PhoneCallHelper;
import com.lantebex.app.helper.StringUtils;
import com.lantebex.app.wcf.RepairService;
import com.lantebex.app.wcf.listener.GetOneRecordListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 维修界面
 */
public class RepairActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "RepairActivity";

    private static final int RC_PHONE_PERM = 123;
    /**
     * Shared by the detail and both add screens, so an OK result from any of them refreshes the
     * history.
     */
    private static final int INTENT_ACTION_TO_REPAIR = 1;

    private Button btnBack;
    private LinearLayout lin_tel;
    private TextView tv_tel;
    private RelativeLayout rl_public;
    private RelativeLayout rl_personal;

    private TextView txt_title;
    private ListView listView;

    private RepairService repairService;
    private ArrayList<RepairHistoryResp> datas = new ArrayList<>();
    private RepairHistoryAdapter adapter;

    /**
     * Set only when a phone call is started, read and reset once in onResume.
     */
    private boolean isJumpOutOfThirdApp  = false;
    private String title = "维修";

    /**
     * initData must run before prepareView, which writes title into the header.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.repair_activity);

        initData();
        prepareView();
        prepareData();
    }

    /**
     * A missing or empty "title" extra keeps the default title.
     */
    private void initData() {
        String actionTitle = getIntent().getStringExtra("title");
        if (StringUtils.isNotEmpty(actionTitle)) {
            this.title = actionTitle;
        }
    }

    private void prepareView() {
        btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);

        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText(title);

        lin_tel = (LinearLayout) findViewById(R.id.lin_tel);
        lin_tel.setOnClickListener(this);
        tv_tel = (TextView) findViewById(R.id.tv_tel);

        rl_public = (RelativeLayout) findViewById(R.id.rl_public);
        rl_public.setOnClickListener(this);

        rl_personal = (RelativeLayout) findViewById(R.id.rl_personal);
        rl_personal.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.listview);

        adapter = new RepairHistoryAdapter(this, datas);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // datas is the list the adapter was built on, so the clicked position indexes it
                // directly.
                RepairHistoryResp repairHistoryResp = datas.get(i);
                Intent intent = new Intent(RepairActivity.this, RepairDetailActivity.class);
                intent.putExtra("repairHistoryResp", repairHistoryResp);
                startActivityForResult(intent, INTENT_ACTION_TO_REPAIR);
            }
        });

    }

    /**
     * Only the first load shows the indicator; reloads from onActivityResult call getRepairHistory
     * without it.
     */
    private void prepareData() {
        showLoading(getString(R.string.loading_data));
        getRepairHistory();
    }

    /**
     * Creates RepairService on first use and reuses it for reloads.
     */
    private void getRepairHistory() {
        if (repairService == null) {
            repairService = new RepairService(getApplicationContext());
        }

        repairService.getRepairHistory(new GetOneRecordListener<List<RepairHistoryResp>>() {
            @Override
            public void onFinish(List<RepairHistoryResp> list) {
                hideLoading();
                // A null reply empties the list instead of keeping old rows.
                datas.clear();
                if (list != null) {
                    datas.addAll(list);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(String message) {
                // On failure the previous rows stay on screen and only the message is logged.
                hideLoading();
                Log.e(TAG, message);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btnBack:

                finish();
                break;
            case R.id.lin_tel:
                isJumpOutOfThirdApp = true;
                PhoneCallHelper.makePhoneCall("010-55501234",this);
                break;
            case R.id.rl_public:
                Intent publicIntent = new Intent(this, RepairAddActivity.class);
                // The two add entries differ only in the maintype extra, "1" for rl_public and "2"
                // for rl_personal.
                publicIntent.putExtra("maintype", "1");
                startActivityForResult(publicIntent, INTENT_ACTION_TO_REPAIR);
                break;

            case R.id.rl_personal:
                Intent privateIntent = new Intent(this, RepairAddActivity.class);
                privateIntent.putExtra("maintype", "2");
                startActivityForResult(privateIntent, INTENT_ACTION_TO_REPAIR);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or other result leaves the list as it was.
        if (requestCode == INTENT_ACTION_TO_REPAIR && resultCode == RESULT_OK) {
            getRepairHistory();
        }
    }

    @Override
    protected void onResume() {
        // Runs before super.onResume() so the inherited isBackIntoTheFrontDesk flag is already
        // false when that call runs, and only for the return from the call started in onClick.
        if (isJumpOutOfThirdApp) {
            isJumpOutOfThirdApp = false;
            isBackIntoTheFrontDesk = false;
        }
        super.onResume();
    }

    @Override
    void backClicked() {
        // While loading is shown, the first back press only hides the indicator and a second one
        // is needed to leave.
        if (!isShowingLoading()) {
            isBackAllowed = true;
        } else {
            hideLoading();
        }
    }
}
