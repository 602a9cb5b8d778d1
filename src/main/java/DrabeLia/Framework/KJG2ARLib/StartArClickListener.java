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
			Intent localIntent = new Intent();
			localIntent.setClass(activity, ARScanActivity.class);
		
			Bundle localBundle = new Bundle();
			// The extras names ar_key and ar_bucket must match what the receiving side reads.
			localBundle.putString("ar_key", "YOUR_AR_KEY");
			localBundle.putString("ar_bucket","YOUR_AR_BUCKET");
			localIntent.putExtras(localBundle);
			activity.startActivity(localIntent);
		}
}
