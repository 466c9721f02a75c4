package org.brivinia.android.tools.vintagecam;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdSenseSpec;
import com.google.ads.GoogleAdView;
import com.caltetor.client.android.CaltetorStatusListener;
import com.caltetor.client.android.view.CaltetorView;

import org.brivinia.android.tools.vintagecam.service.DevelopingService;

/**
 * Screen shown while images are still developing; it counts the remaining images and moves on to
 * the gallery once the service reports none left.
 */
public class GalleryLockedActivity extends Activity
{
    /** messenger to the DevelopingService */
    private Messenger mService = null;

    /** Flag indicating whether we have called bind on the service. */
    private boolean mIsBound;

    /** Messenger handed to the service so it can reply to this activity */
    private final Messenger mMessenger = new Messenger(new IncomingHandler());

    private TextView count;

    /**
     * Handles messages sent by the service.
     */
    class IncomingHandler extends Handler
    {
        // receive the number of remaining images from the service
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // arg1 is the number of images still developing.
                case DevelopingService.MSG_PUSH_QUEUE_STATUS:
                    // Zero remaining opens the gallery and closes this screen so the back button
                    // does not return to it.
                    if (msg.arg1 == 0)
                    {
                        // jump to gallery
                        final Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), GalleryActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    else
                    {
                        // Prefixing with "" turns the int into text; passing the int directly
                        // would be read as a string resource id.
                        count.setText("" + msg.arg1);
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // set fullscreen
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.gallery_locked);
        count = (TextView) findViewById(R.id.gallery_locked_amount);

        // number of remaining images
        count.setText("" + getIntent().getIntExtra("remaining", 1));

        // get number of remaining images from service
        doBindService();

        // display ads
        setupAds();
    }

    @Override
    protected void onDestroy()
    {
        // Unbinds before the activity is torn down, so the service stops sending replies to a
        // messenger whose views are gone.
        doUnbindService();
        super.onDestroy();
    }

    private CaltetorView caltetorView;

    /**
     * sets the ad on the main layout
     *
     */
    private void setupAds()
    {
        final LinearLayout adLayout = (LinearLayout) findViewById(R.id.ad_holder);
        adLayout.removeAllViews();

        // show at least white space, should appear when ads do not show up of course
        findViewById(R.id.gallery_bottom_bar).setVisibility(View.VISIBLE);

        // The Caltetor ad is tried first; AdSense is only a fallback when it reports no fill.
        caltetorView = new CaltetorView(this, "YOUR_CALTETOR_APP_ID", false);

        // use google adsense when caltetor does not have a filling ad
        final Activity activity = this;
        CaltetorStatusListener listener = new CaltetorStatusListener() {

            @Override public void onQuestionAvailable() {}
            @Override
            public void onNewAdReceived()
            {

            }

            // backup showing google ads
            @Override
            public void onNoFill(int errorCode, String userMessage)
            {
                Log.i("VintageCam", "Caltetor: " + userMessage);

                // Clears the Caltetor view before the AdSense view goes into the same holder, so
                // only one ad is shown.
                adLayout.removeAllViews();

                GoogleAdView googleView = new GoogleAdView(activity);
                AdSenseSpec adSenseSpec = new AdSenseSpec("YOUR_ADSENSE_CLIENT_ID")
                        .setCompanyName("Example Company, Inc.").setAppName("Retro Camera").setKeywords(
                                "retro," +
                                        "photography," +
                                        "vintage," +
                                        "antiques,"+
                                        "photo," +
                                        "photography+art," +
                                        "art," +
                                        "old+photography," +
                                        "retro+design," +
                                        "retro+revival," +
                                        "phtotoshop+tutorial,"+
                                        "buy+camera," +
                                        "digital+camera," +
                                        "photography+supplies," +
                                        "stock+photos," +
                                        "photo+magazine,"+
                                        "retro+fashion,"+
                                        "nostalgia").setChannel("YOUR_ADSENSE_CHANNEL_ID").setAdTestEnabled(false)
                        .setAdType(AdSenseSpec.AdType.TEXT_IMAGE);

                adLayout.addView(googleView);
                googleView.showAds(adSenseSpec);
                googleView.setAutoRefreshSeconds(180);
                // Drops the field's reference once AdSense has taken over the holder.
                caltetorView = null;
            }
        };
        caltetorView.setListener(listener);
        adLayout.addView(caltetorView);
        caltetorView.requestFreshAd();
    }

    /**
     * Class for interacting with the main interface of the service.
     */
    private ServiceConnection mConnection = new ServiceConnection()
    {
        public void onServiceConnected(final ComponentName className, final IBinder service)
        {
            // use messenger made from the service
            mService = new Messenger(service);

            try
            {
                // register this activity with the service
                final Message msg = Message.obtain(null, DevelopingService.MSG_REGISTER_CLIENT);
                msg.replyTo = mMessenger;
                mService.send(msg);
            }
            catch (final RemoteException e)
            {
                // intentionally left empty...
            }
        }

        public void onServiceDisconnected(final ComponentName className)
        {
            // This is called when the connection with the service has been
            // unexpectedly disconnected - process crashed.
            mService = null;
        }
    };

    /**
     * Binds to the service
     */
    void doBindService()
    {
        // Establish a connection with the service.

        final Intent intent = new Intent(getApplicationContext(), DevelopingService.class);

        // start the service so that when we unbind, it won't be closed
        startService(intent);
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        // Set right after the bind call, so doUnbindService unbinds even when onServiceConnected
        // never ran.
        mIsBound = true;
    }

    /**
     * Unbinds our service and unregisters ourselves
     */
    void doUnbindService()
    {
        if (mIsBound)
        {
            // If we have received the service, and hence registered with it, then now is the time to unregister.
            if (mService != null)
            {
                try
                {
                    // Unregisters the same replyTo messenger that was registered.
                    Message msg = Message.obtain(null, DevelopingService.MSG_UNREGISTER_CLIENT);
                    msg.replyTo = mMessenger;
                    mService.send(msg);
                }
                catch (final RemoteException e)
                {
                    // intentionally left empty...
                }
            }

            // detach our existing connection.
            unbindService(mConnection);
            mIsBound = false;
        }
    }
}
