/*
 * Runs the full-screen camera screen and hands each shot to the DevelopingService. onCreate wires
 * the buttons, starts the service and binds to it; once connected, the activity registers its own
 * Messenger so the service can push how many pictures are still developing. The shutter asks the
 * current CameraOverlay for a picture, and the overlay calls back pictureTakenAndSaved, which
 * packs the shot's settings into a MSG_ENQUEUE message. onResume builds a fresh overlay and
 * onPause removes it, so the camera is held only while the screen is in front. onDestroy
 * unregisters, unbinds and frees the sound pool.
 */
package org.brivinia.android.tools.vintagecam;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.ViewAnimator;

import org.brivinia.android.tools.vintagecam.compability.BitmapDensity;
import org.brivinia.android.tools.vintagecam.model.CameraImageListener;
import org.brivinia.android.tools.vintagecam.model.Constants;
import org.brivinia.android.tools.vintagecam.model.Storage;
import org.brivinia.android.tools.vintagecam.model.effect.BaerblEffect;
import org.brivinia.android.tools.vintagecam.model.effect.Effect;
import org.brivinia.android.tools.vintagecam.model.effect.FudgeEffect;
import org.brivinia.android.tools.vintagecam.model.effect.JpgDecoder;
import org.brivinia.android.tools.vintagecam.model.effect.PinholeEffect;
import org.brivinia.android.tools.vintagecam.model.effect.WostokEffect;
import org.brivinia.android.tools.vintagecam.model.effect.ZolaroidEffect;
import org.brivinia.android.tools.vintagecam.service.DevelopingService;
import org.brivinia.android.tools.vintagecam.view.CameraOverlay;

/**
 * The launcher: the current camera's live preview and shutter; shots go to the DevelopingService.
 */
public class CameraActivity extends Activity implements CameraImageListener
{
	/** front images, indexed by camera id - 1 */
	private static final int[] FRONTS = { BaerblEffect.getCameraFrontRessource(), WostokEffect.getCameraFrontRessource(),
			ZolaroidEffect.getCameraFrontRessource(), PinholeEffect.getCameraFrontRessource(), FudgeEffect.getCameraFrontRessource() };

	/**
	 * A 1-based camera id: FRONTS is indexed with curCamera - 1, and the cameras button cycles it
	 * through 1 to 5.
	 */
	private int curCamera = Effect.BAERBL_CAMERA;
	private int curColorMode = Effect.COLOR_STATE_COLOR;
	/** pictures still developing, as the service last reported */
	private int remaining = 0;
	/**
	 * False after each startCamera until the new overlay calls reportZoomSupport; the volume keys
	 * zoom only while it is true.
	 */
	private boolean hasZoom = false;

	private CameraOverlay overlay;
	private SoundPool soundPool;
	private int shutterSound;

	/**
	 * Null until onServiceConnected runs, and again after onServiceDisconnected.
	 */
	private Messenger mService = null;
	private boolean mIsBound;
	/**
	 * The Handler is made when the activity is constructed, so pushed messages run on the main
	 * thread. Only the queue status is used: it updates remaining, which the gallery button reads.
	 */
	private final Messenger mMessenger = new Messenger(new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == DevelopingService.MSG_PUSH_QUEUE_STATUS)
				remaining = msg.arg1;
			else
				super.handleMessage(msg);
		}
	});

	private ServiceConnection mConnection = new ServiceConnection()
	{
		public void onServiceConnected(final ComponentName className, final IBinder service)
		{
			mService = new Messenger(service);
			try
			{
				// The replyTo Messenger tells the service where to push the queue status.
				final Message msg = Message.obtain(null, DevelopingService.MSG_REGISTER_CLIENT);
				msg.replyTo = mMessenger;
				mService.send(msg);
			}
			catch (final Exception e)
			{
				Constants.log("CAMERA", "cannot register at service: " + e);
			}
		}

		public void onServiceDisconnected(final ComponentName className)
		{
			mService = null;
		}
	};

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.camera_bearbl);
		// the preview rect depends on it, as the decoding does
		Effect.IS_SMALL_SCREEN_LAYOUT = BitmapDensity.getCorrectBitmapDensity(this).isSmallScreen();

		// One stream on the system channel; the loaded sound id goes to every overlay, which plays
		// it.
		soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 0);
		shutterSound = soundPool.load(this, R.raw.shutter_sound, 1);

		findViewById(R.id.shutter_button).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				overlay.takePicture();
			}
		});
		findViewById(R.id.view_cameras).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Steps to the next camera and wraps from the fifth back to the first: 3 % 5 + 1 =
				// 4, and 5 % 5 + 1 = 1.
				curCamera = curCamera % 5 + 1;
				startCamera();
			}
		});
		findViewById(R.id.color_switch_view_animator).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				ViewAnimator va = (ViewAnimator) v;
				va.showNext();
				// The mode follows the view shown after showNext, and it is read when a shot is
				// enqueued.
				curColorMode = va.getCurrentView().getId() == R.id.color_bw ? Effect.COLOR_STATE_BLACK_WHITE : Effect.COLOR_STATE_COLOR;
			}
		});
		findViewById(R.id.view_gallery).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				final Intent intent = new Intent();
				// While pictures are still developing, the locked gallery opens and is given their
				// count.
				if (remaining > 0)
				{
					intent.setClass(CameraActivity.this, GalleryLockedActivity.class);
					intent.putExtra("remaining", remaining);
				}
				else
				{
					intent.setClass(CameraActivity.this, GalleryActivity.class);
				}
				startActivity(intent);
			}
		});

		final Intent intent = new Intent(getApplicationContext(), DevelopingService.class);
		// A started service keeps running after this activity unbinds, so queued pictures can
		// still be developed.
		startService(intent);
		bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
		// Lets onDestroy know that there is a binding to undo.
		mIsBound = true;
	}

	/**
	 * A new overlay for the current camera: each one opens the camera once and releases it when its
	 * surface goes.
	 */
	private void startCamera()
	{
		hasZoom = false;
		findViewById(R.id.camera).setBackgroundResource(FRONTS[curCamera - 1]);
		ViewGroup preview = (ViewGroup) findViewById(R.id.cam_preview);
		// Removing the old overlay ends its surface, which releases the camera, before the new
		// overlay opens it.
		preview.removeAllViews();
		overlay = new CameraOverlay(this, this, soundPool, shutterSound, curCamera, preview);
		preview.addView(overlay);
		// The counter belongs to the camera just chosen.
		showCounter();
	}

	private void showCounter()
	{
		((TextView) findViewById(R.id.camera_counter)).setText("" + Storage.getInstance(this).getPicsTakenWith(curCamera));
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// This also runs right after onCreate, so the first overlay is built here.
		startCamera();
	}

	@Override
	protected void onPause()
	{
		((ViewGroup) findViewById(R.id.cam_preview)).removeAllViews();
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		if (mIsBound)
		{
			// The client is unregistered only if the connection is still up; unbinding follows
			// either way.
			if (mService != null)
			{
				try
				{
					Message msg = Message.obtain(null, DevelopingService.MSG_UNREGISTER_CLIENT);
					msg.replyTo = mMessenger;
					mService.send(msg);
				}
				catch (final Exception e)
				{
					Constants.log("CAMERA", "cannot unregister at service: " + e);
				}
			}
			unbindService(mConnection);
			mIsBound = false;
		}
		soundPool.release();
		super.onDestroy();
	}

	/**
	 * Called by the overlay once a shot is on disk.
	 */
	public void pictureTakenAndSaved(String pathToImg)
	{
		// null when the overlay could not save the shot; it has told the user already
		if (pathToImg == null)
			return;
		Bundle b = new Bundle();
		b.putInt("cur_camera", curCamera);
		b.putInt("cur_color_mode", curColorMode);
		b.putString("file_name", pathToImg);
		// The preview size comes from static fields of JpgDecoder, not from this activity.
		b.putInt("preview_width", JpgDecoder.actualPreviewWidth);
		b.putInt("preview_height", JpgDecoder.actualPreviewHeight);
		b.putBoolean("draw_border", Constants.isDrawBorder(this));
		// Tries the last known GPS fix first and falls back to the network one; if neither exists,
		// the bundle gets no lat or lng keys.
		if (Constants.isStoreLocation(this))
		{
			LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			Location l = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (l == null)
				l = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (l != null)
			{
				b.putDouble("lat", l.getLatitude());
				b.putDouble("lng", l.getLongitude());
			}
		}
		Message msg = Message.obtain(null, DevelopingService.MSG_ENQUEUE);
		msg.setData(b);
		try
		{
			// A failed send is only logged; the picture is still counted below.
			mService.send(msg);
		}
		catch (Exception e)
		{
			Constants.log("CAMERA", "cannot send picture to service: " + e);
		}
		Storage.getInstance(this).increasePicsTaken(curCamera);
		showCounter();
	}

	public void reportZoomSupport(boolean hasZoom)
	{
		this.hasZoom = hasZoom;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The volume keys are consumed only when the camera zooms; otherwise they keep their usual
		// behaviour.
		if (hasZoom && keyCode == KeyEvent.KEYCODE_VOLUME_UP)
		{
			overlay.zoomIn();
			return true;
		}
		if (hasZoom && keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
		{
			overlay.zoomOut();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Building the menu and handling its items are left to the shared MainMenu.
		MainMenu.getInstance().onCreate(menu, this);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return MainMenu.getInstance().onOptionItemSelected(this, item);
	}
}
