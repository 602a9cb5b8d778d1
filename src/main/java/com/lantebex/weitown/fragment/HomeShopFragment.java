/*
 * Shows a location-based shop list with two filters, a distance radius and an industry category,
 * chosen from a drop-down panel that slides in under the tab bar. prepareData resets the filters,
 * loads the category list, and (after the location permission on API 23 and up) starts a one-shot
 * location fix; a successful fix stores the coordinates and loads the first page. Distance,
 * category, coordinates and the paging offset skip are shared fields that every list request
 * reads. popupViewType records which panel is open and drives onClick, the panel item click,
 * showPopupView and hidePopupView. Pull-down and filter changes reset skip to 0; pull-up keeps it
 * so the next page is appended.
 */
package com.lantebex.weitown.fragment;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshListView;
import com.lantebex.app.adapter.ShopAdapter;
import com.lantebex.app.adapter.ShopPopAdapter;
import com.lantebex.app.entity.IndurstyResp;
import com.lantebex.app.entity.ShopListResp;
import com.lantebex.app.helper.LocationHelper;
import com.lantebex.app.helper.OutToWebAndNativeHelper;
import com.lantebex.app.helper.StatusBarAdapter;
import com.lantebex.app.helper.StatusBarUtil;
import com.lantebex.app.helper.ToastHelper;
import com.lantebex.app.wcf.ShopService;
import com.lantebex.app.wcf.listener.GetOneRecordListener;
import com.lantebex.yssh.activity.R;
import com.pub.devrel.easyPermission.PermissionCallBackM;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeShopFragment extends BaseFragment  implements
        View.OnClickListener, AMapLocationListener {

    private static final String TAG = "HomeShopFragment";

    private View fake_status_bar;

    private LinearLayout li_tab;

    private LinearLayout li_distance;
    private TextView tv_distance;
    private ImageView iv_distance;

    private LinearLayout li_classify;
    private TextView tv_classify;
    private ImageView iv_classify;

    private LinearLayout li_popupview;
    private ImageView iv_masking;
    private ListView listview_pop;

    private ShopPopAdapter popAdapter;

    private ShopAdapter adapter;

    private PullToRefreshListView mPullRefreshListView;
    private ListView listView;

    private TextView mTvTitle;


    private ShopService shopService;


    // 当前选中的距离的位置
    private int currentDistancePosition = 1;
    // 当前距离半径 单位:米
    private String currentDistance = "1000";
    // 当前点击的分类的类型 0:默认，1:距离，2:类型
    private int popupViewType = 0;
    /**
     * Labels for the distance panel, replaced in onCreate by a resource array; row order must
     * match the cases in setCurrentDistance, since a row's position picks the radius.
     */
    private List<String> distanceDatas = new ArrayList<String>();
    /**
     * Category rows for the panel: an "all" entry with id "0" followed by the server list, or
     * empty until that list arrives non-empty.
     */
    private ArrayList<IndurstyResp> classifyDatas = new ArrayList<IndurstyResp>();
    /**
     * Rows currently shown in the panel, refilled from distanceDatas or classifyDatas each time
     * showPopupView runs.
     */
    private ArrayList<Object> popDatas = new ArrayList<Object>();
    /**
     * Shops shown in the main list; cleared when a page is loaded with skip 0 and appended to
     * otherwise.
     */
    private ArrayList<ShopListResp> datas = new ArrayList<ShopListResp>();

    /**
     * Selected category; its industry id is sent with each list request, and "0" is used when it
     * is null.
     */
    private IndurstyResp currentClassify;

    /**
     * Rebuilt on every getLocation call and released in onDestroy.
     */
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    //当前定位的经纬度
    private double longitude = 115.984743;
    private double latitude = 39.728246;

    /**
     * Offset of the next page: the count of shops loaded so far, reset to 0 for a fresh list;
     * limit is the page size sent with it.
     */
    private int skip = 0;
    private int limit = 20;
    private static final int RC_LOCATION_PERM = 123;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");

        // Arrays.asList gives a fixed-size list; it is only read, by addAll in showPopupView.
        distanceDatas = Arrays.asList(getResources().getStringArray(
                R.array.distance_list));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is needed by prapareView before the status bar placeholder can be sized from
        // it.
        View view = inflater.inflate(R.layout.home_coupon_fragment, null);
        prapareView(view);
        StatusBarAdapter.updateStatusHeight(getActivity(), fake_status_bar, null);
        changeBar();
        return view;
    }

    private void changeBar() {
        StatusBarUtil.setTranslucentForImageViewInFragment(getActivity(), 0, null);
        StatusBarUtil.setLightMode(getActivity());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Reapplies the translucent, light status bar each time the fragment is shown again after
        // being hidden.
        if (!hidden) {
            changeBar();
        }
        super.onHiddenChanged(hidden);
    }

    private void prapareView(View view) {

        fake_status_bar = view.findViewById(R.id.fake_status_bar);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);

        li_tab = (LinearLayout) view.findViewById(R.id.li_tab);

        li_distance = (LinearLayout) view.findViewById(R.id.li_distance);
        li_distance.setOnClickListener(this);
        tv_distance = (TextView) view.findViewById(R.id.tv_distance);
        iv_distance = (ImageView) view.findViewById(R.id.iv_distance);

        li_classify = (LinearLayout) view.findViewById(R.id.li_classify);
        li_classify.setOnClickListener(this);
        tv_classify = (TextView) view.findViewById(R.id.tv_classify);
        iv_classify = (ImageView) view.findViewById(R.id.iv_classify);

        li_popupview = (LinearLayout) view.findViewById(R.id.li_popupview);
        iv_masking = (ImageView) view.findViewById(R.id.iv_masking);
        iv_masking.setOnClickListener(this);
        listview_pop = (ListView) view.findViewById(R.id.listview_pop);

        // The adapter keeps popDatas, so showPopupView refills that same list and calls
        // notifyDataSetChanged instead of making a new adapter.
        popAdapter = new ShopPopAdapter(getActivity(), popDatas);

        listview_pop.setAdapter(popAdapter);

        listview_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object object = listview_pop.getItemAtPosition(position);
                // The branch has to be taken before hidePopupView, which resets popupViewType to
                // 0.
                if (popupViewType == 1) {
                    setCurrentDistance(position);
                    tv_distance.setText(object.toString());
                } else if (popupViewType == 2) {
                    currentClassify = (IndurstyResp) object;
                    tv_classify.setText(currentClassify.getName());
                }

                hidePopupView();
                // A filter change starts again from the first page, so the callback clears datas
                // before adding the result.
                skip = 0;
                getShopSortList();
            }
        });
        adapter = new ShopAdapter(getActivity(), datas);

        //PullToRefreshListView
        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pullToRefershListView1);
        // The inner ListView gets the adapter and the item clicks; the wrapper handles the pull
        // gestures.
        listView = mPullRefreshListView.getRefreshableView();

        //下拉刷新和上拉加载监听
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                skip = 0;
                getShopSortList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Pull-up keeps skip, so the request asks for the page after the shops already
                // shown, e.g. offset 20 after one full page of 20.
                getShopSortList();
            }
        });


        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view, null);
        ImageView ivEmpty = (ImageView) emptyView.findViewById(R.id.iv_empty);
        TextView tvEmpty = (TextView) emptyView.findViewById(R.id.tv_empty);
        TextView tvEmpty2 = (TextView) emptyView.findViewById(R.id.tv_empty2);


        ivEmpty.setBackgroundResource(R.drawable.d1_store_empty);
        tvEmpty.setText("没有找到相应的商家~");
        tvEmpty2.setText("换个别的条件试试");
        // Shown by the wrapper while datas is empty, e.g. when a filter matches no shop.
        mPullRefreshListView.setEmptyView(emptyView);


        //listview的adapter和点击事件
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Click positions in this list are one higher than indexes in datas, so position 1
                // opens datas.get(0).
                ShopListResp shopListResp = datas.get(position - 1);
                if (shopListResp != null) {
                    String title = shopListResp.getName();
                    String bid = shopListResp.getBid();
                    OutToWebAndNativeHelper.intentToShopDetail(getActivity(), 1, title, bid, "");

                }

            }
        });

    }


    /**
     * Maps a distance row to the radius in metres sent to the server, e.g. row 2 gives "2000"; any
     * other position stores the index but leaves the previous radius in place.
     */
    private void setCurrentDistance(int position) {
        currentDistancePosition = position;
        switch (position) {
            case 0:
                currentDistance = "500";//500米
                break;
            case 1:
                currentDistance = "1000";//1000米（1公里)
                break;
            case 2:
                currentDistance = "2000";//2000米（2公里)
                break;
            case 3:
                currentDistance = "5000";//5000米（5公里)
                break;

        }
    }

    /**
     * Only starts a request when location services are on; otherwise a toast is shown and the
     * coordinates keep their previous values.
     */
    private void getLocation() {

        if (!LocationHelper.isLocationOpen(getActivity())) {
            ToastHelper.showMsg(getActivity(), "请先开启GPS定位", false);
        } else {
            // A client from an earlier call is released before a new one replaces it.
            if (mLocationClient != null) mLocationClient.onDestroy();
            mLocationClient = new AMapLocationClient(getActivity().getApplicationContext());
            mLocationClient.setLocationListener(this);
            //初始化AMapLocationClientOption对象
            mLocationOption = new AMapLocationClientOption();
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setNeedAddress(false);
            // One-shot mode delivers a single fix to onLocationChanged, which also stops the
            // client.
            mLocationOption.setOnceLocation(true);
            mLocationOption.setWifiActiveScan(true);
            mLocationOption.setMockEnable(false);
            mLocationOption.setInterval(2000);
            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.startLocation();
        }

    }

    public void prepareData() {
        initData();
    }

    /**
     * The defaults here (row 1, "1000") match the field initialisers, so a repeat call puts both
     * filters back to their starting state.
     */
    private void initData() {

        getIndustryList();

        currentDistancePosition = 1;
        currentDistance = "1000";//1000米（1公里)

        // A local "all" entry so requests have id "0" before getIndustryList returns; that
        // callback replaces it with a fresh "all" entry.
        currentClassify = new IndurstyResp();
        currentClassify.setIndustryid("0");
        currentClassify.setName("全部");
        tv_classify.setText("全部");
        tv_distance.setText("1千米");
        if (getActivity() != null) {

             // The runtime request is made from API 23 on; below it location starts at once.
             // If the permission is denied or GPS is off, no list is requested here. The list then
             // loads only on pull-down or on a filter choice, using the fallback coordinates.
             if (Build.VERSION.SDK_INT >= 23) {
                requestPermission(RC_LOCATION_PERM, new String[]{"android.permission.ACCESS_COARSE_LOCATION"}, getString(R.string.rationale_location_contacts), new PermissionCallBackM() {
                    @Override
                    public void onPermissionGrantedM(int requestCode, String... perms) {
                        getLocation();
                    }

                    @Override
                    public void onPermissionDeniedM(int requestCode, String... perms) {
                    }
                });
            } else {
                 getLocation();
             }
        }
        Log.i(TAG, "initDats requestLocationData()");

    }

    private void getIndustryList() {

        // The service is created lazily here or in getShopSortList, whichever runs first, and
        // reused after.
        if (shopService == null) {
            shopService = new ShopService(getActivity());
        }
        shopService.getIndustryList(new GetOneRecordListener<List<IndurstyResp>>() {
            @Override
            public void onFinish(List<IndurstyResp> result) {
                // The list is cleared first, so an empty or null result leaves the category panel
                // with no rows.
                classifyDatas.clear();
                if (result != null && result.size() > 0) {
                    currentClassify = new IndurstyResp();
                    currentClassify.setIndustryid("0");
                    currentClassify.setName("全部");
                    classifyDatas.add(currentClassify);
                    classifyDatas.addAll(result);
                }

            }

            @Override
            public void onFailed(String info) {

            }
        });

    }

    /**
     * 获取店铺排序列表
     */
    private void getShopSortList() {

        // Falls back to "0", the same id as the "all" entry.
        String industryId = "0";
        if (currentClassify != null) {

            industryId = currentClassify.getIndustryid();
        }
        if (shopService == null) {
            shopService = new ShopService(getActivity());
        }
        shopService.getShopSortList(longitude, latitude, industryId, currentDistance, skip, limit,
                new GetOneRecordListener<List<ShopListResp>>() {
                    @Override
                    public void onFinish(List<ShopListResp> result) {
                        // The pull indicator and loading state are ended on both success and
                        // failure so the list can be pulled again.
                        mPullRefreshListView.onRefreshComplete();
                        hideLoading();
                        // skip is still 0 for a fresh load, so old shops are dropped before the
                        // new page is added.
                        if (skip == 0) {
                            datas.clear();
                        }
                        if (result != null && result.size() > 0) {
                            // The offset grows by the number of shops received, e.g. 0 + 20 = 20;
                            // an empty page leaves it unchanged.
                            skip = skip + result.size();
                            datas.addAll(result);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailed(String info) {
                        // On failure datas and skip are kept, so the list still shows what was
                        // loaded and the next pull-up retries the same offset.
                        mPullRefreshListView.onRefreshComplete();
                        hideLoading();
                    }
                });


    }

    @Override
    public void onClick(View v) {
        // popupViewType acts as a toggle: tapping the open tab closes the panel, tapping the other
        // tab closes it and opens the other kind.
        switch (v.getId()) {
            case R.id.iv_masking:
                hidePopupView();
                break;
            case R.id.li_distance:
                if (popupViewType == 0) {
                    popupViewType = 1;
                    showPopupView();
                } else if (popupViewType == 1) {
                    hidePopupView();
                } else {
                    // hidePopupView must run first to reset the current tab's arrow before the
                    // type changes.
                    hidePopupView();
                    popupViewType = 1;
                    showPopupView();
                }
                break;
            case R.id.li_classify:
                if (popupViewType == 0) {
                    popupViewType = 2;
                    showPopupView();
                } else if (popupViewType == 2) {
                    hidePopupView();
                } else {
                    hidePopupView();
                    popupViewType = 2;
                    showPopupView();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 隐藏顶部的popupview
     */
    public void hidePopupView() {

        // The arrow is chosen from the type still set, so it has to be reset before popupViewType
        // is set to 0.
        if (popupViewType == 1) {
            iv_distance.setImageResource(R.drawable.surrounding_arrow_down);
        } else if (popupViewType == 2) {
            iv_classify.setImageResource(R.drawable.surrounding_arrow_down);
        }
        popupViewType = 0;
        iv_masking.setVisibility(View.GONE);

        int hHeight = li_popupview.getHeight();//弹出视图的高度

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // A negative top margin equal to the panel height puts it just above its normal place,
        // e.g. height 300 gives a margin of -300, which is where showPopupView slides it down
        // from.
        params.setMargins(0, 0 - hHeight, 0, 0);

        li_popupview.clearAnimation();
        // The pending animation is cleared first so onAnimationEnd cannot move the panel back to
        // margin 0 after it is hidden.
        li_popupview.setLayoutParams(params);
        li_popupview.setVisibility(View.GONE);

    }

    private void showPopupView() {
        li_popupview.setVisibility(View.VISIBLE);
        // The adapter gets the type and the selection before notifyDataSetChanged so its rows
        // match the new content.
        popDatas.clear();

        popAdapter.setPopupViewType(popupViewType);

        if (popupViewType == 1) {
            popDatas.addAll(distanceDatas);

            popAdapter.setCurrentSelect(currentDistancePosition);
            popAdapter.notifyDataSetChanged();

            iv_distance.setImageResource(R.drawable.surrounding_arrow_up);

        } else if (popupViewType == 2) {
            popDatas.addAll(classifyDatas);

            popAdapter.setCurrentIndurstry(currentClassify);
            popAdapter.notifyDataSetChanged();
            iv_classify.setImageResource(R.drawable.surrounding_arrow_up);

        }

        iv_masking.setVisibility(View.VISIBLE);

        // The panel was made visible above, before its height is read.
        int hHeight = li_popupview.getHeight();//弹出视图的高度

        // Moves the panel down by its own height, from the negative margin set by hidePopupView to
        // its normal place.
        TranslateAnimation anim = new TranslateAnimation(0, 0, 0, hHeight);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                // At the end the slide is replaced by a real zero margin, so the panel stays in
                // place once the animation is cleared.
                params.setMargins(0, 0, 0, 0);

                li_popupview.clearAnimation();
                li_popupview.setLayoutParams(params);
                Log.i(TAG, "onAnimationEnd");
            }
        });
        anim.setDuration(500);
        li_popupview.startAnimation(anim);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The client is null until getLocation has created one.
        if (null != mLocationClient) {
            mLocationClient.onDestroy();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (null != aMapLocation) {

            // Error code 0 is a successful fix; other codes are logged and no list request is
            // made, so the previous coordinates stay.
            if (aMapLocation.getErrorCode() == 0) {
                //定位成功，更新经纬度并刷新列表
                double _latitude = aMapLocation.getLatitude();
                double _longitude = aMapLocation.getLongitude();

                mLocationClient.stopLocation();
                longitude = _longitude;
                latitude = _latitude;
                // A new position means a new list, so paging starts again from the first page.
                skip = 0;

                getShopSortList();


            } else {
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());

            }
        }
    }


}
