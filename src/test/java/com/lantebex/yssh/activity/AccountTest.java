/*
 * Robolectric journeys through the account screens against the back end set up by AppTestBase.
 * Each test registers an account and drives activities by clicking view ids and typing text. It
 * follows each started intent into a new activity with next and hands results back with
 * receiveResult. It then checks toasts, the text shown and the profile that user/get reports. call
 * and userGet turn the asynchronous service callbacks into a single value, and await polls until a
 * condition holds.
 */
package com.lantebex.yssh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lantebex.app.db.AreaCityDBHelper;
import com.lantebex.app.entity.DistrictEntity;
import com.lantebex.app.entity.AccountInfo;
import com.lantebex.app.helper.SharePreferenceHelper;
import com.lantebex.app.wcf.AccountService;
import com.lantebex.app.wcf.listener.GetOneRecordListener;
import com.lantebex.app.wcf.listener.PostRecordResponseListener;
import com.lantebex.weitown.ui.CustomDialog;
import com.lantebex.weitown.ui.DragImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 4: login/logout, register, forgotten and changed password, change mobile, profile, clip and zoom, districts. */
public class AccountTest extends AppTestBase {

    /** Runs one account call to its answer: "ok MESSAGE" or "failed MESSAGE". */
    private static String call(Consumer<PostRecordResponseListener> c) {
        // The reply is filled by whichever callback runs, and await below polls until it is set.
        AtomicReference<String> r = new AtomicReference<>();
        c.accept(new PostRecordResponseListener() {
            // The outcome and the message are carried in one string, so a successful login
            // compares equal to "ok 登录成功".
            public void onFinish(String m) { r.set("ok " + m); }
            public void onFailed(String m) { r.set("failed " + m); }
        });
        await(() -> r.get() != null);
        return r.get();
    }

    /**
     * A new service is built for each call, each bound to the Robolectric application.
     */
    private static AccountService service() { return new AccountService(RuntimeEnvironment.getApplication()); }

    /** The SMS inbox the change-mobile screen watches: one unread message; keeps the cursor it hands out. */
    public static class Inbox extends ContentProvider {
        /**
         * Static, so the test can inspect the cursor the screen was given after the query has
         * returned.
         */
        static MatrixCursor last;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // Each query replaces last with a new one-row cursor, so last is the cursor handed out
            // most recently.
            last = new MatrixCursor(new String[] {"body"});
            last.addRow(new Object[] {"验证码 1234"});
            return last;
        }
        /**
         * The remaining operations do nothing and return null or 0.
         */
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private static AccountInfo userGet() {
        AtomicReference<AccountInfo> got = new AtomicReference<>();
        // getUserInfo answers through a GetOneRecordListener, so the record is kept and then the
        // PostRecordResponseListener is completed with an empty message to end call's wait; a
        // failure fails the assertion.
        assertTrue(call(l -> service().getUserInfo("", new GetOneRecordListener<AccountInfo>() {
            public void onFinish(AccountInfo a) { got.set(a); l.onFinish(""); }
            public void onFailed(String m) { l.onFailed(m); }
        })).startsWith("ok"));
        return got.get();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the next intent the activity started, checks its target class, and builds the new
        // activity from that intent so its extras arrive.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        // setup takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(type, i).setup().get();
    }

    private static void type(Activity a, int id, String text) { ((EditText) a.findViewById(id)).setText(text); }

    private static void click(Activity a, int id) { a.findViewById(id).performClick(); }

    /**
     * Waits instead of checking once, because toasts that follow a back-end reply appear
     * asynchronously.
     */
    private static void toast(String text) { await(() -> text.equals(ShadowToast.getTextOfLatestToast())); }

    // J3: mobile -> SMS code -> name and password -> details with area and community.
    @Test
    public void registerThroughTheScreens() {
        // Registration starts from the login screen's register button, and each step's next screen
        // is reached through the intent the previous one started.
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        click(login, R.id.btn_reg);
        AccountRegActivity reg = next(login, AccountRegActivity.class);
        type(reg, R.id.edit_mobile, "13800000301");
        click(reg, R.id.btn_reg);
        AccountRegCodeActivity code = next(reg, AccountRegCodeActivity.class);
        click(code, R.id.btn_code);
        // server.smsCode returns the code the back end sent to this mobile, and stays null until
        // the request arrives, hence the wait.
        await(() -> server.smsCode("13800000301") != null);
        type(code, R.id.edit_code, server.smsCode("13800000301"));
        click(code, R.id.btn_reg);
        AccountRegNextActivity name = next(code, AccountRegNextActivity.class);
        type(name, R.id.edit_name, "李四");
        type(name, R.id.edit_password, "secret1");
        // A mismatched confirmation is checked at once without await, so it has to be refused on
        // the device with a toast.
        type(name, R.id.edit_verify_password, "secret2");
        click(name, R.id.btn_reg);
        assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
        type(name, R.id.edit_verify_password, "secret1");
        click(name, R.id.btn_reg);
        // After the back end accepts, a CustomDialog appears, and its OK button opens the details
        // screen.
        await(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        AccountRegDetailActivity detail = next(name, AccountRegDetailActivity.class);
        click(detail, R.id.line_address);
        AreaAndCommunityActivity area = next(detail, AreaAndCommunityActivity.class);
        ListView communities = area.findViewById(R.id.list_community);
        await(() -> communities.getAdapter().getCount() == 2);
        // Position 1 picks the second of the two communities loaded for the first area.
        communities.performItemClick(null, 1, 1);
        // Robolectric does not pass results between activities by itself, so the picker's result
        // intent is handed to the detail screen explicitly.
        shadowOf(detail).receiveResult(area.getIntent(), Activity.RESULT_OK, shadowOf(area).getResultIntent());
        assertEquals("东湖区 翠湖苑", ((TextView) detail.findViewById(R.id.register_detail_tv_address)).getText().toString());
        type(detail, R.id.edit_id, "110105194912310021");
        click(detail, R.id.btn_reg);
        // The failing ID number is refused by a toast before any loading indicator is shown.
        assertEquals("身份证号输入有误", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isShowingLoading());
        type(detail, R.id.edit_id, "11010519491231002X");
        // Choosing this button is what makes the gender "2" asserted below, both on the back end
        // and in the saved account.
        click(detail, R.id.famale_rb);
        click(detail, R.id.btn_reg);
        // The detail screen finishing marks a completed registration.
        await(detail::isFinishing);
        AccountInfo info = userGet();
        assertEquals("13800000301", info.getMobile());
        assertEquals("李四", info.getNickname());
        assertEquals("翠湖苑", info.getCommunity());
        assertEquals("2", info.getGender());
        assertEquals("11010519491231002X", info.getIdentityid());
        // The account saved on the device must agree with the back end on gender.
        assertEquals("2", SharePreferenceHelper.GetAccount(detail).getGender());
    }

    // J2: log out from the "mine" tab, then log in again on the login screen that remembers the mobile.
    @Test
    public void logoutAndLoginAgain() {
        register("13800000302", "张三", "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.line_tab4);
        click(main, R.id.btn_logout);
        // Confirming the logout dialog clears the saved account and starts the login screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        assertNull(SharePreferenceHelper.GetAccount(main));
        AccountLoginActivity login = next(main, AccountLoginActivity.class);
        EditText mobile = login.findViewById(R.id.edit_mobile);
        // The login screen fills in the last mobile and locks the field, so only the password is
        // typed.
        assertEquals("13800000302", mobile.getText().toString());
        assertFalse(mobile.isEnabled());
        type(login, R.id.edit_password, "secret1");
        click(login, R.id.btn_login);
        await(login::isFinishing);
        // A successful login finishes the screen with RESULT_OK and saves the account.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("13800000302", SharePreferenceHelper.GetAccount(login).getMobile());
    }

    // J2: another device logs in to the account; the next start of the main screen pops the login screen.
    @Test
    public void loginElsewherePopsTheLoginScreen() {
        register("13800000309", "张三", "secret1");
        // This login runs under a different jpush.registration.id, which stands for the second
        // device. The property is cleared in finally so that other tests keep the default.
        System.setProperty("jpush.registration.id", "phone2");
        try {
            assertEquals("ok 登录成功", call(l -> service().Login("13800000309", "secret1", l)));
        } finally {
            System.clearProperty("jpush.registration.id");
        }
        // A new main screen must notice the login elsewhere: it shows the toast, starts the login
        // screen and clears the saved account.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        toast("设备重复登陆");
        next(main, AccountLoginActivity.class);
        assertNull(SharePreferenceHelper.GetAccount(main));
    }

    // J2 errors: an empty field and a wrong password are refused with the app's messages.
    @Test
    public void loginRefusesEmptyFieldAndWrongPassword() {
        register("13800000303", "张三", "secret1");
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        // An empty password is refused at once with a toast, so no await is needed.
        click(login, R.id.btn_login);
        assertEquals("输入密码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edit_password, "secret9");
        click(login, R.id.btn_login);
        // The wrong password reaches the back end, so its message is awaited, and the screen must
        // stay open.
        toast("密码错误");
        assertFalse(login.isFinishing());
    }

    // J4: forgotten password from the login screen, then a login with the new one.
    @Test
    public void forgottenPassword() {
        register("13800000304", "张三", "secret1");
        // Clears the saved account so the login screen starts as for a logged-out user.
        SharePreferenceHelper.saveAccount(RuntimeEnvironment.getApplication(), null);
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        click(login, R.id.btn_forget);
        AccountForgetPswActivity forget = next(login, AccountForgetPswActivity.class);
        click(forget, R.id.btn_code);
        await(() -> server.smsCode("13800000304") != null);
        // Guarantees a code different from the one sent: 1111 if the sent code is 0000, otherwise
        // 0000.
        type(forget, R.id.edit_code, server.smsCode("13800000304").equals("0000") ? "1111" : "0000");
        click(forget, R.id.btn_reg);
        // The first screen does not check the code; the wrong code is refused only when the next
        // screen submits the new password.
        AccountForgetPswNextActivity wrong = next(forget, AccountForgetPswNextActivity.class);
        type(wrong, R.id.edit_password, "newpass1");
        type(wrong, R.id.edit_verify_password, "newpass1");
        click(wrong, R.id.btn_reg);
        toast("验证码错误或已过期");
        // Back on the first screen with the real code, a new next screen is started and used.
        type(forget, R.id.edit_code, server.smsCode("13800000304"));
        click(forget, R.id.btn_reg);
        AccountForgetPswNextActivity next = next(forget, AccountForgetPswNextActivity.class);
        type(next, R.id.edit_password, "newpass1");
        type(next, R.id.edit_verify_password, "newpass1");
        click(next, R.id.btn_reg);
        await(next::isFinishing);
        // Afterwards the old password must fail and the new one must succeed.
        assertEquals("failed 密码错误", call(l -> service().Login("13800000304", "secret1", l)));
        assertEquals("ok 登录成功", call(l -> service().Login("13800000304", "newpass1", l)));
    }

    // J5: change password; the wrong old one is refused, and later requests are signed with the new one.
    @Test
    public void changePassword() {
        register("13800000305", "张三", "secret1");
        AccountChangePswActivity change = Robolectric.buildActivity(AccountChangePswActivity.class).setup().get();
        type(change, R.id.edit_old_password, "secret9");
        type(change, R.id.edit_password, "newpass1");
        type(change, R.id.edit_varify_password, "newpass1");
        // The wrong old password is sent and refused by the back end with a toast, and the screen
        // stays open.
        click(change, R.id.btn_change_psw);
        toast("原密码错误");
        type(change, R.id.edit_old_password, "secret1");
        click(change, R.id.btn_change_psw);
        await(change::isFinishing);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        // user/get still succeeding shows that later requests are accepted under the new password.
        assertEquals("13800000305", userGet().getMobile());
        assertEquals("ok 登录成功", call(l -> service().Login("13800000305", "newpass1", l)));
    }

    // J6: change mobile from the profile; the password hash is salted with the mobile, so the new
    // mobile logs in after its password is set again through "forgotten password".
    @Test
    public void changeMobile() {
        register("13800000306", "张三", "secret1");
        PersonalMessageActivity profile = Robolectric.buildActivity(PersonalMessageActivity.class).setup().get();
        click(profile, R.id.rl_phone);
        ChangeMobileActivity change = next(profile, ChangeMobileActivity.class);
        // Registers Inbox under the sms authority and signals a change on the inbox URI. Idling
        // the main looper then lets the screen's observer run its query.
        Robolectric.setupContentProvider(Inbox.class, "sms");
        change.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
        shadowOf(Looper.getMainLooper()).idle();
        // The screen must close the cursor it was given once it has read it.
        assertTrue("the inbox cursor is closed after each look", Inbox.last.isClosed());
        type(change, R.id.edit_old_mobile, "13800000399");
        click(change, R.id.btn_tel_submit);
        // An old mobile that is not the account's is refused on the device with an immediate
        // toast.
        assertEquals("原手机号码输入错误，请重新输入", ShadowToast.getTextOfLatestToast());
        type(change, R.id.edit_old_mobile, "13800000306");
        type(change, R.id.edit_new_mobile, "13900000306");
        click(change, R.id.btn_code);
        await(() -> server.smsCode("13900000306") != null);
        type(change, R.id.edit_code, server.smsCode("13900000306"));
        click(change, R.id.btn_tel_submit);
        await(change::isFinishing);
        // The change screen's result is handed back to the profile, which must then show the new
        // mobile.
        shadowOf(profile).receiveResult(change.getIntent(), Activity.RESULT_OK, shadowOf(change).getResultIntent());
        // The profile hides the middle four digits, so 13900000306 shows as 139****0306.
        assertEquals("139****0306", ((TextView) profile.findViewById(R.id.txt_mobile)).getText().toString());
        // The old mobile no longer has an account. The new mobile with the old password fails with
        // a message that points to the forgotten-password flow, because the hash was salted with
        // the old mobile.
        assertEquals("failed 该手机号未注册", call(l -> service().Login("13800000306", "secret1", l)));
        assertTrue(call(l -> service().Login("13900000306", "secret1", l)).contains("忘记密码"));
        // Requests an SMS code for the new mobile, and the reset below reads it back from the
        // server.
        call(l -> service().getSMSCode("13900000306", "0", l));
        assertEquals("ok 密码已重置", call(l -> service().getForgetPassword("13900000306", server.smsCode("13900000306"), "secret1", l)));
        assertEquals("ok 登录成功", call(l -> service().Login("13900000306", "secret1", l)));
        assertEquals("13900000306", userGet().getMobile());
    }

    // J6: one back press while the change is sent only hides the loading; leaving the screen stops its SMS watch.
    @Test
    public void changeMobileBackWhileSendingThenLeave() {
        register("13800000310", "张三", "secret1");
        ActivityController<ChangeMobileActivity> screen = Robolectric.buildActivity(ChangeMobileActivity.class).setup();
        ChangeMobileActivity change = screen.get();
        type(change, R.id.edit_old_mobile, "13800000310");
        type(change, R.id.edit_new_mobile, "13900000310");
        // The code is typed directly, and no SMS is requested in this test; the request only has
        // to be in progress when back is pressed.
        type(change, R.id.edit_code, "1234");
        click(change, R.id.btn_tel_submit);
        // The latest dialog is the loading indicator shown while the change is sent.
        Dialog loading = ShadowDialog.getLatestDialog();
        // Both a down and an up event are sent, making one full back press.
        loading.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        loading.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(change.isShowingLoading());
        assertFalse(change.isFinishing());
        // Runs the lifecycle through to destruction, after which no content observer may remain on
        // the sms URI.
        screen.pause().stop().destroy();
        assertTrue(shadowOf(change.getContentResolver()).getContentObservers(Uri.parse("content://sms/")).isEmpty());
    }

    // J7: gender, name, ID card (checked by IdcardValidator), area and community, QR business card; all on the next user/get.
    @Test
    public void editProfile() {
        register("13800000307", "张三", "secret1");
        PersonalMessageActivity profile = Robolectric.buildActivity(PersonalMessageActivity.class).setup().get();
        click(profile, R.id.rl_gender);
        // The gender dialog's female option saves straight away, as the toast confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_female).performClick();
        toast("修改信息成功");
        click(profile, R.id.rl_name);
        CustomEditActivity name = next(profile, CustomEditActivity.class);
        // The edit screen opens filled with the current name.
        assertEquals("张三", ((EditText) name.findViewById(R.id.et_custom)).getText().toString());
        type(name, R.id.et_custom, "王五");
        click(name, R.id.btn_complete);
        await(name::isFinishing);
        shadowOf(profile).receiveResult(name.getIntent(), Activity.RESULT_OK, shadowOf(name).getResultIntent());
        click(profile, R.id.rl_ID);
        CustomEditActivity id = next(profile, CustomEditActivity.class);
        type(id, R.id.et_custom, "110105194912310021");
        click(id, R.id.btn_complete);
        // The ID screen validates the number before sending, so the invalid one gets an immediate
        // toast and the screen stays open.
        assertEquals("请输入正确身份证号", ShadowToast.getTextOfLatestToast());
        type(id, R.id.et_custom, "11010519491231002X");
        click(id, R.id.btn_complete);
        await(id::isFinishing);
        shadowOf(profile).receiveResult(id.getIntent(), Activity.RESULT_OK, shadowOf(id).getResultIntent());
        click(profile, R.id.rl_address);
        AreaAndCommunityActivity area = next(profile, AreaAndCommunityActivity.class);
        ListView areas = area.findViewById(R.id.list_area), communities = area.findViewById(R.id.list_community);
        // Both lists start with two rows each.
        await(() -> areas.getAdapter().getCount() == 2 && communities.getAdapter().getCount() == 2);
        // Choosing the second area reloads the communities, leaving one row, which is picked at
        // position 0.
        areas.performItemClick(null, 1, 1);
        await(() -> communities.getAdapter().getCount() == 1);
        communities.performItemClick(null, 0, 0);
        await(area::isFinishing);
        // The result is delivered with null data, and the profile still has to show the new area
        // and community asserted below.
        shadowOf(profile).receiveResult(area.getIntent(), Activity.RESULT_OK, null);
        assertEquals("王五", ((TextView) profile.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("11010519491231002X", ((TextView) profile.findViewById(R.id.tv_ID)).getText().toString());
        assertEquals("西湖区 西湖新村", ((TextView) profile.findViewById(R.id.tv_address)).getText().toString());
        AccountInfo info = userGet();
        assertEquals("2", info.getGender());
        assertEquals("王五", info.getNickname());
        assertEquals("11010519491231002X", info.getIdentityid());
        assertEquals("西湖新村", info.getCommunity());
        QrBusinessCardActivity qr = Robolectric.buildActivity(QrBusinessCardActivity.class).setup().get();
        // The QR card screen must produce an image for the logged-in account.
        assertNotNull(((ImageView) qr.findViewById(R.id.iv_mycard_qrcode)).getDrawable());
    }

    // J7 avatar and J27: a gallery picture without a file path is refused; a photo from the camera is clipped, uploaded, and the "mine" tab then zooms it.
    @Test
    public void avatarClippedUploadedAndZoomed() throws Exception {
        register("13800000308", "张三", "secret1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.line_tab4);
        click(main, R.id.li_personal_message);
        PersonalMessageActivity profile = next(main, PersonalMessageActivity.class);
        click(profile, R.id.iv_icon);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(null, 1, 1);
        // Position 1 of the picker opened an intent, which is answered with a content URI that has
        // no file path; this must be refused with a toast.
        Intent gallery = shadowOf(profile).getNextStartedActivity();
        shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.example/picture/1")));
        assertEquals("该手机没有内存卡,暂时不支持更改图片", ShadowToast.getTextOfLatestToast());
        click(profile, R.id.iv_icon);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(null, 0, 0);
        // Position 0 must start the system camera capture action.
        Intent camera = shadowOf(profile).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // Writes a 300x200 red PNG to the path the profile gave the camera, as a camera app would.
        new File(profile._path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(profile._path)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The camera result carries no data, so the profile has to read the file at _path and open
        // the clip screen.
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
        ClipingActivity clip = next(profile, ClipingActivity.class);
        click(clip, R.id.btn_submit);
        shadowOf(profile).receiveResult(clip.getIntent(), Activity.RESULT_OK, shadowOf(clip).getResultIntent());
        toast("更新头像成功");
        // The uploaded avatar's URL, as user/get returns it, ends in .jpg.
        assertTrue(userGet().getIconurl().endsWith(".jpg"));
        click(profile, R.id.btnBack);
        // Hands main a RESULT_OK from the profile before its avatar is tapped.
        shadowOf(main).receiveResult(profile.getIntent(), Activity.RESULT_OK, null);
        click(main, R.id.iv_icon);
        ImageViewZoomActivity zoom = next(main, ImageViewZoomActivity.class);
        DragImageView view = zoom.findViewById(R.id.div_main);
        // Waits for a bitmap wider than 64 pixels, so a small image shown earlier does not pass as
        // the loaded avatar.
        await(() -> view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() > 64);
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int centre = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        // The clipped avatar must be square, and its centre must still be red: red above 200 and
        // green below 50.
        assertEquals(shown.getWidth(), shown.getHeight());
        assertTrue(Color.red(centre) > 200 && Color.green(centre) < 50);
    }

    // J31: the districts of a city come from the bundled database that the application copies at start.
    @Test
    public void districtsOfACity() {
        // City 2 has five districts in the database the application copies at start; the first
        // one's name and the fifth one's id are fixed.
        List<DistrictEntity> districts = new AreaCityDBHelper().getAllDistrictList(2);
        assertEquals(5, districts.size());
        assertEquals("黄浦区", districts.get(0).getName());
        assertEquals(205, districts.get(4).getDistrictid());
    }
}
