package DrabeLia.Framework.KJG2ARLib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import com.lantebex.yssh.activity.R;

public class MainActivity  extends Activity
{
	/**
	 * The click listener uses this reference as the Context for starting the scan.
	 */
	MainActivity self = this;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ar_main);
		Button btn = (Button)findViewById(R.id.btn_start_ar);
		
		// Each click starts ARScanActivity.
		btn.setOnClickListener(new StartArClickListener(this));
	}
}
