/*
 * Exercises the AR scanner end to end against the server. It opens the scanner from the app menu,
 * which downloads and caches a subject's target files and plays a marker's video, then reopens
 * through the library launcher on those cached files. Other tests cover a newer subject version
 * over kept files, a second data set, the background parts started by the application, and a
 * refused key and camera permission. State passes between scans through the files under
 * `KJARActivity.cacheDir` and the versions in the file store. That is why the second test first
 * runs a scan to leave the files in place. `scan`, `find` and `errorLog` open a scanner with the
 * accepted extras, locate a view by its text, and gather the error log files.
 */
package com.lantebex.yssh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import com.vuforia.CameraDevice;
import com.vuforia.ObjectTracker;
import com.vuforia.TrackerManager;

import DrabeLia.Framework.AR.Core.DataSyncService;
import DrabeLia.Framework.AR.KJARActivity;
import DrabeLia.Framework.AR.PlayRenderController;
import DrabeLia.Framework.KJG2ARLib.StoragePaths;
import DrabeLia.Framework.Utils.AppServices;

/** Issue 11: the AR scanner (J29) and the AR library's background parts (J30). */
public class ArScanTest extends AppTestBase {

    /** J29: the app's "AR扫一扫" module, then the library's own launcher on the files kept from the first scan. */
    @Test
    public void arScanFromTheAppModuleAndFromTheLibraryLauncher() {
        MoreMenuActivity menu = Robolectric.setupActivity(MoreMenuActivity.class);
        // Menu entries appear asynchronously, so wait for the label first. The click goes to the
        // label's parent row, where the item's click handling is expected.
        await(() -> find(menu.getWindow().getDecorView(), "AR扫一扫") != null);
        ((View) find(menu.getWindow().getDecorView(), "AR扫一扫").getParent()).performClick();
        // Starts the scanner with the exact intent the menu fired, so the extras are the app's
        // own.
        ActivityController<ARScanActivity> app = Robolectric.buildActivity(ARScanActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
        ARScanActivity scan = app.get();
        // The lock button appearing is taken as the sign that the scanner finished its setup.
        await(() -> scan.findViewById(R.id.ibtLock) != null);
        assertEquals(View.GONE, scan.findViewById(R.id.loading_indicator).getVisibility());
        // After the first scan, subject "1" has target.xml and target.dat on disk, the file store
        // holds version 1 for both the subject and the target, and the tracker has an active data
        // set.
        File xml = new File(KJARActivity.cacheDir + "1/target.xml");
        assertTrue(xml.isFile() && new File(KJARActivity.cacheDir + "1/target.dat").isFile());
        assertEquals(1, AppServices.getInstance().fileStore.getVersion("1"));
        assertEquals(1, AppServices.getInstance().fileStore.getVersion("target"));
        assertNotNull(((ObjectTracker) TrackerManager.getInstance().getTracker(ObjectTracker.getClassType())).getActiveDataSet());

        // the engine sees the marker: each frame the renderer asks to play its video
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(KJARActivity.cacheDir + "1_video.mp4"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Media info is registered first so `ShadowMediaPlayer` can prepare the 1000 ms video. The
        // play request is repeated on every poll, as the renderer does each frame, until the
        // player reports playing.
        await(() -> {
            scan.renderController.playVideo("target");
            return scan.renderController.isPlaying();
        });
        assertEquals("社区导览", scan.renderController.getCurrentName());
        ImageButton lock = scan.findViewById(R.id.ibtLock);
        // Locking swaps the button's image to `arscan_lock`.
        lock.performClick();
        assertEquals(R.drawable.arscan_lock, shadowOf(lock.getDrawable()).getCreatedFromResId());
        scan.findViewById(R.id.ibtFlip).performClick();
        assertEquals(CameraDevice.CAMERA_DIRECTION_FRONT, CameraDevice.getInstance().getCameraDirection());
        scan.findViewById(R.id.ibtBack).performClick();
        assertTrue(scan.isFinishing());
        app.pause().stop().destroy();

        // Setting the modification time to 0 lets the check after the launcher opens show the file
        // was reused: a rewrite would change its `lastModified`.
        xml.setLastModified(0);
        DrabeLia.Framework.KJG2ARLib.MainActivity launcher = Robolectric.setupActivity(DrabeLia.Framework.KJG2ARLib.MainActivity.class);
        launcher.findViewById(R.id.btn_start_ar).performClick();
        ActivityController<DrabeLia.Framework.KJG2ARLib.ARScanActivity> lib = Robolectric
                .buildActivity(DrabeLia.Framework.KJG2ARLib.ARScanActivity.class, shadowOf(launcher).getNextStartedActivity()).setup();
        await(() -> lib.get().findViewById(R.id.ibtLock) != null);
        assertEquals(0, xml.lastModified());
        assertNotNull(((ObjectTracker) TrackerManager.getInstance().getTracker(ObjectTracker.getClassType())).getActiveDataSet());
        // Passes a null event; the back key alone must finish the library scanner.
        lib.get().onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(lib.get().isFinishing());
        lib.pause().stop().destroy();
    }

    /** J29 again: a newer subject whose files are all kept, a marker with no video, a pause, two data sets of one subject. */
    @Test
    public void newerSubjectOnKeptFilesAndSecondDataSet() throws IOException {
        // The first scan leaves the files behind. Dropping the stored version to 0 makes the
        // server's version newer, so the next scan meets a newer subject whose files all already
        // exist.
        scan().pause().stop().destroy(); // keeps the subject's files
        AppServices.getInstance().fileStore.setVersion("1", 0);
        ActivityController<ARScanActivity> c = scan();
        PlayRenderController videos = c.get().renderController;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(KJARActivity.cacheDir + "1_video.mp4"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // A target with no video must not stop a later request for a target that has one from
        // playing.
        videos.playVideo("target2"); // the service has no video for it
        await(() -> {
            videos.playVideo("target");
            return videos.isPlaying();
        });
        int camera = CameraDevice.getInstance().getCameraDirection();
        // A pause and resume must leave the camera direction unchanged.
        c.pause().resume();
        assertEquals(camera, CameraDevice.getInstance().getCameraDirection());
        c.pause().stop().destroy();

        // Copying the target files under the name target2 gives subject "1" a second data set.
        // After the scanner is destroyed no data set may remain active, and the copied xml is then
        // removed.
        for (String type : new String[] {".xml", ".dat"})
            Files.copy(new File(KJARActivity.cacheDir + "1/target" + type).toPath(), new File(KJARActivity.cacheDir + "1/target2" + type).toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        c = scan();
        ObjectTracker tracker = (ObjectTracker) TrackerManager.getInstance().getTracker(ObjectTracker.getClassType());
        c.pause().stop().destroy();
        assertNull(tracker.getActiveDataSet());
        new File(KJARActivity.cacheDir + "1/target2.xml").delete();
    }

    /**
     * Opens the scanner with the key and bucket the server accepts (the refused-account test
     * passes another key), then waits until setup is complete.
     */
    private static ActivityController<ARScanActivity> scan() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ARScanActivity.class)
                .putExtra("ar_key", "YOUR_AR_KEY").putExtra("ar_bucket", "YOUR_AR_BUCKET");
        ActivityController<ARScanActivity> c = Robolectric.buildActivity(ARScanActivity.class, open).setup();
        await(() -> c.get().findViewById(R.id.ibtLock) != null);
        return c;
    }

    /** J30: what the application starts: the sync service's ticker, the location log, the crash log. */
    @Test
    public void backgroundPartsRunFromTheApplication() {
        // Starting the application has already queued the sync service; the service is built from
        // that same intent.
        Intent sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(DataSyncService.class, sync).create();
        // On each of two ticks the next main-looper task is due exactly 5000 ms ahead. Idling 5 s
        // runs it, and the check passing again shows the ticker rescheduled itself.
        for (int tick = 0; tick < 2; tick++) {
            assertEquals(SystemClock.uptimeMillis() + 5000, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(28.68);
        fix.setLongitude(115.86);
        // The simulated GPS fix is delivered on the main looper. Its listener logs the formatted
        // coordinates under the tag "dana".
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Location changed : Lat: 28.68 Lng: 115.86", ShadowLog.getLogsForTag("dana").get(0).msg);

        // The thread throws with no handler of its own, so the exception reaches the default
        // uncaught handler. The wait then polls until the error file holds the message and the
        // exception's text.
        Thread crash = new Thread(() -> {
            throw new IllegalStateException("AR crash test");
        });
        crash.start();
        await(() -> errorLog().contains("未捕获异常\njava.lang.IllegalStateException: AR crash test"));
    }

    /** An account the AR service does not know gets the error dialog; a refused camera closes the scanner. */
    @Test
    public void refusedAccountAndCameraEndTheScan() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ARScanActivity.class)
                .putExtra("ar_key", "OTHER_KEY").putExtra("ar_bucket", "YOUR_AR_BUCKET");
        ActivityController<ARScanActivity> c = Robolectric.buildActivity(ARScanActivity.class, open).setup();
        ARScanActivity scan = c.get();
        // The error dialog appears only after the server answers and refuses the key, so the test
        // waits for it.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("您的数据错误！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The camera permission is requested with code 1. Feeding back a denial must show the
        // toast and finish the scanner.
        assertEquals(1, shadowOf(scan).getLastRequestedPermission().requestCode);
        scan.onRequestPermissionsResult(1, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("请在应用管理中打开“相机”访问权限！", ShadowToast.getTextOfLatestToast());
        assertTrue(scan.isFinishing());
        c.pause().stop().destroy();
    }

    /**
     * Concatenates the UTF-8 text of every file in `StoragePaths.rootDir` whose name starts with
     * "error_"; all other files add an empty string.
     */
    private static String errorLog() {
        String log = "";
        for (File f : new File(StoragePaths.rootDir).listFiles()) {
            try {
                log += f.getName().startsWith("error_") ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
        return log;
    }

    /**
     * Depth-first search returning the first `TextView` whose text equals `text`, or null.
     * `contentEquals` compares the characters of any `CharSequence`, so styled text still matches.
     */
    private static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()))
            return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null)
                return t;
        }
        return null;
    }
}
