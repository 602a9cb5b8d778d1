/*
 * Covers the start and main screens under Robolectric: splash, intro, tab switching, the home grid
 * and cards, notices, stored start ads, the web page and its JavaScript bridge, the version update
 * service and the about page. Most tests first register a new user through login, whose static
 * counter gives each a different mobile. Navigation is followed by reading the intent the last
 * screen started and building the next activity from it, and background loads are awaited before
 * asserting. Two tests change Build.VERSION.SDK_INT by reflection and reset it in finally.
 */
package com.lantebex.yssh.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.PullToRefreshListView;
import com.lantebex.app.adapter.AutoScrollViewPagerAdapter;
import com.lantebex.app.entity.HomeAdvEntity;
import com.lantebex.app.helper.SharePreferenceHelper;
import com.lantebex.constant.Constant;
import com.lantebex.weitown.fragment.HomeFragment;
import com.lantebex.weitown.fragment.HomeShopFragment;
import com.lantebex.weitown.ui.HomeAdType4;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Issue 3: start, home, web page, notices, version update, about. */
public class StartAndMainScreenTest extends AppTestBase {
    /**
     * Shared by all tests in the class, so each login call gets the next suffix.
     */
    private static int users;

    /** A new user, registered through the app's AccountService, which leaves it logged in. */
    private static void login() {
        // The counter is padded to four digits: the first call gives 13300030001, the second
        // 13300030002; past 9999 the number gets a digit longer.
        register("1330003" + String.format("%04d", ++users), "住户", "pass123");
        // Registering must leave the app in the logged-in state that the later screens expect.
        assertTrue(SharePreferenceHelper.IsLogin(RuntimeEnvironment.getApplication()));
    }

    private static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Returns null when nothing was started, which tests use to assert that no further screen
        // opened.
        return i == null ? null : i.getComponent().getClassName();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void firstStartShowsTheIntroOnceThenMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Six seconds of main-looper time lets the splash timer fire; on a first start it opens
        // the intro instead of main.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent intro = shadowOf(splash).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        IntroActivity introScreen = Robolectric.buildActivity(IntroActivity.class, intro).setup().get();
        ((ViewPager) introScreen.findViewById(R.id.viewpager)).setCurrentItem(3);
        introScreen.findViewById(R.id.btn_skip).performClick();
        Intent toMain = shadowOf(introScreen).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        // Coarse location is granted before the tabs are switched, since the home and shop
        // fragments ask for it on API 23, as a later test shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        int[] tabs = {R.id.line_tab2, R.id.line_tab3, R.id.line_tab4, R.id.line_tab1};
        int[] pages = {R.id.msg_center_fragment, R.id.surrounding_Fragment, R.id.my_fragment, R.id.home_fragment};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(main.getSupportFragmentManager().findFragmentById(pages[i]).isVisible());
            // witchTagSelected follows the tabs: tab2 gives 1, tab3 2, tab4 3, and the last pass
            // back to tab1 gives 0, hence i + 1 except when i is 3.
            assertEquals(i == 3 ? 0 : i + 1, main.witchTagSelected);
        }
        shadowOf(main).clearNextStartedActivities();

        // With the intro seen, a new splash goes to main on btn_skip, and letting the timer run
        // afterwards starts nothing more, so main opens once.
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.btn_skip).performClick();
        assertEquals(MainActivity.class.getName(), next(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(null, next(splash));
    }

    @Test
    public void homeIsFilledAndItsEntriesOpenNativeScreensOrTheWebPage() {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = main.findViewById(R.id.grid_group);
        LinearLayout cards = main.findViewById(R.id.line_card);
        // The grid, the cards and the notice label fill from separate loads; all three are awaited
        // before any is read.
        await(() -> grid.getAdapter().getCount() == 10 && cards.getChildCount() == 2 && text(main, R.id.revised_notice).length() > 0);
        assertEquals("热门服务", text(main, R.id.most_popular));
        assertEquals("精选推荐", text(main, R.id.revised_notice));
        assertEquals("美食推荐", ((TextView) cards.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        GridView food = cards.getChildAt(0).findViewById(R.id.gridview);
        // The first food item shows its sales count, 销量：120, while the third shows an empty text.
        assertEquals("销量：120", ((TextView) food.getAdapter().getView(0, null, food).findViewById(R.id.tv_salsecount)).getText().toString());
        assertEquals("", ((TextView) food.getAdapter().getView(2, null, food).findViewById(R.id.tv_salsecount)).getText().toString());
        shadowOf(main).clearNextStartedActivities();

        // Grid cells are built through the adapter and their relativeLayout tapped; entry 0 opens
        // the native repair screen.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.relativeLayout).performClick();
        assertEquals(RepairActivity.class.getName(), next(main));
        // Entry 3 opens the web screen, with its title and address as extras.
        grid.getAdapter().getView(3, null, grid).findViewById(R.id.relativeLayout).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingPolicyActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("社区商城", web.getStringExtra("title"));
        assertTrue(web.getStringExtra("addr").startsWith("https://api.example/shopping/index.html?"));
        ViewPager banner = main.findViewById(R.id.view_pager);
        ((AutoScrollViewPagerAdapter) banner.getAdapter()).getView(0, null, banner).findViewById(R.id.img_bg).performClick();
        // The first banner image opens the notice list.
        assertEquals(NoticeListActivity.class.getName(), next(main));
        ((GridView) cards.getChildAt(0).findViewById(R.id.gridview)).performItemClick(null, 1, 1);
        // The second food item passes its business id 501 as bid and its product id as pid=9002 in
        // the address.
        Intent shop = shadowOf(main).getNextStartedActivity();
        assertEquals("501", shop.getStringExtra("bid"));
        assertTrue(shop.getStringExtra("addr").contains("pid=9002"));

        // Entry 7 opens the more menu, which loads two groups; the first entry of its first group
        // opens the points screen.
        grid.getAdapter().getView(7, null, grid).findViewById(R.id.relativeLayout).performClick();
        Intent more = shadowOf(main).getNextStartedActivity();
        MoreMenuActivity moreMenu = Robolectric.buildActivity(MoreMenuActivity.class, more).setup().get();
        LinearLayout groups = moreMenu.findViewById(R.id.linearlayout);
        await(() -> groups.getChildCount() == 2);
        assertEquals("更多", text(moreMenu, R.id.txt_title));
        assertEquals("社区互动", ((TextView) groups.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
        GridView lifeGrid = groups.getChildAt(0).findViewById(R.id.gridview);
        lifeGrid.getAdapter().getView(0, null, lifeGrid).findViewById(R.id.relativeLayout).performClick();
        assertEquals(PointActivity.class.getName(), next(moreMenu));
    }

    @Test
    public void onApi23TheHomeAndShopTabsAskForLocationBeforeLocating() {
        login();
        // held already, so the version check asks for nothing
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The real SDK level is kept so finally can restore it for later tests.
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT 23 makes the app request runtime permissions instead of treating them as held.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            String[] location = {android.Manifest.permission.ACCESS_COARSE_LOCATION};
            ShadowActivity screen = shadowOf(main);
            // The request made during setup is kept so each fragment's own request can be told
            // apart by identity.
            ShadowActivity.PermissionsRequest atStart = screen.getLastRequestedPermission();
            ((HomeShopFragment) main.getSupportFragmentManager().findFragmentById(R.id.msg_center_fragment)).prepareData();
            // prepareData on the shop fragment must add a new request for coarse location alone.
            ShadowActivity.PermissionsRequest shopAsks = screen.getLastRequestedPermission();
            assertNotSame(atStart, shopAsks);
            assertArrayEquals(location, shopAsks.requestedPermissions);
            ((HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.home_fragment)).prepareData(true);
            // The home fragment's prepareData(true) makes a further, separate request for the same
            // permission.
            assertNotSame(shopAsks, screen.getLastRequestedPermission());
            assertArrayEquals(location, screen.getLastRequestedPermission().requestedPermissions);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void reboundAdBlockSizesItsImageOnceAndThenStopsLayingOut() {
        // The ad block is inflated without a parent, so the test drives measuring and layout
        // itself.
        HomeAdType4 ad = (HomeAdType4) LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.home_ad_type4, null);
        HomeAdvEntity block = new HomeAdvEntity();
        block.setAttr(Collections.singletonList(new HomeAdvEntity.Attr()));
        // bindData runs twice on the same block; the image must still be sized just once.
        ad.bindData(block);
        ad.bindData(block);
        View img = ad.findViewById(R.id.img);
        // Two frames of measure, layout and pre-draw at 714 px wide: the first sets the image
        // height, the second must neither change it nor ask for another layout.
        for (int frame = 0; frame < 2; frame++) {
            ad.measure(View.MeasureSpec.makeMeasureSpec(714, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            ad.layout(0, 0, 714, ad.getMeasuredHeight());
            img.getViewTreeObserver().dispatchOnPreDraw();
        }
        // Half of 714 is 357, and 357 scaled by 200/357 gives 200.
        assertEquals(200, img.getLayoutParams().height); // half of 714 wide, at 357:200
        assertFalse(img.isLayoutRequested());
    }

    @Test
    public void noticesListAndOpen() {
        login();
        NoticeListActivity list = Robolectric.buildActivity(NoticeListActivity.class).setup().get();
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.pullToRefershListView1)).getRefreshableView();
        // At least four notices are awaited; position 1 is notice id 1, and position 3 is one that
        // opens the web screen.
        await(() -> lv.getAdapter().getCount() >= 4);
        lv.performItemClick(null, 1, 1);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals("1", detail.getStringExtra("id"));
        NoticeDetailsActivity d = Robolectric.buildActivity(NoticeDetailsActivity.class, detail).setup().get();
        await(() -> text(d, R.id.tv_title).length() > 0);
        assertEquals("停水通知", text(d, R.id.tv_title));
        assertEquals("阳光花园物业", text(d, R.id.tv_publisher));
        // The read count must be a positive integer without a leading zero, e.g. 阅读量：12.
        assertTrue(text(d, R.id.tv_read_count).matches("阅读量：[1-9]\\d*"));
        lv.performItemClick(null, 3, 3);
        Intent web = shadowOf(list).getNextStartedActivity();
        assertEquals(SettingPolicyActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("社区商城上线", web.getStringExtra("title"));
    }

    @Test
    public void storedStartAdsShowInTurnAndOpenOnTap() {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Main fetches and stores the start ads that the splash then reads.
        await(() -> SharePreferenceHelper.getStartAD(main) != null);
        // With INTRO set to 1 the splash later goes on to main, not the intro, as the last
        // assertion checks.
        SharePreferenceHelper.setIntValue(main, SharePreferenceHelper.INTRO, 1);
        shadowOf(main).clearNextStartedActivities();
        ActivityController<SplashActivity> splashScreen = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = splashScreen.get();
        // After one second the first stored ad is shown, and tapping it opens the web screen
        // titled 社区商城开业.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        splash.findViewById(R.id.iv_img).performClick();
        Intent web = shadowOf(splash).getNextStartedActivity();
        assertEquals(SettingPolicyActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("社区商城开业", web.getStringExtra("title"));
        // Five seconds on, the second ad is shown and tapping it opens the coupon screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        splash.findViewById(R.id.iv_img).performClick();
        assertEquals(CouponActivity.class.getName(), next(splash));
        // Six more seconds start nothing; only after stop and restart does the splash move on to
        // main.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(null, next(splash));
        splashScreen.stop().restart();
        assertEquals(MainActivity.class.getName(), next(splash));
    }

    @Test
    public void webPageLoadsAndItsJsBridgePaysJumpsSharesAndUploads() throws Exception {
        login();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SettingPolicyActivity.class)
                .putExtra("addr", "https://api.example/shopping/index.html?").putExtra("title", "社区商城").putExtra("isloading", 0);
        // isloading 0 is passed with the address and title the home grid would send.
        SettingPolicyActivity page = Robolectric.buildActivity(SettingPolicyActivity.class, open).setup().get();
        WebView web = page.findViewById(R.id.webview);
        assertEquals("社区商城", text(page, R.id.txt_title));
        assertEquals("https://api.example/shopping/index.html?", shadowOf(web).getLastLoadedUrl());
        SettingPolicyActivity.JSObject js = (SettingPolicyActivity.JSObject) shadowOf(web).getJavascriptInterface("shopJsObject");
        // payFromHtml starts checkout with the order number and total as extras, here NO1 and 9.5.
        js.payFromHtml("NO1", "水果", 9.5);
        Intent pay = shadowOf(page).getNextStartedActivity();
        assertEquals(CheckoutActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("NO1", pay.getStringExtra("orderno"));
        assertEquals(9.5, pay.getDoubleExtra("totalMoney", 0), 0);
        js.jumpPrototype("com.lantebex.yssh.activity.CouponActivity");
        assertEquals(CouponActivity.class.getName(), next(page));
        // A class name that does not exist gives the 配置有误 toast and starts no screen.
        js.jumpPrototype("com.lantebex.yssh.activity.NoSuchScreen");
        assertEquals("配置有误", ShadowToast.getTextOfLatestToast());
        js.jumpShareSdk();
        // jumpShareSdk starts a chooser whose EXTRA_INTENT carries the share text, which begins
        // with the user's name 住户.
        Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("住户邀请您立刻加入"));

        AtomicReference<Uri[]> picked = new AtomicReference<>();
        // The callback stores the chosen Uri array; row 1 of the dialog it opens is the gallery,
        // started with ACTION_PICK.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, picked::set, null);
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        choices.performItemClick(null, 1, 1);
        Intent pick = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A 40 by 30 PNG in a temp file is returned as the gallery pick; the app must hand back a
        // Uri to a non-empty file.
        File png = File.createTempFile("pic", ".png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertTrue(new File(picked.get()[0].getPath()).length() > 0);

        // API 23 asks for the camera before the photo is taken
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
        try {
            shadowOf(web).getWebChromeClient().onShowFileChooser(web, picked::set, null);
            ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(null, 0, 0);
            // On API 23 the camera row first asks for permissions, with request code 124, rather
            // than opening the camera.
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(page).getNextStartedActivity().getAction());
            assertEquals(124, shadowOf(page).getLastRequestedPermission().requestCode);
        } finally {
            // SDK_INT is reset in finally so a failure here does not leak API 23 into other tests.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    @Test
    public void newerServerVersionOffersTheUpdateAndDownloadsIt() {
        login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Write access and mounted storage let the download be saved on external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Main's startup version check shows the dialog, titled with the server's version 2.0.0.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新版本：2.0.0", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Other services may start first; the loop skips them, and if UpdateVersionService never
        // started, the null start makes it throw.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!start.getComponent().getClassName().equals(UpdateVersionService.class.getName())) {
            start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        UpdateVersionService service = Robolectric.buildService(UpdateVersionService.class, start).create().startCommand(0, 1).get();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 0 ends with the text 下载完成 once the download is done.
        await(() -> "下载完成".equals(shadowOf(shadowOf(nm).getNotification(0)).getContentText()));
        File dir = new File(Environment.getExternalStorageDirectory(), Constant.downloadDir);
        // The saved file must be as long as the apk it was served from.
        assertEquals(new File("stubs/server/static/download/yssh.apk").length(), dir.listFiles()[0].length());
        // The download address is kept in ClientUrlPath, read again for the failing run below.
        assertTrue(SharePreferenceHelper.getStringValue(RuntimeEnvironment.getApplication(), "ClientUrlPath").startsWith("https://api.service.example/"));
        assertTrue(shadowOf(service).isStoppedBySelf());

        // With ClientUrlPath pointing at a missing file, the same start intent with start id 2
        // must report 下载失败 and still stop the service.
        SharePreferenceHelper.setStringValue(RuntimeEnvironment.getApplication(), "ClientUrlPath", "http://api.example/download/gone.apk");
        UpdateVersionService failing = Robolectric.buildService(UpdateVersionService.class, start).create().startCommand(0, 2).get();
        await(() -> "下载失败".equals(shadowOf(shadowOf(nm).getNotification(0)).getContentText()));
        assertTrue(shadowOf(failing).isStoppedBySelf());
    }

    @Test
    public void aboutShowsTheVersionAndCallsTheHotline() {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.line_tab4).performClick();
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.rl_setting).performClick();
        // rl_setting on the fourth tab opens the about screen, which shows version 1.0.
        AboutWeiTownActivity about = Robolectric.buildActivity(AboutWeiTownActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("1.0", text(about, R.id.txt_versionsnum));
        about.findViewById(R.id.txt_tel).performClick();
        Intent call = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // The hotline is dialled, not called, with the number as a tel: Uri.
        assertEquals("tel:400-100-2000", call.getDataString());
    }

    @Test
    public void unknownNoticeIsReported() {
        // No user is logged in here; id 99 matches no notice, so the screen reports 公告不存在 in a
        // toast.
        Robolectric.buildActivity(NoticeDetailsActivity.class,
                new Intent().putExtra("id", "99")).setup().get();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("公告不存在", ShadowToast.getTextOfLatestToast());
    }
}
