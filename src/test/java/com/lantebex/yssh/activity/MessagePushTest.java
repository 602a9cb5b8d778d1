/*
 * Drives the message centre and push handling end to end under Robolectric, against the back-end
 * the test base provides. Message tests register a user and open the main screen's message tab.
 * They then check the list rows, opening, deleting and paging, and compare reads with the server's
 * unread count, which call and unread fetch. Push tests broadcast a faked received-message intent
 * and pick the resulting notification out of the NotificationManager shadow. They fire its content
 * intent, and topTask decides whether the app looks like it is in the foreground. Static screen
 * flags and the registration-id system property outlive a test, so clearPushState resets them
 * after each one.
 */
package com.lantebex.yssh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.PullToRefreshListView;
import com.lantebex.app.entity.MessageCenterResp;
import com.lantebex.app.helper.SharePreferenceHelper;
import com.lantebex.app.helper.TokenHelper;
import com.lantebex.app.wcf.AccountService;
import com.lantebex.app.wcf.DeviceService;
import com.lantebex.app.wcf.listener.PostRecordResponseListener;
import com.lantebex.constant.Constant;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J11 message centre and J12 push. */
public class MessagePushTest extends AppTestBase {

    /**
     * Context for broadcasts, system services and the shadows that the push tests inspect.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Without this reset, a needShow flag or a registration id set by one test would leak into the
     * tests that run after it.
     */
    @After
    public void clearPushState() {
        System.clearProperty("jpush.registration.id");
        SettingPolicyActivity.needShow = false;
        NoticeListActivity.needShow = false;
    }

    /** Waits for a service answer: the message it finished with, or "failed: " and the message. */
    private static String answer(Consumer<PostRecordResponseListener> call) {
        // The listener may be called on another thread, so the answer is held in an
        // AtomicReference and polled; null means no answer has arrived yet.
        final AtomicReference<String> done = new AtomicReference<>();
        call.accept(new PostRecordResponseListener() {
            public void onFinish(String msg) {
                done.set(msg);
            }

            public void onFailed(String msg) {
                // The prefix keeps a failure apart from a success whose message happens to read
                // the same.
                done.set("failed: " + msg);
            }
        });
        // Waits until either callback has fired; a listener that never answers leaves this waiting
        // for as long as await allows.
        await(() -> done.get() != null);
        return done.get();
    }

    /** Posts a form to one of the server's paths as the logged-in user; returns the answer's content. */
    private JsonObject call(String path, String form) throws Exception {
        // The stored token is appended straight after the path, and nothing is inserted between
        // them here.
        HttpURLConnection c = (HttpURLConnection) new URL(Constant.BaseUrl + path + TokenHelper.FetchToken(app)).openConnection();
        // setDoOutput turns the request into a POST; reading the input stream below is what sends
        // it.
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            // Only the reply's "content" object is returned; if it is absent, the result is null
            // and the callers' get calls throw.
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("content");
        }
    }

    /** The server's count of this user's unread messages. */
    private int unread() throws Exception {
        // "total" in the content is the unread count, which goes from 1 to 0 once the welcome
        // message has been opened.
        return call("message/new", "").get("total").getAsInt();
    }

    /** Opens the message tab of a main screen and returns that tab's view. */
    private static View messageTab(MainActivity main) {
        // The click swaps in the message fragment; idling the main looper runs the pending
        // transaction, so the fragment and its view exist before they are looked up.
        main.findViewById(R.id.line_tab3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.surrounding_Fragment).getView();
    }

    private static ListView list(View tab) {
        // The pull-to-refresh widget wraps the real ListView, and adapters and item clicks go
        // through getRefreshableView.
        return ((PullToRefreshListView) tab.findViewById(R.id.pullToRefershListView1)).getRefreshableView();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void loginClearsBadgeAndMessageTabListsOpensAndReads() throws Exception {
        // setup runs the screen through create, start and resume; with no one signed in, the main
        // screen at once starts the login screen, as the next two lines check.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(AccountLoginActivity.class.getName(), login.getComponent().getClassName());
        // The user is registered only after login was requested; receiveResult then plays the
        // login screen returning RESULT_OK.
        register("13900000511", "u13900000511", "pw123456");
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, new Intent());
        Intent badge = null;
        // The last badge-update broadcast wins, so the checks see the count that was set last,
        // after login.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction())) badge = i;
        }
        assertEquals(0, badge.getIntExtra("badge_count", -1));
        assertEquals(SplashActivity.class.getName(), badge.getStringExtra("badge_count_class_name"));

        ListView list = list(messageTab(main));
        // The tab loads asynchronously; row 1 of the two holds the welcome message that
        // registration leaves.
        await(() -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("其他通知", text(row, R.id.tv_title));
        assertEquals("欢迎注册", text(row, R.id.tv_content));
        // Before the message is opened, the welcome message is the user's one unread message.
        assertEquals(1, unread());

        // The click goes through the list's item listener, which starts the detail screen that is
        // checked next.
        list.performItemClick(row, 1, list.getAdapter().getItemId(1));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MsgDetailActivity.class.getName(), open.getComponent().getClassName());
        MsgDetailActivity detail = Robolectric.buildActivity(MsgDetailActivity.class, open).setup().get();
        // The detail loads asynchronously, so the test waits for the title before it checks the
        // body and the unread count, which is 0 once the detail has loaded.
        await(() -> text(detail.getWindow().getDecorView(), R.id.tv_promotion_title).equals("欢迎注册"));
        assertEquals("欢迎加入，祝您生活愉快！", text(detail.getWindow().getDecorView(), R.id.tv_promotion_content));
        assertEquals(0, unread());
    }

    @Test
    public void selectedMessageIsDeletedAndCannotBeOpenedAfterwards() {
        register("13900000512", "u13900000512", "pw123456");
        View tab = messageTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        ListView list = list(tab);
        await(() -> list.getAdapter().getCount() == 2);
        // The id is kept so that the detail screen can be opened directly for the message after it
        // has been deleted.
        String id = ((MessageCenterResp) list.getAdapter().getItem(1)).getId();
        TextView select = (TextView) tab.findViewById(R.id.txt_read);
        // The first click enters selection mode and relabels the button "删除"; after row 1's box is
        // ticked, the second click asks for confirmation in a dialog.
        select.performClick();
        assertEquals("删除", select.getText().toString());
        list.getAdapter().getView(1, null, list).findViewById(R.id.rb_choose).performClick();
        select.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        // Deletion is done when one row is left and the label is back to "选择", meaning selection
        // mode has ended.
        await(() -> list.getAdapter().getCount() == 1 && "选择".equals(select.getText().toString()));

        Intent open = new Intent(app, MsgDetailActivity.class).putExtra("id", id);
        Robolectric.buildActivity(MsgDetailActivity.class, open).setup();
        // Opening the deleted id ends in the "消息不存在" toast rather than in a detail.
        await(() -> "消息不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pullUpLoadsTheNextPage() throws Exception {
        register("13900000517", "u13900000517", "pw123456");
        // Each complaint adds one message for the user, so with the welcome message the user has
        // 21.
        for (int i = 0; i < 20; i++) {
            call("complain/apply", "communityid=101&type=1&content=c" + i + "&username=u&mobile=13900000517");
        }
        ListView list = list(messageTab(Robolectric.buildActivity(MainActivity.class).setup().get()));
        // The first page fills 21 adapter rows; a 22nd row appears only after the pull-up, and it
        // holds the oldest message, the welcome message.
        await(() -> list.getAdapter().getCount() == 21);
        // The list must be scrolled to its end before a pull-up gesture loads more.
        list.setSelection(20);
        shadowOf(Looper.getMainLooper()).idle();
        // Two parents up from the inner ListView is the pull-to-refresh container, which handles
        // the touch gesture.
        View pull = (View) list.getParent().getParent();
        // A press at y 500 and a release at y 100 make an upward drag of 400 pixels.
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 500, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 0, 100, 0));
        await(() -> list.getAdapter().getCount() == 22);
        assertEquals("欢迎注册", ((MessageCenterResp) list.getAdapter().getItem(21)).getTitle());
    }

    /** Makes the app's (or another app's) screen the top task, as ActivityManager reports it. */
    private void topTask(ComponentName top) {
        // Only topActivity is set; code that asks ActivityManager for running tasks sees this
        // single task.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = top;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    private Notification push(String message, String contentType) {
        // The broadcast is limited to the app's package so only the app's receiver gets it; idling
        // the looper then lets that receiver run.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, message).putExtra(JPushInterface.EXTRA_CONTENT_TYPE, contentType));
        shadowOf(Looper.getMainLooper()).idle();
        // The notification is matched by its text, so the test fails if the receiver posted
        // nothing for this message.
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (message.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) return n;
        }
        throw new AssertionError("no notification " + message);
    }

    @Test
    public void registrationIsAnnouncedAndSentAsTheDevice() {
        // Records the actions of local broadcasts, to prove the app relays the registration event
        // inside the process.
        final List<String> local = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) {
                local.add(i.getAction());
            }
        }, new IntentFilter(Constant.ACTION_PUSHMESSAGE_REG));
        // Set before the broadcast so that reg-5a is the registration id in effect for the login
        // below; clearPushState removes it afterwards.
        System.setProperty("jpush.registration.id", "reg-5a");
        app.sendBroadcast(new Intent(JPushInterface.ACTION_REGISTRATION_ID).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg-5a"));
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one relayed broadcast, with the registration action.
        assertEquals(Collections.singletonList(Constant.ACTION_PUSHMESSAGE_REG), local);

        register("13900000514", "u13900000514", "pw123456");
        // The login happens while reg-5a is the registration id.
        assertEquals("登录成功", answer(l -> new AccountService(app).Login("13900000514", "pw123456", l)));
        // The account's login now belongs to device reg-5a: from another registration id the check reports a second login.
        System.setProperty("jpush.registration.id", "reg-5b");
        assertEquals("设备重复登陆", answer(l -> new DeviceService(app).checkDevice(l)));
    }

    @Test
    public void pushedMessageBecomesNotificationThatOpensNoticeList() throws Exception {
        register("13900000515", "u13900000515", "pw123456");
        Robolectric.buildActivity(MainActivity.class).setup();
        topTask(new ComponentName(app, MainActivity.class));
        // As the assertions below show, the part after the bar in "c18|42" becomes
        // NoticeListActivity.currentBid when this notification is opened.
        Notification n = push("小区停水通知", "c18|42");
        assertEquals(app.getString(R.string.kakatool_notice), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("小区停水通知", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // DEFAULT_ALL means default sound, vibration and lights together.
        assertEquals(Notification.DEFAULT_ALL, n.defaults);
        // A second push gets its own notification; opening the two in turn checks that each
        // carries its own bid, not the last one pushed.
        Notification later = push("小区停电通知", "c18|43");
        // Drops the starts recorded while the main screen was set up, so the next started activity
        // is the one the notification opens.
        shadowOf(app).clearNextStartedActivities();
        n.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(NoticeListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("42", NoticeListActivity.currentBid);
        later.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("43", NoticeListActivity.currentBid);
    }

    @Test
    public void openedInBackgroundStartsSplashAndForcedLogoutShowsLogin() throws Exception {
        register("13900000516", "u13900000516", "pw123456");
        // With the launcher on top, the app counts as being in the background.
        topTask(new ComponentName("com.android.launcher", "com.android.launcher.Launcher"));
        // Opening this three-part content type stores 7 as "id" and "open" as "cmd" in preferences
        // and sets SettingPolicyActivity.needShow.
        Notification n = push("新功能上线", "c111|7|open");
        n.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(SettingPolicyActivity.needShow);
        assertEquals("7", SharePreferenceHelper.getStringValue(app, "id"));
        assertEquals("open", SharePreferenceHelper.getStringValue(app, "cmd"));
        // With no running tasks at all, opening the notification again still goes through the
        // splash screen.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.emptyList());
        n.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clears the starts from setup so that the login start checked below comes from the push.
        shadowOf(main).clearNextStartedActivities();
        // Content type "c6" forces a logout: the stored account is cleared and the foreground main
        // screen starts the login screen.
        push("您的账号在另一台设备登录", "c6");
        assertNull(SharePreferenceHelper.GetAccount(app));
        assertEquals(AccountLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
