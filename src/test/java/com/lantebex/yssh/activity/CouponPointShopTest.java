/*
 * Drives the coupon, points and shop screens against the server, each test using a freshly
 * registered user. `signUp` numbers users in a static counter so every mobile number and nickname
 * is new. `row` forces a layout so a list's child views exist. `text` reads a `TextView` by id,
 * and `list` unwraps a pull-to-refresh list. Expected counts written as `1 + n` add the
 * pull-to-refresh list's header row to its n data rows, and item clicks use position 1 for the
 * first data row for the same reason.
 */
package com.lantebex.yssh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.PullToRefreshListView;
import com.lantebex.app.adapter.CouponAdapter;
import com.lantebex.app.entity.CouponListResp;
import com.lantebex.app.wcf.CouponService;
import com.lantebex.app.wcf.SportService;
import com.lantebex.app.wcf.listener.GetOneRecordListener;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Issue 8: J18 coupons, J19 points, J20 shops. */
public class CouponPointShopTest extends AppTestBase {
    /**
     * Shared by all tests in the class and never reset, so each call gives a distinct number.
     */
    private static int users;

    /** Registers and signs in a fresh user through the app's account service. */
    private static void signUp() {
        ++users;
        // For example, the third call registers mobile "18808000003" with nickname "u3".
        register(String.format("18808%06d", users), "u" + users, "pw123456");
    }

    /** Lays the list out and answers the view of data row i (after any header rows). */
    private static View row(ListView list, int i) {
        // An unlaid-out `ListView` has no children, so it is measured and laid out at 1080×1800
        // first. The child index adds the header rows and subtracts the first visible position.
        // For example, data row 0 under one header with nothing scrolled is child 1.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1800);
        return list.getChildAt(i + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static ListView list(View ptr) {
        return ((PullToRefreshListView) ptr).getRefreshableView();
    }

    @Test
    public void j18CouponsOnOfferTakeMineAndDetail() {
        signUp();
        CouponActivity offers = Robolectric.buildActivity(CouponActivity.class, new Intent().putExtra("title", "优惠券")).setup().get();
        ListView list = list(offers.findViewById(R.id.pullToRefershListView1));
        // Three coupons on offer plus the header row.
        await(() -> list.getCount() == 1 + 3);
        assertEquals("邻里小厨", text(row(list, 0), R.id.tv_title));
        assertEquals("立即领取", text(row(list, 0), R.id.tv_status));
        row(list, 0).findViewById(R.id.tv_get).performClick();
        await(() -> "已领取".equals(text(row(list, 0), R.id.tv_status)));
        // Tapping an already taken coupon must send no request, so the loading indicator stays
        // hidden.
        row(list, 0).findViewById(R.id.tv_get).performClick();
        assertFalse("a taken coupon's row claims nothing", offers.isShowingLoading());

        // A response built locally with only `cur_num` set is drawn straight through the adapter,
        // which must report the coupon as fully claimed.
        CouponListResp gone = new CouponListResp();
        gone.setCur_num(5);
        View goneRow = new CouponAdapter(offers, Arrays.asList(gone)).getView(0, null, list);
        assertEquals("a coupon with none left shows all claimed", "已领取100%", text(goneRow, R.id.tv_already));

        CouponMyActivity mine = Robolectric.buildActivity(CouponMyActivity.class).setup().get();
        ListView my = list(mine.findViewById(R.id.pullToRefershListView1));
        await(() -> my.getCount() == 1 + 1);
        assertEquals("邻里小厨", text(row(my, 0), R.id.tv_title));
        assertEquals("未使用", text(row(my, 0), R.id.tv_status));
        // Position 1 is the first data row, because the header sits at position 0.
        my.performItemClick(row(my, 0), 1, 0);
        Intent open = shadowOf(mine).getNextStartedActivity();
        CouponDetailActivity detail = Robolectric.buildActivity(CouponDetailActivity.class, open).setup().get();
        ListView shops = detail.findViewById(R.id.listview);
        await(() -> shops.getCount() == 1);
        assertEquals("5", ((TextView) detail.findViewById(R.id.tv_money)).getText().toString());
        // The coupon's card number is shown as exactly 12 characters.
        assertEquals(12, ((TextView) detail.findViewById(R.id.tv_card_no)).length());
        assertEquals("邻里小厨", text(row(shops, 0), R.id.tv_title));
        row(shops, 0).findViewById(R.id.tv_use).performClick();
        Intent shop = shadowOf(detail).getNextStartedActivity();
        assertEquals(SettingPolicyActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("501", shop.getStringExtra("bid"));
    }

    @Test
    public void j19PointsTotalAndList() {
        signUp();
        SportService sport = new SportService(RuntimeEnvironment.getApplication());
        AtomicReference<String> r = new AtomicReference<>();
        GetOneRecordListener<String> l = new GetOneRecordListener<String>() {
            @Override public void onFinish(String m) { r.set("ok"); }
            @Override public void onFailed(String m) { r.set(m); }
        };
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // Reports steps for today and yesterday. The first answer is accepted whatever it is,
        // while the second must succeed. The points list then shows +7 and +5, which add up to the
        // total of 12.
        sport.getStepsPoint(3000, day.format(new Date()), l);
        await(() -> r.get() != null);
        r.set(null);
        sport.getStepsPoint(5000, day.format(new Date(System.currentTimeMillis() - 86400000L)), l);
        await(() -> "ok".equals(r.get()));

        PointActivity points = Robolectric.buildActivity(PointActivity.class).setup().get();
        ListView list = points.findViewById(R.id.listview);
        TextView total = points.findViewById(R.id.tv_point_count);
        await(() -> list.getCount() == 2 && "12".equals(total.getText().toString()));
        assertEquals("+7", text(row(list, 0), R.id.tv_point));
        assertEquals("+5", text(row(list, 1), R.id.tv_point));
        // The spending tab has no records, so its list empties and the no-records toast appears.
        points.findViewById(R.id.line_point_out).performClick();
        await(() -> list.getCount() == 0);
        assertEquals("暂时没有记录", ShadowToast.getTextOfLatestToast());

        // Another period on this tab: the income tab then shows that period as the server has it now.
        points.findViewById(R.id.line_selectDate).performClick();
        // After picking the half-year period from the popup, steps are reported for two days ago.
        // Reopening the income tab must then list three records.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_half_year).performClick();
        r.set(null);
        sport.getStepsPoint(4000, day.format(new Date(System.currentTimeMillis() - 2 * 86400000L)), l);
        await(() -> "ok".equals(r.get()));
        points.findViewById(R.id.line_point_in).performClick();
        await(() -> list.getCount() == 3);
    }

    @Test
    public void j20ShopTabListsSortsPagesAndOpensAShop() {
        signUp();
        Application app = RuntimeEnvironment.getApplication();
        // Grants both location permissions and enables GPS so the location client can get a fix,
        // which the shop list waits for.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the home tab's recommended products open their shop
        ViewGroup cards = main.findViewById(R.id.line_card);
        await(() -> cards.getChildCount() > 0);
        GridView recommended = cards.getChildAt(0).findViewById(R.id.gridview);
        // The first recommended product opens shop 501 with an address carrying that bid and a
        // pid.
        recommended.performItemClick(null, 0, 0);
        Intent product = shadowOf(main).getNextStartedActivity();
        assertEquals("501", product.getStringExtra("bid"));
        assertTrue(product.getStringExtra("addr").startsWith("https://api.example/shopping/index.html?bid=501&pid=9001&"));
        main.findViewById(R.id.line_tab2).performClick();
        PullToRefreshListView ptr = main.findViewById(R.id.pullToRefershListView1);
        ListView list = ptr.getRefreshableView();
        // A GPS fix as Android reports it (satellites in its extras); AMap's client reads the GPS provider.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.2745);
        fix.setLongitude(120.1552);
        fix.setAltitude(12);
        fix.setAccuracy(5);
        Bundle extras = new Bundle();
        extras.putInt("satellites", 8);
        fix.setExtras(extras);
        // Each poll advances the clock by one second and resends the fix stamped with the current
        // wall and elapsed times, so the client receives a fresh fix. Polling continues until the
        // header and two shops are listed.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).simulateLocation(fix);
            return list.getCount() == 1 + 2;
        });
        assertEquals("邻里小厨", text(row(list, 0), R.id.tv_title));
        assertEquals("超市", text(row(list, 1), R.id.tv_type));

        // pull up for the next page: nothing beyond the two shops, and none repeated
        ptr.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        ptr.layout(0, 0, 1080, 1800);
        ptr.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 1700, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 500, 100, 0));
        assertTrue(ptr.isRefreshing());
        await(() -> !ptr.isRefreshing());
        assertEquals(1 + 2, list.getCount());

        // The category popup has four entries. Entry 2 filters the list down to a single shop,
        // which opens as shop 502 carrying its title.
        main.findViewById(R.id.li_classify).performClick();
        ListView pop = main.findViewById(R.id.listview_pop);
        assertEquals(4, pop.getCount());
        assertEquals("超市", text(row(pop, 2), R.id.textview));
        pop.performItemClick(row(pop, 2), 2, 0);
        await(() -> list.getCount() == 1 + 1);
        assertEquals("便民超市", text(row(list, 0), R.id.tv_title));
        list.performItemClick(row(list, 0), 1, 0);
        Intent shop = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingPolicyActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("502", shop.getStringExtra("bid"));
        assertEquals("便民超市", shop.getStringExtra("title"));
    }

    @Test
    public void couponTakenTwiceIsRefusedAndSignedOutListsAreRefused() {
        // This test has no session before `signUp`, so the list request is refused with the
        // expired-login toast once loading ends.
        CouponMyActivity out = Robolectric.buildActivity(CouponMyActivity.class).setup().get();
        await(() -> !out.isShowingLoading());
        assertEquals("登录信息已经过期，请重新登录", ShadowToast.getTextOfLatestToast());

        signUp();
        CouponService coupons = new CouponService(RuntimeEnvironment.getApplication());
        AtomicReference<String> r = new AtomicReference<>();
        GetOneRecordListener<String> l = new GetOneRecordListener<String>() {
            @Override public void onFinish(String m) { r.set("ok " + m); }
            @Override public void onFailed(String m) { r.set(m); }
        };
        // Claiming coupon "803" succeeds the first time. The second claim comes back through
        // `onFailed` with the already-claimed message.
        coupons.getCoupon("803", l);
        await(() -> r.get() != null);
        assertEquals("ok 领取成功", r.get());
        r.set(null);
        coupons.getCoupon("803", l);
        await(() -> r.get() != null);
        assertEquals("您已领取过该优惠券", r.get());
    }
}
