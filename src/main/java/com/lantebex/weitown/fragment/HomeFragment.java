/*
 * Builds and refreshes a home screen made of an auto-scrolling banner pager with indicator dots, a
 * five-column menu grid, two horizontal promotion strips and a stack of three-column shop cards,
 * and also takes one location fix. onCreateView only wires each view to an adapter that holds one
 * of the fragment's lists. prepareData then fills those lists from SharePreferenceHelper caches
 * and, when asked, starts location and network requests through AdCustomService. Each network
 * callback re-runs the matching cache loader, and all but the menu request save their result
 * first, so screen content is only ever filled from the cache path. The adapters keep references
 * to the field lists, so the loaders clear and refill those lists in place.
 */
package com.lantebex.weitown.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.lantebex.app.adapter.AutoScrollViewPagerAdapter;
import com.lantebex.app.adapter.GridAdapter;
import com.lantebex.app.adapter.HomeCardListAdapter;
import com.lantebex.app.adapter.HomeMiddleAdapter;
import com.lantebex.app.adapter.HomeMiddleAdapter2;
import com.lantebex.app.entity.Account;
import com.lantebex.app.entity.CardStoreResp;
import com.lantebex.app.entity.HomeADResp;
import com.lantebex.app.entity.HomeCardResp;
import com.lantebex.app.entity.MenuItemEntity;
import com.lantebex.app.helper.LocationHelper;
import com.lantebex.app.helper.OutToWebAndNativeHelper;
import com.lantebex.app.helper.SharePreferenceHelper;
import com.lantebex.app.helper.StatusBarUtil;
import com.lantebex.app.helper.StringUtils;
import com.lantebex.app.helper.ToastHelper;
import com.lantebex.app.wcf.AdCustomService;
import com.lantebex.app.wcf.listener.BtnOnClickListener;
import com.lantebex.app.wcf.listener.GetOneRecordListener;
import com.lantebex.app.wcf.listener.GetTwoRecordListener;
import com.lantebex.horizontallistview.HorizontalListView;
import com.lantebex.weitown.autoscrollviewpager.AutoScrollViewPager;
import com.lantebex.weitown.ui.NoScrollLineGridView;
import com.lantebex.yssh.activity.R;
import com.pub.devrel.easyPermission.EasyPermission;
import com.pub.devrel.easyPermission.PermissionCallBackM;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own AMap location listener; getLocation registers it on each client it creates.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, AMapLocationListener {
    private static final String TAG = "HomeFragment";
    private AutoScrollViewPager autoScrollViewPager;
    private LinearLayout viewGroup;
    /**
     * Banner items, shared by reference with autoScrollViewPagerAdapter; initDot sizes the dot row
     * from this list, one dot per entry.
     */
    private ArrayList<HomeADResp> autoscrollDatas = new ArrayList<>();
    /**
     * Starts empty so onPageSelected loops zero times until initDot has built one ImageView per
     * banner.
     */
    private ImageView[] dots = {};
    private AutoScrollViewPagerAdapter autoScrollViewPagerAdapter;

    private GridAdapter gridAdapter;
    private NoScrollLineGridView grid_group;

    /**
     * Menu entries for the grid, padded by getcacheHomeModule with blank MenuItemEntity objects up
     * to a multiple of five.
     */
    public ArrayList<MenuItemEntity> gridResps = new ArrayList<>();

    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Set true when a banner opens an outside web view; read and changed from outside through the
     * accessor pair at the end of the class.
     */
    private boolean isJumpOutOfAppSharing = false;
    /**
     * Last location, filled by onLocationChanged from a fix, the saved "latlng" preference or
     * fixed default coordinates.
     */
    private double lat, lng;
    private Account account;
    /**
     * Created lazily by whichever fetch method runs first, then reused by the rest.
     */
    private AdCustomService adCustomService;
    TextView mostPopularTextView;
    private HorizontalListView horizontalListView;
    private HomeMiddleAdapter homeMiddleAdapter;
    private ArrayList<HomeADResp> middleDatas = new ArrayList<HomeADResp>();
    TextView mostPopularTextView2;
    private HorizontalListView horizontalListView2;
    private HomeMiddleAdapter2 homeMiddleAdapter2;
    private ArrayList<HomeADResp> middleDatas2 = new ArrayList<HomeADResp>();
    private LinearLayout bootomContainer;
    private ArrayList<CardStoreResp> datas=new ArrayList<>();
    private HomeCardListAdapter adapter;
    private LinearLayout line_card;
    /**
     * Display width in pixels, read once in prepareView and passed to the grid and strip adapters.
     */
    private int screenWidth;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    /**
     * Starts a single high-accuracy fix whose result arrives in onLocationChanged; when the
     * device's location service is off it only shows a toast and creates no client.
     */
    private void getLocation() {
        if (!LocationHelper.isLocationOpen(getActivity())) {
            ToastHelper.showMsg(getActivity(), "请先开启GPS定位", false);
            return;
        }
        // A client from an earlier call is released before a new one replaces it.
        if (mLocationClient != null) mLocationClient.onDestroy();
        mLocationClient = new AMapLocationClient(getActivity().getApplicationContext());
        mLocationClient.setLocationListener(this);
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(false);
        // Once mode asks for a single result, and onLocationChanged also stops the client after a
        // successful fix.
        mLocationOption.setOnceLocation(true);
        mLocationOption.setWifiActiveScan(true);
        // Mock locations are rejected.
        mLocationOption.setMockEnable(false);
        mLocationOption.setInterval(2000);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    /**
     * Root of the inflated layout, kept after onCreateView.
     */
    View view;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only builds views and adapters over the still-empty lists; nothing is shown until
        // prepareData fills them.
        view = inflater.inflate(R.layout.home_fragment, container, false);
        prepareView(view);
        return view;
    }

    /**
     * Makes the status bar translucent over the top image and switches it to light mode for this
     * fragment.
     */
    private void changeBar(){
        StatusBarUtil.setTranslucentForImageViewInFragment(getActivity(), 0, null);
        StatusBarUtil.setLightMode(getActivity());
    }

    /**
     * Reapplies the status bar settings each time the fragment becomes visible again; hiding it
     * changes nothing.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden){
            changeBar();
        }
        super.onHiddenChanged(hidden);
    }

    private static final int RC_CAMERA_PERM = 123;
    private static final int RC_LOCATION_PERM = 124;

    /**
     * Looks up every section's view and binds it to its adapter and click handling; it must run
     * before prepareData, whose loaders use these fields.
     */
    private void prepareView(View view) {
        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        autoScrollViewPager = (AutoScrollViewPager) view.findViewById(R.id.view_pager);
        autoScrollViewPagerAdapter = new AutoScrollViewPagerAdapter(getActivity(), autoscrollDatas);
        // Any banner that leaves for an outside web view marks isJumpOutOfAppSharing; the pid
        // argument is not used.
        autoScrollViewPagerAdapter.setOutWebviewListener(new BtnOnClickListener<String>() {
            @Override
            public void onClick(String pid) {
                isJumpOutOfAppSharing = true;
            }
        });
        autoScrollViewPager.setAdapter(autoScrollViewPagerAdapter);
        autoScrollViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Highlights the dot whose index equals the current item modulo the dot count:
                // with 3 banners and current item 4, 4 % 3 = 1, so dot 1 gets dotn and the others
                // dotc. The ternary keeps the modulo away from zero when there are no dots.
                int len = dots.length;
                for (int i = 0; i < len; i++) {
                    if (i == autoScrollViewPager.getCurrentItem() % (len == 0 ? 1 : len)) {
                        dots[i].setBackgroundResource(R.drawable.dotn);
                    } else {
                        dots[i].setBackgroundResource(R.drawable.dotc);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Pages advance every 5000 ms, pause while touched and wrap from the last banner to the
        // first; getcacheBulltin later replaces the duration factor set here with one based on the
        // banner count.
        autoScrollViewPager.setInterval(5000);
        autoScrollViewPager.startAutoScroll();
        autoScrollViewPager.setCurrentItem(0);
        autoScrollViewPager.setStopScrollWhenTouch(true);
        autoScrollViewPager.setCycle(true);
        autoScrollViewPager.setSlideBorderMode(AutoScrollViewPager.SLIDE_BORDER_MODE_CYCLE);
        autoScrollViewPager.setBorderAnimation(false);
        autoScrollViewPager.setScrollDurationFactor(4);
        autoScrollViewPager.setOffscreenPageLimit(4);


        gridAdapter = new GridAdapter(getActivity(), gridResps, screenWidth);
        // The callback text is parsed as JSON and its "bid" read; malformed text or a missing key
        // throws JSONException, which is only printed.
        gridAdapter.setActionType3Listener(new BtnOnClickListener<String>() {
            @Override
            public void onClick(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String bid = jsonObject.getString("bid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        grid_group = (NoScrollLineGridView) view.findViewById(R.id.grid_group);
        grid_group.setAdapter(gridAdapter);
        viewGroup = (LinearLayout) view.findViewById(R.id.viewGroup);

        mostPopularTextView = (TextView) view.findViewById(R.id.most_popular);
        homeMiddleAdapter = new HomeMiddleAdapter(getActivity(), middleDatas, screenWidth);
        horizontalListView = (HorizontalListView) view.findViewById(R.id.middle_horizontal);
        horizontalListView.setAdapter(homeMiddleAdapter);
        // Clicks on the first strip: actiontype "0" and "4" open the entity's outer URL in a web
        // view, "1" opens a native screen named by getAndroid(), and any other value, including
        // "2" and "3", does nothing. The position indexes middleDatas directly, so that list must
        // match the adapter's contents.
        horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                HomeADResp entity = middleDatas.get(i);
                if (entity != null) {
                    if ("0".equals(entity.getActiontype())) {
                        OutToWebAndNativeHelper.outToWebView(getActivity(), entity.getOuterurl(), entity.getTitle(), 0, "", 0);
                    } else if ("1".equals(entity.getActiontype())) {//原生
                        OutToWebAndNativeHelper.outToNativeActivity(getActivity(), entity.getTitle(), entity.getAndroid());
                    } else if ("2".equals(entity.getActiontype())) {//一键分享,暂时不用

                    } else if ("3".equals(entity.getActiontype())) {//模板消息

                    } else if ("4".equals(entity.getActiontype())) {//外链
                        OutToWebAndNativeHelper.outToWebView(getActivity(), entity.getOuterurl(), entity.getTitle(), 0, "", 0);
                    }
                }
            }
        });
        mostPopularTextView2 = (TextView) view.findViewById(R.id.revised_notice);
        homeMiddleAdapter2 = new HomeMiddleAdapter2(getActivity(), middleDatas2, screenWidth);
        horizontalListView2 = (HorizontalListView) view.findViewById(R.id.middle_horizontal2);
        horizontalListView2.setAdapter(homeMiddleAdapter2);
        // Same dispatch as the first strip, but against middleDatas2.
        horizontalListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                HomeADResp entity = middleDatas2.get(i);
                if (entity != null) {
                    if ("0".equals(entity.getActiontype())) {
                        OutToWebAndNativeHelper.outToWebView(getActivity(), entity.getOuterurl(), entity.getTitle(), 0, "", 0);
                    } else if ("1".equals(entity.getActiontype())) {//原生
                        OutToWebAndNativeHelper.outToNativeActivity(getActivity(), entity.getTitle(), entity.getAndroid());
                    } else if ("2".equals(entity.getActiontype())) {//一键分享,暂时不用

                    } else if ("3".equals(entity.getActiontype())) {//模板消息

                    } else if ("4".equals(entity.getActiontype())) {//外链
                        OutToWebAndNativeHelper.outToWebView(getActivity(), entity.getOuterurl(), entity.getTitle(), 0, "", 0);
                    }
                }
            }
        });
        // Wraps the second strip; getCacheMiddle2 shows it only when that strip has items.
        bootomContainer = (LinearLayout) view.findViewById(R.id.bottom_container);

        // Receives one card view per recommended group from getCacheShopRecommend.
        line_card=(LinearLayout) view.findViewById(R.id.line_card);
    }


    /**
     * Rebuilds the indicator row from scratch, one ImageView per banner, marking the dot for the
     * pager's current item the same way onPageSelected does. It runs after the pager adapter is
     * reset, so the dot count follows autoscrollDatas.
     */
    private void initDot() {
        viewGroup.removeAllViews();
        int size = autoscrollDatas.size();
        dots = new ImageView[size];
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are in pixels: 4 left and right, 3 top and bottom.
        layoutParams.setMargins(4, 3, 4, 3);
        for (int i = 0; i < size; i++) {
            ImageView iv = new ImageView(getActivity());
            iv.setLayoutParams(layoutParams);
            int len = autoscrollDatas.size();
            int currentItem = autoScrollViewPager.getCurrentItem();
            if (i == currentItem % (len == 0 ? 1 : len)) {
                iv.setBackgroundResource(R.drawable.dotn);
            } else {
                iv.setBackgroundResource(R.drawable.dotc);
            }
            dots[i] = iv;
            viewGroup.addView(dots[i]);
        }
    }

    /**
     * Returns without touching the views when the fragment is detached or no account is saved. It
     * first renders every section from cache so stored content shows at once; only when
     * getLocation is true does it also request a location fix and refresh all five sections from
     * the network, each refresh re-rendering its section when it arrives.
     */
    public void prepareData(boolean getLocation) {
        if (getActivity() == null) return;
        account = SharePreferenceHelper.GetAccount(getActivity());
        if (account == null) return;
        getcacheHomeModule();
        getcacheBulltin();
        getCacheMiddle();
        getCacheMiddle2();
        getCacheShopRecommend();
        if (getLocation) {
            // The permission is checked first from API 23 on, where runtime permissions apply;
            // below 23 location starts directly. The permission callbacks take no action, so
            // granting it here does not start location in this call.
            if (Build.VERSION.SDK_INT >= 23) {
                if (EasyPermission.hasPermissions(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    getLocation();
                } else {
                    requestPermission(RC_LOCATION_PERM, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION},
                            getString(R.string.rationale_location_contacts), new PermissionCallBackM() {

                                @Override
                                public void onPermissionGrantedM(int requestCode, String... perms) {
                                }

                                @Override
                                public void onPermissionDeniedM(int requestCode, String... perms) {
                                }
                            });
                }
            } else {
                getLocation();
            }

            // These requests run whether or not location permission was granted, and their results
            // arrive asynchronously through the cache loaders.
            getHomeModule();
            getAllBulltin();
            getMainMiddle();
            getMainMiddle2();
            getShopRecommend();
        }
    }


    /**
     * Sets the view's height to fit all its rows so it does not scroll inside the page. Only the
     * first item is measured, with measure spec 0 (unspecified), and every row is assumed to share
     * its height. An empty or missing adapter collapses the view to height 0.
     */
    private void setAbsListViewHeightBasedOnChildren(AbsListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null || listAdapter.getCount() <= 0) {
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = 0;
            listView.setLayoutParams(params);
            return;
        }
        int totalHeight = 0;
        int desiredWidth = 0;
        int numRows = listAdapter.getCount();
        View listItem = listAdapter.getView(0, null, listView);
        listItem.measure(desiredWidth, 0);
        if (listView instanceof ListView) {
            // A list uses one row per item, so 4 items of 50 px give 200 px.
            totalHeight = listItem.getMeasuredHeight() * numRows;
        } else if (listView instanceof GridView) {//5列九宫格
            int height = listItem.getMeasuredHeight();
            // The grid has five columns, so rows are (count - 1) / 5 + 1: 10 items give 9 / 5 + 1
            // = 2 rows, 11 items give 3.
            totalHeight = height * (((numRows - 1) / 5) + 1);
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        listView.setLayoutParams(params);
    }

    /**
     * Reloads the menu grid from the cache. When the cache returns null, the list is left empty
     * and the grid is neither re-notified nor resized.
     */
    private void getcacheHomeModule() {
        gridResps.clear();
        List<MenuItemEntity> datas = SharePreferenceHelper.getHomeModule(getActivity());
        if (datas != null) {
            gridResps.addAll(datas);
            // Pads with blank entries to fill the last row: 7 items give 7 % 5 = 2, so 3 blanks
            // are added for 10 cells in two rows; 10 items get none.
            if (gridResps.size() % 5 != 0) {
                int blankCount = 5 - gridResps.size() % 5;
                for (int i = 0; i < blankCount; i++) {
                    MenuItemEntity m = new MenuItemEntity();
                    gridResps.add(m);
                }
            }
            gridAdapter.notifyDataSetChanged();
            setAbsListViewHeightBasedOnChildren(grid_group);
        }
    }

    /**
     * Reloads banners from the cache; an empty or missing cache leaves the pager with no pages and
     * no dots.
     */
    private void getcacheBulltin() {
        autoscrollDatas.clear();
        List<HomeADResp> datas = SharePreferenceHelper.GetAllBulltin(getActivity());
        if (datas != null && datas.size() > 0) {
            autoscrollDatas.addAll(datas);
        }
        // The duration factor is one less than the banner count, with a floor of 1: 4 banners give
        // 3, while 0, 1 or 2 banners give 1.
        int len = autoscrollDatas.size() > 1 ? autoscrollDatas.size() - 1 : 1;
        autoScrollViewPager.setScrollDurationFactor(len);
        // Setting the adapter again makes the pager rebuild its pages for the new list before the
        // dots are rebuilt to match.
        autoScrollViewPager.setAdapter(autoScrollViewPagerAdapter);
        autoScrollViewPagerAdapter.notifyDataSetChanged();
        initDot();
    }

    /**
     * Reloads the first strip from cache; its heading comes from the first item's tempTitle and is
     * left unchanged when the list is empty.
     */
    private void getCacheMiddle() {
        middleDatas.clear();
        List<HomeADResp> datas = SharePreferenceHelper.getMainMiddle(getActivity());
        if (datas != null) {
            middleDatas.addAll(datas);
            if (datas.size() > 0) {
                mostPopularTextView.setText(datas.get(0).getTempTitle());
            }
        }
        homeMiddleAdapter.notifyDataSetChanged();
    }
    /**
     * Same as getCacheMiddle for the second strip, but also hides the whole bottom container when
     * the cache is null or empty.
     */
    private void getCacheMiddle2() {
        middleDatas2.clear();
        List<HomeADResp> datas = SharePreferenceHelper.getMainMiddle2(getActivity());
        if (datas != null) {
            middleDatas2.addAll(datas);
            if (datas.size() > 0) {
                bootomContainer.setVisibility(View.VISIBLE);
                mostPopularTextView2.setText(datas.get(0).getTempTitle());
            }else{
                bootomContainer.setVisibility(View.GONE);
            }
        }else{
            bootomContainer.setVisibility(View.GONE);
        }
        homeMiddleAdapter2.notifyDataSetChanged();
    }

    /**
     * Drops every existing card view and inflates one titled grid per cached HomeCardResp, so
     * repeated calls replace the cards rather than append to them.
     */
    private void getCacheShopRecommend(){
        line_card.removeAllViews();
        List<HomeCardResp> datas = SharePreferenceHelper.getRecommendCard(getActivity());
        if (datas !=null&&datas.size()>0){
            for (int i = 0; i < datas.size(); i++) {
                HomeCardResp entity=datas.get(i);
                View view=getGridView(entity.getName(),entity.getProductions());
                line_card.addView(view);
            }
        }
    }

    /**
     * Fetches the menu only for an account with a non-empty cid. On success the grid is reloaded
     * from the cache, not from resp; failures are only logged.
     */
    private void getHomeModule() {
        String cid = "";
        if (account != null) {
            cid = account.getCid();
        }
        if (StringUtils.isEmpty(cid)) return;
        if (adCustomService == null) {
            adCustomService = new AdCustomService(getActivity());
        }
        adCustomService.getHomeModule(cid, new GetOneRecordListener<List<MenuItemEntity>>() {
            @Override
            public void onFinish(List<MenuItemEntity> resp) {
                getcacheHomeModule();
            }

            @Override
            public void onFailed(String errorMsg) {
                Log.e(TAG, errorMsg);
            }
        });
    }

    private void getAllBulltin() {
        if (adCustomService == null) {
            adCustomService = new AdCustomService(getActivity());
        }
        // The first argument picks the slot: "maintop" feeds the banners, while getMainMiddle and
        // getMainMiddle2 pass "mainmiddle" and "bottomplaceholder" for the two strips; the other
        // arguments are the same in all three. The result is cached first and then re-read, so the
        // cache and the screen show the same data.
        adCustomService.getAllBulltin("maintop", "0", "10", new GetTwoRecordListener<List<HomeADResp>, Integer>() {
            @Override
            public void onFinish(List<HomeADResp> resp, Integer total) {
                SharePreferenceHelper.saveAllBulltin(getActivity(), resp);
                getcacheBulltin();
            }

            @Override
            public void onFailed(String errorMsg) {
                Log.e(TAG, errorMsg);
            }
        });
    }

    private void getMainMiddle() {
        if (adCustomService == null) {
            adCustomService = new AdCustomService(getActivity());
        }
        // The total is only logged; the list itself is cached and re-read by getCacheMiddle.
        adCustomService.getAllBulltin("mainmiddle", "0", "10", new GetTwoRecordListener<List<HomeADResp>, Integer>() {
            @Override
            public void onFinish(List<HomeADResp> resp, Integer total) {
                Log.i("getAllBulltin","total = " + total);
                SharePreferenceHelper.saveMainMiddle(getActivity(), resp);
                getCacheMiddle();
            }

            @Override
            public void onFailed(String errorMsg) {
                Log.e(TAG, errorMsg);
            }
        });
    }

    private void getMainMiddle2() {
        if (adCustomService == null) {
            adCustomService = new AdCustomService(getActivity());
        }
        // Feeds the second strip, and through getCacheMiddle2 also the bottom container's
        // visibility.
        adCustomService.getAllBulltin("bottomplaceholder", "0", "10", new GetTwoRecordListener<List<HomeADResp>, Integer>() {
            @Override
            public void onFinish(List<HomeADResp> resp, Integer total) {
                Log.i("getAllBulltin","total = " + total);
                SharePreferenceHelper.saveMainMiddle2(getActivity(), resp);
                getCacheMiddle2();
            }

            @Override
            public void onFailed(String errorMsg) {
                Log.e(TAG, errorMsg);
            }
        });
    }

    private void getShopRecommend() {
        if (adCustomService == null) {
            adCustomService = new AdCustomService(getActivity());
        }
        // Success replaces the cached card groups and rebuilds every card; failure keeps the cards
        // already shown.
        adCustomService.getRecommendShop( new GetOneRecordListener<List<HomeCardResp>>() {
            @Override
            public void onFinish(List<HomeCardResp> resp) {
                SharePreferenceHelper.saveRecommendCard(getActivity(),resp);
                getCacheShopRecommend();
            }

            @Override
            public void onFailed(String errorMsg) {
                Log.e(TAG, errorMsg);
            }
        });
    }

    /**
     * Builds one card: a title and a three-column grid of shops sized to fit all its rows. The
     * passed list is padded in place and is the same list the click handler reads, so positions
     * stay aligned with the adapter.
     */
    private View getGridView(String title, final List<CardStoreResp> datas) {
        if (datas != null && datas.size() > 0) {
            if (datas.size() % 3 != 0) {
                int size = datas.size();
                // size is taken before adding, so the bound stays fixed while blanks are appended:
                // 4 shops give 3 - 1 = 2 blanks for 6 cells, and 6 shops get none. A null or empty
                // list is left as is.
                for (int i = 0; i < 3 - size % 3; i++) {
                    datas.add(new CardStoreResp());
                }
            }
        }
        // Inflated without a parent; the view gets its layout params when line_card adds it.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.home_cardlist_item, null);
        TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
        tv_title.setText(title);
        HomeCardListAdapter cardListAdapter = new HomeCardListAdapter(getActivity(), datas);
        GridView gridView = (GridView) v.findViewById(R.id.gridview);
        gridView.setAdapter(cardListAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                CardStoreResp entity = datas.get(i);
                // Only entries with a non-empty pid open the shop detail screen; clicks on cells
                // without one do nothing.
                if (entity != null && StringUtils.isNotEmpty(entity.getPid())) {
                    String shopname = entity.getTitle();
                    String bid = entity.getBid();
                    String pid = entity.getPid();
                    OutToWebAndNativeHelper.intentToShopDetail(getActivity(), 1, shopname, bid, pid);
                }
            }
        });
        setHomeCardViewHeight(gridView);
        return v;
    }


    /**
     * Works like setAbsListViewHeightBasedOnChildren for a three-column grid: 7 cells give 6 / 3 +
     * 1 = 3 rows times the first cell's measured height. Unlike that method, an empty adapter
     * leaves the height unchanged.
     */
    private void setHomeCardViewHeight(AbsListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null || listAdapter.getCount() <= 0) {
            return;
        }
        int numRows = listAdapter.getCount();
        View listItem = listAdapter.getView(0, null, listView);
        int desiredWidth = 0;
        listItem.measure(desiredWidth, 0);
        int height = listItem.getMeasuredHeight();
        int totalHeight = height * (((numRows - 1) / 3) + 1);
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        listView.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Resumes the banner scrolling that onPause stopped.
     */
    @Override
    public void onResume() {
        super.onResume();
        autoScrollViewPager.startAutoScroll();
    }

    @Override
    public void onPause() {
        super.onPause();
        autoScrollViewPager.stopAutoScroll();
    }


    /**
     * Releases the location client if getLocation created one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mLocationClient) {
            mLocationClient.onDestroy();
        }
    }

    /**
     * On success, meaning error code 0, it stops the client and keeps the fix; other codes are
     * only logged.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            Log.e("onLocationChanged", "" + amapLocation.toString());
            if (amapLocation.getErrorCode() == 0) {
                mLocationClient.stopLocation();
                lat = amapLocation.getLatitude();
                lng = amapLocation.getLongitude();
                // A fix of exactly 0,0 is replaced by the saved "latlng" preference, stored as
                // latitude and longitude joined by "_": "31.2_121.4" gives 31.2 and 121.4. If that
                // value is missing or does not split into two parts, fixed default coordinates are
                // used. The chosen pair is then saved back, so a later 0,0 fix reuses it.
                if (lat == 0 && lng == 0) {
                    String latlng = SharePreferenceHelper.getStringValue(getActivity(), "latlng");
                    if (StringUtils.isNotEmpty(latlng)) {
                        String[] datas = latlng.split("_");
                        if (datas != null && datas.length == 2) {
                            lat = Double.parseDouble(datas[0]);
                            lng = Double.parseDouble(datas[1]);
                        } else {

                            lat = 39.90960456049752;
                            lng = 116.3972282409668;
                        }
                    } else {

                        lat = 39.90960456049752;
                        lng = 116.3972282409668;
                    }
                }
                SharePreferenceHelper.setStringValue(getActivity(), "latlng", lat + "_" + lng);
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }

    /**
     * Exposes the flag set by the banner callback; setJumpOutOfAppSharing sets or clears it.
     */
    public boolean isJumpOutOfAppSharing() {
        return isJumpOutOfAppSharing;
    }

    public void setJumpOutOfAppSharing(boolean jumpOutOfAppSharing) {
        isJumpOutOfAppSharing = jumpOutOfAppSharing;
    }
}
