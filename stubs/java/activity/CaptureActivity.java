// Stand-in for a camera QR-code scanner (activity.CaptureActivity): there is no camera, so it finishes at once with RESULT_CANCELED
package activity;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
