/*
 * Shows the ar_main layout and wires its start button to StartArClickListener, which launches the
 * AR scan screen.
 */
package DrabeLia.Framework.KJG2ARLib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import com.lantebex.yssh.activity.R;

public class MainActivity  extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ar_main);
		Button btn = (Button)findViewById(R.id.btn_start_ar);
		
		btn.setOnClickListener(new StartArClickListener(this));
	}
}
