/*
 * Shows a screen whose single button stops DevelopingService and then closes this activity.
 */
package org.brivinia.android.tools.vintagecam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import org.brivinia.android.tools.vintagecam.service.DevelopingService;

public class NotificationForceCloseActivity extends Activity
{
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// hide title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout is set after requestWindowFeature because window features must be requested
		// before content is added.
		setContentView(R.layout.notification_force_stop);
		
		Button btn = (Button) findViewById(R.id.notification_force_close_button);
		btn.setOnClickListener(new Button.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// stop the developing service
				Intent intent = new Intent(getApplicationContext(), DevelopingService.class);
				// The service is stopped even if it was started elsewhere, but it stays alive
				// while any client is still bound to it.
				stopService(intent);
				finish();
			}
		});
	}
}
