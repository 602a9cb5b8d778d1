/*
 * Starts ARScanActivity from the owning MainActivity, passing the AR key and bucket as the string
 * extras ar_key and ar_bucket.
 */
package DrabeLia.Framework.KJG2ARLib;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class StartArClickListener implements android.view.View.OnClickListener {
	private MainActivity activity;
	
		StartArClickListener(MainActivity activity)
		{
			this.activity = activity;
		}
		
		public final void onClick(View view)
		{
			Intent intent = new Intent();
			intent.setClass(activity, ARScanActivity.class);
		
			Bundle extras = new Bundle();
			extras.putString("ar_key", "YOUR_AR_KEY");
			extras.putString("ar_bucket","YOUR_AR_BUCKET");
			// The extras go on the intent before startActivity so the scan activity can read them
			// from its launch intent.
			intent.putExtras(extras);
			activity.startActivity(intent);
		}
}
