/*
 * Shows notices in a pull-to-refresh list, loaded from AdCustomService in pages of 20. The skip
 * offset drives paging: prepareData resets it to "0" for the first load and for pull-down. Pull-up
 * requests the next page from the current offset, and each non-empty response advances skip by its
 * size. A tapped row opens either NoticeDetailsActivity or a web view, depending on its type. The
 * adapter wraps the datas list, which is changed in place and then announced with
 * notifyDataSetChanged.
 */
package com.lantebex.yssh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshListView;
import com.lantebex.app.adapter.NoticeListAdapter;
import com.lantebex.app.entity.NoticeListResp;
import com.lantebex.app.helper.OutToWebAndNativeHelper;
import com.lantebex.app.helper.StringUtils;
import com.lantebex.app.helper.ToastHelper;
import com.lantebex.app.wcf.AdCustomService;
import com.lantebex.app.wcf.listener.GetOneRecordListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告列表
 */
public class NoticeListActivity extends BaseActivity implements View.OnClickListener {
    @SuppressWarnings("unused")
    private static final String TAG = NoticeListActivity.class.getSimpleName();

    private static final int RC_PHONE_PERM = 123;

    private PullToRefreshListView mPullRefreshListView;
    private ListView listView;
    private NoticeListAdapter adapter;
    /**
     * Backing list shared with the adapter. It is only changed in place and never replaced, so the
     * adapter always sees the current rows.
     */
    private ArrayList<NoticeListResp> datas = new ArrayList<NoticeListResp>();

    public static String currentBid = "";
    private Button btnBack;
    private TextView txt_title;

    private AdCustomService adCustomService;
    /**
     * Offset of the next page as a decimal string; it equals the number of rows loaded since the
     * last reset.
     */
    private String skip = "0";

    private LocalBroadcastManager mLocalBroadcastManager;
    public static boolean needShow = false;
    private boolean isJumpOutOfThirdApp = false;

    private String title = "公告列表";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_list_activity);

        needShow = false;

        initData();
        prepareView();

        prepareData(true);
    }

    private void initData() {
        // A missing or empty "title" extra keeps the default heading.
        String t = getIntent().getStringExtra("title");
        if (StringUtils.isNotEmpty(t)) {
            title = t;
        }
    }

    private void prepareView() {
        btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);

        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText(title);

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefershListView1);
        listView = mPullRefreshListView.getRefreshableView();
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts from offset zero without the loading dialog.
                prepareData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up keeps the current skip and fetches the rows after it.
                getNoticeList();
            }
        });

        // The list shows this view while the adapter has no rows.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, null);
        ImageView ivEmpty = (ImageView) emptyView.findViewById(R.id.iv_empty);
        TextView tvEmpty = (TextView) emptyView.findViewById(R.id.tv_empty);
        ivEmpty.setBackgroundResource(R.drawable.f3_notification_empty);
        tvEmpty.setText("目前还没有公告");
        mPullRefreshListView.setEmptyView(emptyView);

        adapter = new NoticeListAdapter(this, datas);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                NoticeListResp item = (NoticeListResp) listView.getItemAtPosition(position);
                if (item != null) {
                    // Type "0" opens the in-app detail by id, and type "1" opens the item's outurl
                    // in a web view. Any other type, or a null item, does nothing.
                    if ("0".equals(item.getType())) {
                        Intent i = new Intent(NoticeListActivity.this, NoticeDetailsActivity.class);
                        i.putExtra("id", item.getId());
                        startActivityForResult(i, 1);
                    } else if ("1".equals(item.getType())) {
                        OutToWebAndNativeHelper.outToWebView(NoticeListActivity.this,
                                item.getOuturl(), item.getTitle(), 0, "", 0);
                    }
                }
            }
        });

    }

    /**
     * Resets paging so that the next non-empty response replaces the list instead of being
     * appended. showLoading is false for pull-down, where the list shows its own refresh
     * indicator.
     */
    private void prepareData(boolean showLoading) {
        skip = "0";
        if (showLoading){
            showLoading("正在加載...");
        }
        getNoticeList();
    }


    public void getNoticeList() {
        if (adCustomService == null) {
            adCustomService = new AdCustomService(getApplicationContext());
        }
        adCustomService.getNoticeList(skip,"20", new GetOneRecordListener<List<NoticeListResp>>() {

            @Override
            public void onFinish(List<NoticeListResp> response) {
                hideLoading();
                // Both callbacks end the refresh state, whichever pull started it.
                mPullRefreshListView.onRefreshComplete();
                // A null or empty response changes neither datas nor skip, so the rows from before
                // a refresh stay on screen.
                if (response != null && response.size() > 0) {
                    if (skip.equalsIgnoreCase("0")) {
                        datas.clear();
                    }
                    // Example: skip "0" with 20 rows returned gives "20"; a later pull-up that
                    // returns 7 rows gives "27".
                    skip = String.valueOf(Integer.parseInt(skip) + response.size());
                    datas.addAll(response);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(String msg) {
                mPullRefreshListView.onRefreshComplete();
                hideLoading();
                ToastHelper.showMsg(NoticeListActivity.this, msg, false);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                // Finishes directly, without the loading check in backClicked.
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        // Both flags are cleared before super.onResume() runs.
        if (isJumpOutOfThirdApp) {
            isJumpOutOfThirdApp = false;
            isBackIntoTheFrontDesk = false;
        }

        super.onResume();
    }

    @Override
    void backClicked() {
        // While loading is shown, back only hides it; otherwise isBackAllowed is set.
        if (!isShowingLoading()) {
            isBackAllowed = true;
        } else {
            hideLoading();
        }
    }
}
