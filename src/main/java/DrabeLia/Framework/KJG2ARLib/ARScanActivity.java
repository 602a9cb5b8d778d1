/*
 * Maps the request numbers 10001 to 10009 that getResourceId receives onto this app's resource
 * IDs, some given as R.id fields and others as raw numeric IDs. It also supplies the hint frame
 * IDs, and onCreate adds nothing to the superclass.
 */
package DrabeLia.Framework.KJG2ARLib;

import DrabeLia.Framework.AR.KJARScanActivity;

import android.os.Bundle;

import com.lantebex.yssh.activity.R;

public class ARScanActivity
		extends KJARScanActivity
{
	@Override
	protected final int getResourceId(int id) {
		switch (id) {
			case 10001: {
				return 2130903042;
			}
			case 10002: {
				return R.id.loading_indicator;
			}
			case 10003: {
				return 2130903041;
			}
			case 10004: {
				return R.id.ibtBack;
			}
			case 10005: {
				return R.id.ibtLock;
			}
			case 10006: {
				return R.id.ibtFlip;
			}
			case 10007: {
				return R.id.ivLoading;
			}
			case 10008: {
				return 2130837515;
			}
			case 10009: {
				return 2130837517;
			}
		}
		// Any number outside 10001 to 10009 yields -1.
		return -1;
	}
	
	@Override
	protected final int[] getHintFrameIds() {
		// Nine frame IDs, with a new array built on each call.
		return new int[] {
				2130837506,
				2130837507,
				2130837508,
				2130837509,
				2130837510,
				2130837511,
				2130837512,
				2130837513,
				2130837514
		};
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
}
