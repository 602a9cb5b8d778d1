/*
 * Shows the card's transaction history in a pull-to-refresh list, paged by offset. skip counts the
 * rows already loaded. Pulling down resets it to zero through reloadConsumeList and replaces the
 * list; pulling up fetches the next page from the current offset and appends it. Both paths share
 * prepareConsumeList. Its callback updates orderListDatas, which the adapter displays, and it
 * stops the refresh indicator whether the request succeeds or fails.
 */
package com.lantebex.yssh.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshListView;
import com.lantebex.app.adapter.OneCardTransactionListAdapter;
import com.lantebex.app.entity.CardTransactionInfo;
import com.lantebex.app.helper.ToastHelper;
import com.lantebex.app.wcf.GetOrderInfoService;
import com.lantebex.app.wcf.listener.GetOneRecordListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 一卡通交易列表
 */

public class OneCardTransactionListActivity extends BaseActivity implements View.OnClickListener {

    private Button btnBack;

    private TextView txt_title;

    private ListView listView;

    private PullToRefreshListView mPullRefreshListView;

    /**
     * Offset for the next request; it grows by the size of each non-empty page and is reset to 0
     * for a full reload.
     */
    private int skip = 0;

    /**
     * Page size sent with every request.
     */
    private int limit = 20;

    private GetOrderInfoService orderInfoService;

    /**
     * Backing list shared with the adapter; it is changed in place and then followed by
     * notifyDataSetChanged.
     */
    private List<CardTransactionInfo> orderListDatas = new ArrayList<CardTransactionInfo>();

    private OneCardTransactionListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_card_transaction_list_activity);
        prepareView();
        // The first load shows the loading dialog; later pulls rely on the list's own refresh
        // indicator.
        showLoading("加载中...");
        reloadConsumeList();
    }

    private void prepareView() {
        btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);

        txt_title = (TextView) findViewById(R.id.txt_title);

        txt_title.setText("交易记录");

        adapter = new OneCardTransactionListAdapter(
                getApplicationContext(), orderListDatas);

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefershListView1);
        listView = mPullRefreshListView.getRefreshableView();
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                reloadConsumeList();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                prepareConsumeList();
            }
        });
        // The list shows this view whenever the adapter has no rows, including after a reload that
        // returns nothing.
        View emptyView = LayoutInflater.from(this).inflate(
                R.layout.empty_view, null);
        ImageView ivEmpty = (ImageView) emptyView.findViewById(R.id.iv_empty);
        TextView tvEmpty = (TextView) emptyView.findViewById(R.id.tv_empty);
        ivEmpty.setBackgroundResource(R.drawable.empty_record);
        tvEmpty.setText("还没有交易记录");
        mPullRefreshListView.setEmptyView(emptyView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            }
        });
    }

    private void prepareConsumeList() {
        if (orderInfoService == null) {
            orderInfoService = new GetOrderInfoService(getApplicationContext());
        }
        // The first two arguments are passed as empty strings, and skip and limit are sent as
        // strings.
        orderInfoService.getTransactionList("", "", skip + "",
                limit + "", new GetOneRecordListener<List<CardTransactionInfo>>() {

                    @Override
                    public void onFinish(List<CardTransactionInfo> list) {
                        hideLoading();
                        // A zero offset means a reload, so old rows are dropped only when the new
                        // first page arrives and stay visible during the request.
                        if (skip == 0) {
                            orderListDatas.clear();
                        }
                        // For example, a first page of 20 rows makes skip 20, so the next pull-up
                        // asks for rows from offset 20. An empty or null page leaves skip
                        // unchanged, so the same offset is requested again next time.
                        if (list != null && list.size() > 0) {
                            skip += list.size();
                            orderListDatas.addAll(list);
                        }
                        adapter.notifyDataSetChanged();
                        // listview 停止滚动
                        mPullRefreshListView.onRefreshComplete();
                    }

                    @Override
                    public void onFailed(String errMsg) {
                        hideLoading();
                        mPullRefreshListView.onRefreshComplete();
                        ToastHelper.showMsg(OneCardTransactionListActivity.this,errMsg,false);
                    }
                });
    }

    private void reloadConsumeList(){
        // start again from the first page so the list is replaced
        skip = 0;
        prepareConsumeList();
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
        // Back closes the screen directly, even while loading.
        finish();
    }
}
