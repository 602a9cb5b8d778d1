/*
 * Checks device location settings. isLocationOpen returns true when either the GPS or the network
 * provider is enabled. initGPS looks at GPS alone and, only when GPS is off, shows a dialog whose
 * OK button opens the system location settings. initGPS returns nothing and does not wait for the
 * user, so the caller must check again after the user comes back from settings.
 */
package com.lantebex.app.helper;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantebex.weitown.ui.CustomDialog;
import com.lantebex.yssh.activity.R;

public class LocationHelper {

    public static final boolean isLocationOpen(Context context)
    {
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // 判断时候启动GPS，网络信号
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps||network) {
            return true;
        }
        return false;
    }

    public static final void initGPS(final Context context) {

        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        // Network location being on does not prevent the dialog; only GPS counts here.
        if (!gps) {
            final CustomDialog dialog = new CustomDialog(context,
                    R.style.qr_dialog);
            dialog.show();
            TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
            title.setText("请先开启GPS定位");
            TextView content = (TextView) dialog
                    .findViewById(R.id.dialog_content);
            content.setText("转到手机设置界面，开启GPS");
            ImageView cancel = (ImageView) dialog.findViewById(R.id.dialog_img_cancel);
            // The close icon and the cancel button both just cancel the dialog and leave the
            // settings unchanged.
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });

            Button btnok = (Button) dialog.findViewById(R.id.dialog_button_ok);
            btnok.setText("确定");
            btnok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is cancelled first, then the location source settings screen is
                    // started from the given context; no result comes back from it.
                    dialog.cancel();
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    context.startActivity(intent);
                }
            });
            Button btncancel = (Button) dialog
                    .findViewById(R.id.dialog_button_cancel);
            btncancel.setText("取消");
            btncancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
        }
    }


}
