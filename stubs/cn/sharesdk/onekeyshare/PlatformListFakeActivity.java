// Stand-in for ShareSDK's platform list: only the share-button listener type its callers use.
package cn.sharesdk.onekeyshare;

import android.view.View;

import java.util.List;

public class PlatformListFakeActivity {
    public interface OnShareButtonClickListener {
        void onClick(View v, List<Object> checkedPlatforms);
    }
}
