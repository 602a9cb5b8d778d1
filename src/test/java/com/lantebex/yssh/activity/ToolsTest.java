/*
 * Robolectric tests for four device-side features. One picks a friend from the phone's contacts,
 * sorted and indexed by pinyin initial. One shows a shop on the map and hands navigation to
 * another app. One turns a scanned code into either a text screen or a payment. The last covers an
 * HTTP server inside the app that opens an installed partner app on request. Contacts come from a
 * faked provider cursor, screens are built one at a time and chained by reading each started
 * intent off the shadow, and results go back to the caller through receiveResult.
 */
package com.lantebex.yssh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.ender.android.stickylistheaders.SideBar;
import com.lantebex.app.entity.ContactPerson;
import com.zxing.activity.CaptureActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** J22 scan, J24 friend from contacts, J25 location on the map, J28 local server for partner apps. */
public class ToolsTest extends AppTestBase {

    /**
     * Shared by every test here: the shadowed package manager, permissions and started-activity
     * queue all hang off this application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The phone's contact list as the contacts provider answers it: name, number per row. */
    private void contacts(final String... rows) {
        // Any query on Phone.CONTENT_URI gets this cursor, whatever projection or selection the
        // screen asks for.
        shadowOf(app.getContentResolver()).setCursor(Phone.CONTENT_URI, new BaseCursor() {
            int at = -1;

            @Override
            public boolean moveToNext() {
                // The strings are name/number pairs, so 26 strings give 13 rows: the call returns
                // true while at is 0 to 12. With no strings, the first call already returns false.
                return ++at < rows.length / 2;
            }

            @Override
            public String getString(int column) {
                // Column 0 reads the row's name and column 1 its number. The screen must therefore
                // project the name first and the number second; a higher column would read into
                // the next row.
                return rows[at * 2 + column];
            }

            @Override
            public void close() {
            }
        });
    }

    @Test
    public void friendFromContactsInPinyinOrder() {
        // Thirteen contacts: one Latin name, eleven Chinese names, a number written with a dash
        // and a space, and an entry named 110 with no letter.
        contacts("张三", "13800000001", "李四", "138-0000 0002", "王五", "13800000003", "赵六", "13800000004",
                "Alice", "13800000005", "陈七", "13800000006", "刘八", "13800000007", "孙九", "13800000008",
                "周十", "13800000009", "吴一", "13800000010", "郑二", "13800000011", "何三", "13800000012", "110", "110");
        SelectFriendFromContactsActivity screen = Robolectric.buildActivity(SelectFriendFromContactsActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.import_new_member_contacts_lists);
        // Loading is asynchronous. The wait ends only once the adapter holds all 13 rows and the
        // list has laid out children, so that the scroll checks below have something to measure.
        await(() -> list.getAdapter().getCount() == 13 && list.getChildCount() > 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 13; i++) {
            names.add(((ContactPerson) list.getAdapter().getItem(i)).getName());
        }
        // Latin and Chinese names share one alphabetic order, by pinyin for the Chinese ones, and
        // the entry starting with a digit goes last.
        assertEquals(Arrays.asList("Alice", "陈七", "何三", "李四", "刘八", "孙九", "王五", "吴一", "张三", "赵六", "郑二", "周十", "110"), names);

        SideBar bar = screen.findViewById(R.id.sidrbar);
        // A touch at 11.5/length of the bar's height lands in the middle of the entry at index 11.
        float y = bar.getHeight() * 11.5f / SideBar.LETTERS.length; // "L"
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
        // Position 3 is 李四, the first name under that letter, so the touch scrolls the list to the
        // start of its section.
        await(() -> list.getFirstVisiblePosition() == 3);
        assertEquals("L", ((TextView) screen.findViewById(R.id.dialog)).getText().toString());

        // Clicking position 3 returns 李四's number with the dash and space stripped: 138-0000 0002
        // becomes 13800000002.
        list.performItemClick(list.getChildAt(0), 3, 3);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("13800000002", shadowOf(screen).getResultIntent().getStringExtra("tel"));
    }

    @Test
    public void emptyContactListSaysSo() {
        contacts();
        Robolectric.buildActivity(SelectFriendFromContactsActivity.class).setup();
        await(() -> "通讯录中没有联系人".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void mapShowsThePlaceAndOpensNavigation() {
        // With the permission granted and GPS enabled, the screen's location path proceeds without
        // asking.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Intent open = new Intent(app, ChooseLoactionActivity.class).putExtra("Lat", 30.2741).putExtra("Lon", 120.1551)
                .putExtra("shop", "邻里小厨").putExtra("address", "阳光花园南门1号");
        ChooseLoactionActivity screen = Robolectric.buildActivity(ChooseLoactionActivity.class, open).setup().get();
        screen.onMapLoaded(); // the map SDK calls this once AMap's tile servers answer; none are reachable here
        List<Marker> markers = ((MapView) screen.findViewById(R.id.bmapsView)).getMap().getMapScreenMarkers();
        assertEquals(1, markers.size());
        assertEquals("邻里小厨\n阳光花园南门1号", markers.get(0).getSnippet());
        // The marker sits about 0.006 degrees south and 0.0065 west of the Lat/Lon extras, so the
        // screen shifts the coordinates before placing it. The navigation intent below still
        // carries the unshifted ones.
        assertEquals(30.2681, markers.get(0).getPosition().latitude, 0.001);
        assertEquals(120.1486, markers.get(0).getPosition().longitude, 0.001);
        AMapLocation fix = new AMapLocation(LocationManager.GPS_PROVIDER); // what the started location client reports
        fix.setLatitude(30.2701);
        fix.setLongitude(120.1502);
        screen.onLocationChanged(fix);
        assertEquals(30.2701, ((MapView) screen.findViewById(R.id.bmapsView)).getMap().getMyLocation().getLatitude(), 0.0001);
        // The button hands off to any map app through ACTION_VIEW. The geo URI uses the original
        // extras and the address as its query.
        screen.findViewById(R.id.btnLocation).performClick();
        Intent nav = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, nav.getAction());
        assertEquals("geo:30.2741,120.1551?q=阳光花园南门1号", nav.getData().toString());

        // API 23 asks for location before locating
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Forcing SDK_INT to 23 takes the runtime-permission branch. The finally puts 35 back so
        // that later tests do not run under the forced value.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
        try {
            screen.activate(null);
            // Robolectric records a permission request as a started activity with this action.
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(screen).getNextStartedActivity().getAction());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    @Test
    public void scanShowsTextOrStartsQrPay() {
        register("13900009101", "user13900009101", "secret1");
        // With the camera already allowed, the QR tab goes straight to the scanner without asking.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.findViewById(R.id.img_tab_qr).performClick();
        Intent scan = shadowOf(main).getNextStartedActivity();
        // The decoded content is supplied as the bid extra. Only create() is run, which is enough
        // for the capture screen to act on it.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class,
                new Intent(scan).putExtra("bid", "http://qrcard.example/C/42")).create().get();
        Intent shown = shadowOf(capture).getNextStartedActivity();
        ScanResultActivity result = Robolectric.buildActivity(ScanResultActivity.class, shown).setup().get();
        assertEquals("http://qrcard.example/C/42", ((TextView) result.findViewById(R.id.tv_result)).getText().toString());
        // A URL has already been shown on its own screen, so handing its result back to main must
        // not open a dialog.
        shadowOf(main).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertNull(ShadowDialog.getLatestDialog());

        main.findViewById(R.id.img_tab_qr).performClick();
        scan = shadowOf(main).getNextStartedActivity();
        // A bare number such as 501 instead makes main ask for an amount when the result comes
        // back.
        capture = Robolectric.buildActivity(CaptureActivity.class, new Intent(scan).putExtra("bid", "501")).create().get();
        shadowOf(main).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        // A lone decimal point is rejected with the same toast as an empty field.
        ShadowDialog.getLatestDialog().<EditText>findViewById(R.id.et_input_money).setText(".");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().<EditText>findViewById(R.id.et_input_money).setText("12.5");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        // A valid amount starts checkout. The amount passes as a double, and the order number is
        // non-empty.
        Intent pay = started(main, CheckoutActivity.class);
        assertEquals(12.5, pay.getDoubleExtra("totalMoney", 0), 0);
        assertTrue(pay.getStringExtra("orderno").length() > 0);
    }

    // J22: the camera refused for good leads to the app's settings; allowed there, the scanner opens on the way back.
    @Test
    public void scanOpensOnceTheCameraIsAllowedInSettings() {
        register("13900009102", "user13900009102", "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.img_tab_qr).performClick();
        // Feeds main a denial for its camera request; a positive click on the dialog that follows
        // leads to the settings page.
        main.onRequestPermissionsResult(MainActivity.RC_CAMERA_PERM, new String[] {Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_DENIED});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings;
        // Other starts may come before the settings intent, so they are skipped until the settings
        // intent appears.
        do {
            settings = shadowOf(main).getNextStartedActivity();
        } while (!Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(settings.getAction()));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Settings returns no result, so RESULT_CANCELED is what main sees. It re-checks the
        // permission, now granted, and opens the scanner.
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(CaptureActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The next screen of this class that the activity starts, once an answer has arrived (other starts are passed over). */
    static Intent started(Activity from, Class<?> screen) {
        AtomicReference<Intent> found = new AtomicReference<>();
        await(() -> {
            // Each poll drains every queued start. When several match, the last one drained wins,
            // and starts of other classes are dropped for good.
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) found.set(i);
            }
            return found.get() != null;
        });
        return found.get();
    }

    private static String get(String query) throws Exception {
        // Plain GET against the app's own server on loopback; the whole body is decoded as UTF-8.
        // An error status surfaces as an IOException from openStream.
        try (InputStream in = new URL("http://127.0.0.1:" + StarLifeApplication.HTTP_SERVER_PORT + "/?" + query).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void localServerOpensAnInstalledPartnerApp() throws Exception {
        ComponentName partner = new ComponentName("com.lantebex.hm.activity", "com.lantebex.hm.activity.StartActivity");
        // Registers a partner activity with a MAIN/LAUNCHER filter so that a launch intent for its
        // package resolves.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(partner);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(partner, launcher);

        // With a callback parameter the JSON is wrapped as a JSONP call, and the partner's launch
        // screen is started.
        assertEquals("cb({\"reason\":0,\"result\":\"\"});", get("appid=101&callback=cb"));
        assertEquals(partner, shadowOf(app).getNextStartedActivity().getComponent());
        assertEquals("{\"reason\":0,\"result\":\"\"}", get("appid=101"));
        assertEquals(partner, shadowOf(app).getNextStartedActivity().getComponent());
        // Appid 102 answers with an empty body and starts nothing.
        assertEquals("", get("appid=102&callback=cb"));
        assertNull(shadowOf(app).getNextStartedActivity());
        // A non-numeric delay does not stop the launch.
        assertEquals("{\"reason\":0,\"result\":\"\"}", get("appid=101&delay=x"));
        assertEquals(partner, shadowOf(app).getNextStartedActivity().getComponent());
        // Even with this package installed, appid 102 still answers empty, because there is no
        // launcher activity to start.
        shadowOf(app.getPackageManager()).addPackage("com.lantebex.cloud.activity"); // installed, without a launcher screen
        assertEquals("", get("appid=102"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
