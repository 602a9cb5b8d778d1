// Stand-in for the easyPermission helper: runtime permission checks, requests and result dispatch.
package com.pub.devrel.easyPermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public class EasyPermission {
    /** Request code of the app-settings screen opened after "never ask again". */
    public static final int SETTINGS_REQ_CODE = 16061;

    public interface PermissionCallback {
        void onEasyPermissionGranted(int requestCode, String... perms);

        void onEasyPermissionDenied(int requestCode, String... perms);
    }

    private final Activity activity;
    private int requestCode;
    private String[] permissions = new String[0];
    private String rationale;

    private EasyPermission(Activity activity) {
        this.activity = activity;
    }

    public static EasyPermission with(Activity activity) {
        return new EasyPermission(activity);
    }

    public EasyPermission addRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public EasyPermission permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public EasyPermission rationale(String rationale) {
        this.rationale = rationale;
        return this;
    }

    /** Granted at once when held; otherwise asks the system, after the rationale if the system says to show one. */
    public void request() {
        if (hasPermissions(activity, permissions)) {
            if (activity instanceof PermissionCallback)
                ((PermissionCallback) activity).onEasyPermissionGranted(requestCode, permissions);
            return;
        }
        boolean explain = false;
        for (String p : permissions) explain |= activity.shouldShowRequestPermissionRationale(p);
        if (explain && rationale != null) {
            new AlertDialog.Builder(activity).setMessage(rationale).setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface d, int w) {
                            activity.requestPermissions(permissions, requestCode);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface d, int w) {
                            if (activity instanceof PermissionCallback)
                                ((PermissionCallback) activity).onEasyPermissionDenied(requestCode, permissions);
                        }
                    }).show();
        } else {
            activity.requestPermissions(permissions, requestCode);
        }
    }

    public static boolean hasPermissions(Context context, String... perms) {
        if (perms == null) return true;
        for (String p : perms)
            if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) return false;
        return true;
    }

    /** Reports to the callback object: granted when every permission was granted, else denied with those refused. */
    public static void onRequestPermissionsResult(Object callback, int requestCode, String[] permissions, int[] grantResults) {
        List<String> denied = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++)
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) denied.add(permissions[i]);
        if (!(callback instanceof PermissionCallback)) return;
        if (denied.isEmpty()) ((PermissionCallback) callback).onEasyPermissionGranted(requestCode, permissions);
        else ((PermissionCallback) callback).onEasyPermissionDenied(requestCode, denied.toArray(new String[0]));
    }

    /**
     * When a permission is refused for good (refused and no rationale to show), shows a dialog that leads to the
     * app's settings (result code SETTINGS_REQ_CODE) and returns true; otherwise returns false.
     */
    public static boolean checkDeniedPermissionsNeverAskAgain(final Activity activity, String message, int positiveButton,
            int negativeButton, DialogInterface.OnClickListener negativeListener, String... deniedPerms) {
        for (String p : deniedPerms) {
            if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED
                    && !activity.shouldShowRequestPermissionRationale(p)) {
                new AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
                        .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface d, int w) {
                                Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", activity.getPackageName(), null));
                                activity.startActivityForResult(i, SETTINGS_REQ_CODE);
                            }
                        })
                        .setNegativeButton(negativeButton, negativeListener).show();
                return true;
            }
        }
        return false;
    }
}
