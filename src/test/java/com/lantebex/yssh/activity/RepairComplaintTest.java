/*
 * Drives the repair and complaint screens end to end under Robolectric. Each test registers a
 * fresh user, opens the home list screen, walks the add form through its pickers and photo
 * chooser, submits, then opens the new entry's detail and comments on it. Screens are chained by
 * hand: open builds whichever activity the given screen started next, and done feeds a child's
 * result code and intent back to its parent. So every click that starts a screen needs a matching
 * open, and every finished child needs a done, before the parent reacts. The helpers keep no state
 * of their own.
 */
package com.lantebex.yssh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lantebex.app.entity.RepairSubtypeResp;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J13 repair and J14 complaint from their own screens, with J26's phone call there. */
public class RepairComplaintTest extends AppTestBase {

    @Test
    public void repairIsFiledWithTypeUnitAndPhotoThenCommented() throws Exception {
        // A freshly registered user has no history, which the count of 0 below relies on.
        login();
        RepairActivity home = Robolectric.buildActivity(RepairActivity.class).setup().get();
        ListView history = home.findViewById(R.id.listview);
        // The count is read only after loading ends; reading it earlier could not tell an empty
        // history from one not yet fetched.
        await(() -> !home.isShowingLoading());
        assertEquals(0, history.getCount());

        click(home, R.id.rl_personal);
        // open builds the form from the intent this click started, so the cast holds only if
        // rl_personal starts RepairAddActivity.
        RepairAddActivity add = (RepairAddActivity) open(home);
        await(() -> !add.isShowingLoading());
        click(add, R.id.rl_community);
        // Each pick taps the first row of the picker the previous click opened; for the type
        // picker that first row is 水管漏水, checked just below.
        pick(add, open(add));
        click(add, R.id.rl_type);
        pick(add, open(add));
        assertEquals("水管漏水", text(add, R.id.tv_type));
        type(add, R.id.et_unit, "2栋3单元");
        // Submitting without a description is refused with a toast and the form stays open, so the
        // same form is filled in further.
        click(add, R.id.btn_submit);
        assertEquals("请填写描述信息", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_content, "厨房水管漏水");

        // Both permissions are granted up front so tapping iv_add shows the chooser dialog and the
        // camera row starts the camera directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(add, R.id.iv_add);
        Dialog chooser = ShadowDialog.getLatestDialog();
        ((ListView) chooser.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        // Row 0 of the chooser starts the camera; its EXTRA_OUTPUT Uri is where the app expects
        // the photo.
        Intent camera = shadowOf(add).getNextStartedActivity();
        // The Uri path starts with "/root"; dropping those five characters gives the file path the
        // picture is written to, e.g. "/root/a/b.jpg" becomes "/a/b.jpg".
        jpeg(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath().substring("/root".length()));
        // RESULT_OK with no data intent matches a camera that wrote straight to EXTRA_OUTPUT.
        shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);

        click(add, R.id.btn_submit);
        // The form finishes only once the submission went through, and the success toast 提交成功 is
        // checked after that.
        await(add::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // done hands the form's result to the home screen, after which its history grows to one
        // entry.
        done(home, add);
        await(() -> history.getCount() == 1);

        // Row 0 is the entry just filed; tapping it starts its detail screen.
        history.performItemClick(null, 0, 0);
        Activity detail = open(home);
        assertEquals("阳光花园", text(detail, R.id.tv_community));
        assertEquals("2栋3单元", text(detail, R.id.tv_unit));
        assertEquals("厨房水管漏水", text(detail, R.id.tv_content));
        // lin_iv_add being visible shows the photo taken above was kept with the report.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.lin_iv_add).getVisibility());
        comment(home, detail);
        // After the comment the entry drops out of the history list, back to zero.
        await(() -> history.getCount() == 0);

        click(home, R.id.lin_tel);
        // The hotline tap on the repair home starts an activity whose data is the tel: Uri of the
        // number.
        assertEquals("tel:010-55501234", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void complaintIsFiledWithPhotoThenCommented() throws Exception {
        login();
        ComplaintActivity home = Robolectric.buildActivity(ComplaintActivity.class).setup().get();
        ListView history = home.findViewById(R.id.listview);
        await(() -> !home.isShowingLoading());

        // rl_suggestion opens the add form titled 建议, a title the detail screen repeats later.
        click(home, R.id.rl_suggestion);
        ComplaintAddActivity add = (ComplaintAddActivity) open(home);
        assertEquals("建议", text(add, R.id.txt_title));
        click(add, R.id.rl_community);
        pick(add, open(add));
        type(add, R.id.et_content, "楼下噪音太大");

        // Two images are inserted into the media store below; only the first gets a real file
        // behind its DATA path.
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DISPLAY_NAME, "noise.jpg");
        image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri picked = add.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        // Reads back the DATA path the media store assigned and writes a JPEG there, so the picked
        // Uri resolves to a readable file.
        try (Cursor c = add.getContentResolver().query(picked, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            jpeg(c.getString(0));
        }
        // This second image is deleted at once, so its Uri points at no row.
        Uri gone = add.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        add.getContentResolver().delete(gone, null, null);
        for (Uri choice : new Uri[] {gone, picked}) { // a picture deleted meanwhile is no picture
            // Each pass opens the chooser, takes row 1, the gallery, and returns the Uri; the
            // deleted one goes first, so the photo the detail shows can only come from the picked
            // one.
            click(add, R.id.iv_add);
            ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(null, 1, 1);
            Intent gallery = shadowOf(add).getNextStartedActivity();
            shadowOf(add).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(choice));
        }

        click(add, R.id.btn_submit);
        await(add::isFinishing);
        done(home, add);
        await(() -> history.getCount() == 1);
        // Idling the main looper lets the list lay out its rows so getChildAt(0) returns a view.
        shadowOf(Looper.getMainLooper()).idle();
        // The row's id text starts with the 建议编号： label, matching the suggestion type chosen on
        // the home screen.
        assertTrue(((TextView) history.getChildAt(0).findViewById(R.id.tv_id)).getText().toString().startsWith("建议编号："));

        history.performItemClick(null, 0, 0);
        Activity detail = open(home);
        assertEquals("建议", text(detail, R.id.txt_title));
        assertEquals("楼下噪音太大", text(detail, R.id.tv_content));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.lin_iv_add).getVisibility());
        comment(home, detail);
        await(() -> history.getCount() == 0);

        click(home, R.id.lin_tel);
        // Only the DIAL action is checked here, not the number.
        assertEquals(Intent.ACTION_DIAL, shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void formsRefuseWhatIsMissing() throws Exception {
        // The public form hides the unit row, so the first field it refuses is the community.
        login();
        RepairActivity home = Robolectric.buildActivity(RepairActivity.class).setup().get();
        click(home, R.id.rl_public);
        Activity add = open(home);
        assertEquals(View.GONE, add.findViewById(R.id.lin_unit).getVisibility());
        click(add, R.id.btn_submit);
        assertEquals("请选择小区", ShadowToast.getTextOfLatestToast());
        click(add, R.id.rl_type);
        // The public type picker loads two types, 楼道照明 first; waiting for a non-empty list avoids
        // reading it mid-load.
        ListView types = open(add).findViewById(R.id.listview);
        await(() -> types.getCount() > 0);
        assertEquals("楼道照明", ((RepairSubtypeResp) types.getItemAtPosition(0)).getName());
        assertEquals(2, types.getCount());

        // The home screen still starts screens while the public form stays open; open reads the
        // personal form started by this tap.
        click(home, R.id.rl_personal);
        add = open(home);
        click(add, R.id.rl_community);
        pick(add, open(add));
        click(add, R.id.rl_type);
        pick(add, open(add));
        type(add, R.id.et_content, "漏水");
        // An empty unit is refused on the personal form, unlike the public one where the row is
        // hidden.
        type(add, R.id.et_unit, "");
        click(add, R.id.btn_submit);
        assertEquals("请选填写小区单元号", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_unit, "1栋");
        // A seven-digit number fails the phone check, so the refusal message changes to the phone
        // one.
        type(add, R.id.et_mobile, "1390000");
        click(add, R.id.btn_submit);
        assertEquals("请填写正确电话", ShadowToast.getTextOfLatestToast());

        // With a community but no content the complaint form is refused with the same description
        // message as the repair form.
        ComplaintActivity complaints = Robolectric.buildActivity(ComplaintActivity.class).setup().get();
        click(complaints, R.id.rl_complaint);
        add = open(complaints);
        click(add, R.id.rl_community);
        pick(add, open(add));
        click(add, R.id.btn_submit);
        assertEquals("请填写描述信息", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the comment screen from a detail screen, is refused without a reason when unsatisfied, then comments. */
    private void comment(Activity home, Activity detail) throws Exception {
        click(detail, R.id.btn_comment);
        Activity comment = open(detail);
        click(comment, R.id.tv_unsatisfy);
        click(comment, R.id.btn_submit);
        assertEquals("请说明不满意原因", ShadowToast.getTextOfLatestToast());
        type(comment, R.id.et_comment, "处理太慢");
        click(comment, R.id.btn_submit);
        await(comment::isFinishing);
        // The detail screen finishes itself once it receives the comment's result; its own result
        // is then passed up so home reloads.
        done(detail, comment);
        assertTrue(detail.isFinishing());
        done(home, detail);
    }

    /** Registers a new user with a fresh mobile; that logs in. */
    private static void login() {
        // The mobile is 139 plus nanoTime modulo 10^8, padded to eight digits: nanoTime
        // 1234567890123 gives 67890123, so 13967890123, which makes reuse across runs unlikely.
        register("139" + String.format("%08d", System.nanoTime() % 100000000L), "张三", "abc123");
    }

    /** Writes a small picture where a camera or gallery app would. */
    private static void jpeg(String path) throws Exception {
        // The folder of the given path may not exist yet; mkdirs creates it first.
        new File(path).getParentFile().mkdirs();
        // ImageIO writes a 40 by 30 all-black RGB JPEG, a real image the app can decode.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", new File(path));
    }

    /**
     * Builds and sets up the class of the next activity the given screen started, with that same
     * intent, so extras reach it as a launch would; if nothing was started, getNextStartedActivity
     * gives null and this throws.
     */
    private static Activity open(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }

    /** Waits for a picker's list and taps its first row, handing the choice back. */
    private static void pick(Activity into, Activity picker) {
        ListView list = picker.findViewById(R.id.listview);
        await(() -> list.getCount() > 0);
        list.performItemClick(null, 0, 0);
        done(into, picker);
    }

    private static void done(Activity parent, Activity child) {
        // receiveResult finds the parent's request code from the child's starting intent, so the
        // parent's onActivityResult gets the child's recorded code and data.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
