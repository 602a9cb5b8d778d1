/*
 * Shows the user's point balance and a list of point records, filtered by one of two record types
 * and a period of 3, 6 or 12 months. onCreate wires the views, then starts the balance request and
 * the first list request (type 2, three months) together, and each answer comes back through a
 * listener callback that updates the views. The two type tabs and the period popup change the type
 * and month fields and call preparePointList, which refills the datas list that PointAdapter
 * displays. Per-type caches let a tab switch skip a request, and the rules button works only after
 * the balance reply has been stored.
 */
package com.lantebex.yssh.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lantebex.app.adapter.PointAdapter;
import com.lantebex.app.entity.PointCountResp;
import com.lantebex.app.entity.PointListResp;
import com.lantebex.app.helper.OutToWebAndNativeHelper;
import com.lantebex.app.helper.ToastHelper;
import com.lantebex.app.wcf.PointService;
import com.lantebex.app.wcf.listener.GetOneRecordListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的积分
 */
public class PointActivity extends BaseActivity implements View.OnClickListener {

    private Button btnBack;
    private ListView listView;
    private Button btnRight;
    private PopupWindow popupWindow;
    private TextView txt_title;

    //顶部积分显示布局
    private LinearLayout line_selectDate;
    private TextView tv_date;
    private ImageView iv_jiantou;
    private ImageView iv_masking;
    private TextView tv_point_count;
    //积分类型选择布局
    private LinearLayout line_point_in;
    private ImageView iv_point_in;
    private LinearLayout line_point_out;
    private ImageView iv_point_out;

    private PointService pointService;
    private PointAdapter adapter;
    private PointCountResp pointCountResp;
    /**
     * Drops a zero fraction and rounds to two decimals, so a balance of 12.0 shows as "12", 12.5
     * as "12.5" and 3.456 as "3.46".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.##");

    /**
     * inDatas and outDatas cache the last non-empty list for each type in the chosen period.
     * Switching tabs reuses a cached list and fetches only when that cache is empty; choosing a
     * period empties both.
     */
    private ArrayList<PointListResp> inDatas = new ArrayList<>();
    private ArrayList<PointListResp> outDatas = new ArrayList<>();
    /**
     * The list instance handed to PointAdapter. Its contents are cleared and refilled but the
     * field is never reassigned, so notifyDataSetChanged always refers to the rows on screen.
     */
    private ArrayList<PointListResp> datas = new ArrayList<>();

    /**
     * 2 is set by the line_point_in tab and fills inDatas; 1 is set by line_point_out and fills
     * outDatas. Starting at 2 makes the first load fill the in cache.
     */
    private int type = 2;
    /**
     * Period sent with each list request, set to 3, 6 or 12 by the popup options; 3 matches the
     * first option.
     */
    private int month = 3;

    /**
     * prepareView must run before the two requests, because their callbacks write to
     * tv_point_count and the adapter.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.point_activity);

        prepareView();
        getPointCount();
        preparePointList();
    }


    private void prepareView() {

        btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);

        btnRight = (Button) findViewById(R.id.btnRight);
        btnRight.setText("规则");
        btnRight.setOnClickListener(this);

        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("我的积分");

        line_selectDate = (LinearLayout) findViewById(R.id.line_selectDate);
        line_selectDate.setOnClickListener(this);
        iv_jiantou = (ImageView) findViewById(R.id.iv_jiantou);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_point_count = (TextView) findViewById(R.id.tv_point_count);
        line_point_in = (LinearLayout) findViewById(R.id.line_point_in);
        line_point_in.setOnClickListener(this);
        iv_point_in = (ImageView) findViewById(R.id.iv_point_in);
        line_point_out = (LinearLayout) findViewById(R.id.line_point_out);
        line_point_out.setOnClickListener(this);
        iv_point_out = (ImageView) findViewById(R.id.iv_point_out);
        iv_masking = (ImageView) findViewById(R.id.iv_masking);

        adapter = new PointAdapter(getApplicationContext(), datas);
        listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {


            }
        });


    }

    /**
     * Reuses one PointService across calls. The callback reads type when the reply arrives, so the
     * rows go into the cache of whichever tab is selected at that moment.
     */
    private void preparePointList() {
        if (pointService == null) {
            pointService = new PointService(getApplicationContext());
        }

        showLoading("加载中...");
        pointService.getPointList(type, month, new GetOneRecordListener<List<PointListResp>>() {
            @Override
            public void onFinish(List<PointListResp> list) {
                hideLoading();

                // Cleared before the size check so an empty reply also empties the visible list.
                datas.clear();

                // A null or empty reply leaves both caches as they were and shows a toast, so the
                // next switch to this tab requests again instead of reusing an empty cache.
                if (list != null && list.size() > 0){

                    if (1 == type) {
                        outDatas.clear();
                        outDatas.addAll(list);
                        datas.addAll(outDatas);
                    } else if (2 == type) {
                        inDatas.clear();
                        inDatas.addAll(list);
                        datas.addAll(inDatas);
                    }

                } else {
                    ToastHelper.showMsg(PointActivity.this, "暂时没有记录", false);
                }
                // Runs on both branches so the adapter redraws after a clear as well as after a
                // fill.
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onFailed(String message) {
                // On failure datas and the caches keep their previous rows.
                hideLoading();

            }
        });

    }

    /**
     * Shares the lazily created PointService with preparePointList, whichever runs first creates
     * it.
     */
    private void getPointCount() {
        if (pointService == null) {
            pointService = new PointService(getApplicationContext());
        }

        pointService.getPointCount(new GetOneRecordListener<PointCountResp>() {
            @Override
            public void onFinish(PointCountResp pointCountResp) {
                hideLoading();

                Log.i("getPointCount", "onFinish ");

                if (pointCountResp != null) {
                    // Kept so the rules button in onClick can read getRules later; until this runs
                    // that button does nothing.
                    PointActivity.this.pointCountResp = pointCountResp;
                    tv_point_count.setText(decimalFormat.format(PointActivity.this.pointCountResp.getPoints()) + "");
                }

            }

            @Override
            public void onFailed(String message) {
                hideLoading();
                Log.i("getPointCount", "Message = " + message);
            }
        });

    }

    /**
     * The popup and its option listeners are built once and reused. Each option sets month, drops
     * both cached lists, closes the popup and reloads the current type.
     */
    private void showPopUp(View v) {

        // Only the first call inflates the view and attaches the option listeners; later calls
        // reuse the same window.
        if (popupWindow == null) {

            View view = LayoutInflater.from(PointActivity.this).inflate(R.layout.point_select_date_view, null);

            TextView tv_three_month = (TextView) view.findViewById(R.id.tv_three_month);
            TextView tv_half_year = (TextView) view.findViewById(R.id.tv_half_year);
            TextView tv_one_year = (TextView) view.findViewById(R.id.tv_one_year);

            tv_three_month.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    month = 3;
                    tv_date.setText("三月内");
                    inDatas.clear();
                    outDatas.clear();
                    // Dismissing triggers the dismiss listener, which hides the mask and resets
                    // the arrow before the reload starts.
                    popupWindow.dismiss();
                    preparePointList();
                }
            });
            tv_half_year.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    month = 6;
                    tv_date.setText("半年内");
                    inDatas.clear();
                    outDatas.clear();
                    popupWindow.dismiss();
                    preparePointList();
                }
            });
            tv_one_year.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    month = 12;
                    tv_date.setText("一年内");
                    inDatas.clear();
                    outDatas.clear();
                    popupWindow.dismiss();
                    preparePointList();
                }
            });

            popupWindow = new PopupWindow(view, 300, 500);
            popupWindow.setFocusable(true);// 设置允许获取焦点
            popupWindow.setOutsideTouchable(true);// 设置允许在外点击消失

            // 监听popupwindow关闭
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    iv_masking.setVisibility(View.GONE);
                    iv_jiantou.setSelected(false);
                }
            });

        }
        // The mask and selected arrow are set here on every show and undone only by the dismiss
        // listener, whether the popup closes through an option or an outside touch.
        popupWindow.showAsDropDown(v);
        iv_masking.setVisibility(View.VISIBLE);
        iv_jiantou.setSelected(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btnBack:
                finish();
                break;

            case R.id.btnRight:

                // A null pointCountResp means the balance request has not succeeded yet, so the
                // tap is ignored.
                if (pointCountResp != null) {
                    OutToWebAndNativeHelper.outToWebView(PointActivity.this, pointCountResp.getRules(), "积分规则", 0,
                            "", 0);
                }
                break;
            case R.id.line_selectDate:
                showPopUp(line_selectDate);
                break;

            case R.id.line_point_in://点击收入

                // The two indicator images swap colours to mark the selected tab; line_point_out
                // does the reverse.
                iv_point_in.setImageResource(R.color.white);
                iv_point_out.setImageResource(R.color.btn_text_blue);

                type = 2;
                // A non-empty cache is shown without a request; an empty cache, including one
                // cleared by a period change, triggers a fetch for type 2.
                if (inDatas.size() > 0) {
                    datas.clear();
                    datas.addAll(inDatas);
                    adapter.notifyDataSetChanged();
                } else {
                    preparePointList();
                }

                break;

            case R.id.line_point_out: //点击消费

                iv_point_in.setImageResource(R.color.btn_text_blue);
                iv_point_out.setImageResource(R.color.white);

                type = 1;
                if (outDatas.size() > 0) {
                    datas.clear();
                    datas.addAll(outDatas);
                    adapter.notifyDataSetChanged();
                } else {
                    preparePointList();
                }

                break;

        }
    }

    /**
     * Closes the screen directly, with no check on a pending load.
     */
    @Override
    void backClicked() {
        finish();
    }
}
