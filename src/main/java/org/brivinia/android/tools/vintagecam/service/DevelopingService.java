/*
 * A bound service that develops captured photos in the background. Clients reach it through a
 * Messenger: they register for status updates and enqueue jobs whose Bundle carries camera, colour
 * mode, file name, preview size, optional location and a border flag. A single worker thread
 * started in onCreate takes jobs in FIFO order, decodes the JPEG and applies the chosen camera
 * effect. It stores the result with EXIF make, model and GPS tags, pushes queue counts to clients
 * and shows a foreground notification while jobs wait. The handler and the worker share the queue,
 * the client list and the working flag, and coordinate through WAIT_LOCK.
 */
package org.brivinia.android.tools.vintagecam.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Vector;

import org.brivinia.android.tools.vintagecam.NotificationForceCloseActivity;
import org.brivinia.android.tools.vintagecam.R;
import org.brivinia.android.tools.vintagecam.compability.EnvironmentChecker;
import org.brivinia.android.tools.vintagecam.model.Constants;
import org.brivinia.android.tools.vintagecam.model.Effects;
import org.brivinia.android.tools.vintagecam.model.effect.Effect;
import org.brivinia.android.tools.vintagecam.model.effect.JpgDecoder;

public class DevelopingService extends Service implements Runnable
{
	private static final String LOG_TAG = "DEVELSERVICE";
    private NotificationManager mNM;
    /**
     * Reply Messengers of registered clients; an entry is removed when sending to it throws
     * RemoteException.
     */
    private Vector<Messenger> mClients = new Vector<Messenger>();
    /**
     * Pending jobs; both the add in the handler and the take in the worker synchronize on this
     * Vector.
     */
    private Vector<QueueItem> queue;
    /**
     * True while the worker is outside its idle wait; the handler uses it to count the job in
     * progress and to decide whether to wake the worker.
     */
    private volatile boolean working = false;
    /**
     * Monitor the worker waits on, both for the 500 ms pause and for the 30 s idle wait.
     */
    private final Object WAIT_LOCK = new Object();
    /**
     * Set only in onDestroy; the worker checks it once at the top of each pass.
     */
    private boolean stopRequest = false;
    /**
     * Non-null while the foreground notification is shown, so updateNotification builds it once
     * per busy spell.
     */
    private Notification curNotification = null;

    @Override
    public void onCreate() 
    {
        mNM = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        queue = new Vector<QueueItem>();
        try 
        {
            // When either method is missing, both stay null and the compat wrappers fall back to
            // setForeground and the notification manager.
            mStartForeground = getClass().getMethod("startForeground", mStartForegroundSignature);
            mStopForeground = getClass().getMethod("stopForeground", mStopForegroundSignature);
        } 
        catch (NoSuchMethodException e) 
        {
            mStartForeground = mStopForeground = null;
        }
        // The worker runs run() until stopRequest is set.
        new Thread(this).start();
    }
    
    @Override
    public void onDestroy() 
    {
    	super.onDestroy();
        Constants.log(LOG_TAG, "on destroy called: ");
		Constants.log(LOG_TAG, "on destroy called, stopping foreground");
    	// Foreground mode ends first, then the files directly inside the tmp directory under the
    	// camera root are deleted, then the directory itself.
    	stopForegroundCompat(R.string.developing_service_notification_label);
    	EnvironmentChecker check = EnvironmentChecker.getCorrectEnvironmentChecker(getApplicationContext());
    	File f = check.getRetroCameraRoot();
    	if (f != null)
	    	try
	    	{
	    		// File(parent, child) joins "/tmp" under the root as a child path.
	    		File j = new File(f, "/tmp");
	    		Constants.log(LOG_TAG, "on destroy called: " + j.getAbsolutePath());
	    		if (j.exists() && j.isDirectory())
	    		{
	    			Constants.log(LOG_TAG, "on destroy called, deleting dir");
	    			File fl[] = j.listFiles();
	    			for ( int i=0; i<fl.length; i++)
	    				fl[i].delete();
	    			j.delete();
	    		}
	    	}
	    	catch (Exception ex) {ex.printStackTrace();}

    	// The notify wakes the worker from whichever wait it is in, so it sees the flag at once
    	// instead of sleeping up to 30 s.
    	stopRequest = true;
    	synchronized(WAIT_LOCK)
    	{
    		WAIT_LOCK.notify();
    	}
    }

    @Override
    public IBinder onBind(Intent intent) 
    {
        // Clients send to this binder, and IncomingHandler handles their messages on the thread
        // that constructed the service.
        return mMessenger.getBinder();
    }
    
    public void run()
    {
    	// Each pass reports the queue size, refreshes the notification, pauses up to 500 ms, and
    	// then either develops one job or idles.
    	while (! stopRequest)
    	{
    		// Set at the start of every pass, so a job taken in this pass is counted as in
    		// progress by the handler.
    		working = true;
	    	// The loop walks backward so that removing a dead client at i does not skip the next
	    	// one.
	    	for (int i=mClients.size()-1; i>=0; i--) 
	    	{
	            try 
	            {
	            	Constants.log(LOG_TAG, "updateing clients in run: " + queue.size() + "/" + working);
	                mClients.get(i).send(Message.obtain(null, MSG_PUSH_QUEUE_STATUS, queue.size(), 0));
	            } 
	            catch (RemoteException e) { mClients.remove(i); }
	            catch (Exception ex) {Constants.log(LOG_TAG, "error messaging to client: " + ex);}
	        }
			Constants.resetLog();
			updateNotification();
			System.gc();
			
			/** sleep and get items ********************/

	    	synchronized(WAIT_LOCK)
	    	{
		    	// The handler skips its notify while working is true, so a job added now waits for
		    	// this pause to end.
		    	try {WAIT_LOCK.wait(500);}catch (Exception ex) { }
	    	}
	    	
	    	/** work ***********************************/
	    	
			QueueItem qi = null;
			// The take uses the same lock as the handler's add, so jobs are taken in the order
			// they were enqueued.
			synchronized(queue)
			{
				if (queue.size() > 0)
				{
					qi = queue.firstElement();
					queue.remove(0);
				}
			}
			
			/** check if work available ****************/
			if (qi == null)
			{
				Intent i;
				// With no job and no bound client, the service asks to stop itself; onDestroy then
				// sets the flag and wakes this thread.
				if (mClients.size() == 0)
				{
					i = new Intent(getApplicationContext(), DevelopingService.class);
					this.stopService(i);
				}

		    	synchronized(WAIT_LOCK)
		    	{
		    		// Cleared inside the lock so an enqueue that sees working false and notifies
		    		// cannot slip in before this wait; one that came while working was still set
		    		// is seen in the queue, so the worker does not idle up to 30 s.
		    		working = false;
			    	// The thread wakes on an enqueue notify, on onDestroy, or after 30 s, and then
			    	// starts a new pass.
			    	try {if (queue.isEmpty()) WAIT_LOCK.wait(30*1000);}catch (Exception ex) { }
				}
			}
			else /** got work to do ********************/
			{
				try
				{
					// Preview size reaches the decoder through static fields, so they must be set
					// before decodeJpg for each job.
					JpgDecoder.actualPreviewWidth = qi.previewWidth;
					JpgDecoder.actualPreviewHeight = qi.previewHeight;
	
					/** create the effect ******/
	
					Constants.log(LOG_TAG, "applying effects in background");

					Effect ef;
					// Only these five camera ids are accepted; any other id throws, and the outer
					// catch logs it and drops the job.
					if (qi.camera == Effect.BAERBL_CAMERA) ef = Effect.create(Effect.BAERBL_CAMERA);
					else if (qi.camera == Effect.WOSTOK_CAMERA) ef = Effect.create(Effect.WOSTOK_CAMERA);
					else if (qi.camera == Effect.ZOLAROID_CAMERA) ef = Effect.create(Effect.ZOLAROID_CAMERA);
					else if (qi.camera == Effect.PINHOLE_CAMERA) ef = Effect.create(Effect.PINHOLE_CAMERA);
					else if (qi.camera == Effect.FUDGE_CAMERA) ef = Effect.create(Effect.FUDGE_CAMERA);
					else 
					{
						Constants.log(LOG_TAG, "invalid camera id: " + qi.camera);
						throw new RuntimeException("invalid camera id");
					}
	
					// The effect is passed in, so decoding and resizing can depend on the chosen
					// camera.
					Bitmap temp = JpgDecoder.decodeJpg(qi.fileName, this.getBaseContext(), ef);
	
					Constants.log(LOG_TAG, "decoded and resized bitmap, got it: " + temp);
					
					// Colour state and border flag are set on the effect after decoding and before
					// the effect is applied.
					ef.setColorState(qi.color);
					ef.setDrawBorder(qi.drawBorder);
					
					/** effect it ********************************/
	
					Effects e = new Effects(this.getBaseContext(), ef);
					
					Bitmap newBitmap = e.applyEffect(temp);
					
					Constants.log(LOG_TAG, "got image with effects: " + newBitmap);
					
					/** store bitmap depending on settings ********/
					
					try
					{
						Constants.log(LOG_TAG, "storing file");
						HashMap<String,String> exif = new HashMap<String,String>();
						// GPS tags are written only when the setting is on and both coordinates
						// are set; NaN, the default when the Bundle lacks them, skips them.
						if (Constants.isStoreLocation(this.getBaseContext()))
						{
							try
							{
								if (Double.isNaN(qi.lat) || Double.isNaN(qi.lng))
								{
								}
								else
								{
									// degrees:minutes:seconds, written as EXIF rationals
									String lat = Location.convert(qi.lat, Location.FORMAT_SECONDS);
									
									// Example: -48.5125 converts to "-48:30:45", which becomes
									// "48/1,30/1,45/1" with ref S.
									String [] latA = lat.split(":");
									
									String tmp = latA[0];
									// The sign is dropped because the hemisphere goes into the ref
									// tag instead.
									if (tmp.startsWith("-")) tmp = tmp.substring(1);
									tmp += "/1,";
									tmp += latA[1] + "/1,";
									// convert formats the seconds in the default locale, so the
									// separator may be a comma
									latA[2] = latA[2].replace(',', '.');
									int i = latA[2].indexOf(".");
									// Digits after the decimal point give the power of ten for the
									// denominator; whole seconds ("45") have no point and get /1.
									int decimals = i < 0 ? 0 : latA[2].length()-i-1;
									latA[2] = latA[2].replace(".", "");
									// Example: seconds "24.12" give decimals 2 and become
									// "2412/100".
									tmp += latA[2] + "/" + ((int)Math.pow(10, decimals));
									exif.put(ExifInterface.TAG_GPS_LATITUDE, tmp);
									if (lat.startsWith("-"))
										exif.put(ExifInterface.TAG_GPS_LATITUDE_REF, "S");
									else
										exif.put(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
	
									// Longitude repeats the same steps; a negative value gives ref
									// W, otherwise E.
									String lng = Location.convert(qi.lng, Location.FORMAT_SECONDS);
									String [] lngA = lng.split(":");
									
									tmp = lngA[0];
									if (tmp.startsWith("-")) tmp = tmp.substring(1);
									tmp += "/1,";
									tmp += lngA[1] + "/1,";
									lngA[2] = lngA[2].replace(',', '.');
									i = lngA[2].indexOf(".");
									decimals = i < 0 ? 0 : lngA[2].length()-i-1;
									lngA[2] = lngA[2].replace(".", "");
									tmp += lngA[2] + "/" + ((int)Math.pow(10, decimals));
									exif.put(ExifInterface.TAG_GPS_LONGITUDE, tmp);
									if (lng.startsWith("-"))
										exif.put(ExifInterface.TAG_GPS_LONGITUDE_REF, "W");
									else
										exif.put(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
								}
							}
							catch (Exception ex)
							{
								// Only the tags not yet put are lost; the photo is still stored,
								// and latitude tags already put stay in the map.
								Constants.log(LOG_TAG, "cannot store location: " + ex); 
							}
						}
						// Make is a fixed string; model is the name of the applied effect.
						exif.put(ExifInterface.TAG_MAKE, "Retro Camera Android");
						exif.put(ExifInterface.TAG_MODEL, ef.getName());
						// The file name comes from the current time in milliseconds; the last
						// argument is true when no job was waiting at the moment of storing.
						Constants.storeFile(newBitmap, "shot_" + System.currentTimeMillis(), this.getBaseContext(), true, exif, queue.size() == 0);
						Constants.log(LOG_TAG, "file stored");
					}
					catch (Exception ex) 
					{
						Constants.log(LOG_TAG, "error storing file: " + ex);
						// Runs on the worker thread, which has no looper: the toast is shown from the main thread.
						new Handler(Looper.getMainLooper()).post(new Runnable() { public void run() {
						Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.sd_card_error_short), Toast.LENGTH_LONG).show();
						} });
					}

					Constants.log(LOG_TAG, "applying effects done, returning");
				}
				catch (Exception ex)
				{
					// Any failure in decoding, effect choice or effect application drops this job
					// only; the loop goes on with the next pass.
					Constants.log(LOG_TAG, "applying effects error: " + ex);
					ex.printStackTrace();
				}
			} // got work to do
    	} // running
    }
    
    /**
     * Synchronized because both the worker thread and the handler call it.
     */
    private synchronized void updateNotification()
    {
    	try
    	{
	    	if (queue.size() == 0)
	    	{
	    		stopForegroundCompat(R.string.developing_service_notification_label);
	    		curNotification = null;
	    	}
	    	else
	    	{
	    		// The notification is built only when none is shown, so its text keeps the count
	    		// from when it was built.
	    		if (curNotification == null)
	    		{
					String text = getString(R.string.developing_service_notification_developing_pics);
					// Example: with 3 jobs queued, "{0}" becomes "3".
					text = text.replace("{0}", "" + queue.size());
					curNotification = new Notification(R.drawable.icon, text,
							System.currentTimeMillis());
		
					PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
								new Intent(this, NotificationForceCloseActivity.class), 0);
		
				    // Set the info for the views that show in the notification panel.
				    curNotification.setLatestEventInfo(this, getText(R.string.developing_service_notification_label),
				                   text, contentIntent);
				    
				    startForegroundCompat(R.string.developing_service_notification_label, curNotification);
	    		}
	    	}
    	}
    	catch (Exception ex)
    	{
    		Constants.log(LOG_TAG, "error update notification: " + ex);
    		ex.printStackTrace();
    	}
    }
    
    /**
     * Values for Message.what; IncomingHandler acts on register, unregister and enqueue, and
     * status pushes carry the count in arg1.
     */
    public static final int MSG_REGISTER_CLIENT = 1;
    public static final int MSG_UNREGISTER_CLIENT = 2;
    public static final int MSG_ENQUEUE = 3;
    public static final int MSG_PUSH_QUEUE_STATUS = 4;
    public static final int MSG_REPORT_LOG = 5;
     
    /**
     * One job, filled from the enqueue Bundle and consumed by the worker.
     */
    class QueueItem
    {
		public int camera;
		public int color;
		public String fileName;
		public int previewWidth;
		public int previewHeight;
		/**
		 * NaN means no location was given; the worker skips GPS tags for it.
		 */
		public double lat = Double.NaN;
		public double lng = Double.NaN;
		public boolean drawBorder = true;
    }
    
    
    /**
     * Handler of incoming messages from clients.
     */
    private class IncomingHandler extends Handler 
    {
        @Override
        public void handleMessage(Message msg) 
        {
            switch (msg.what) 
            {
            	case MSG_REGISTER_CLIENT:
                    // mClients is also read by the worker thread; the Vector guards each call.
                    mClients.add(msg.replyTo);
                    break;
                case MSG_UNREGISTER_CLIENT:
                    mClients.remove(msg.replyTo);
                    break;
	            case MSG_ENQUEUE:
	            	Bundle b = msg.getData();
	            	// Missing keys fall back to Bundle defaults: 0 for the ints, null for the file
	            	// name, NaN for the coordinates and true for the border flag.
	            	QueueItem qi = new QueueItem();
	            	qi.camera = b.getInt("cur_camera");
	            	qi.color = b.getInt("cur_color_mode");
	            	qi.fileName = b.getString("file_name");
	            	qi.previewWidth = b.getInt("preview_width");
	            	qi.previewHeight = b.getInt("preview_height");
	            	qi.lat = b.getDouble("lat", Double.NaN);
	            	qi.lng = b.getDouble("lng", Double.NaN);
					qi.drawBorder = b.getBoolean("draw_border", true);
	            	int cnt = 0;
	            	// The count is read inside the lock so it includes exactly this add.
	            	synchronized (queue)
	            	{
	            		queue.add(qi);
	            		cnt = queue.size();
	            	}
	        		for (int i=mClients.size()-1; i>=0; i--) 
	        		{
	        		    try 
	        		    {
	        		    	Constants.log(LOG_TAG, "updateing clients: " + cnt + "/" + working);
	        		    	// Example: with 2 jobs queued while the worker is busy, clients
	        		    	// receive 3.
	        		    	mClients.get(i).send(Message.obtain(null, MSG_PUSH_QUEUE_STATUS, cnt + (working ? 1 : 0), 0));
	        		    } 
	        		    catch (RemoteException e) { mClients.remove(i); }
	        		}
	    			updateNotification();
	            	// The worker is woken only when idle; while it is working, it finds the job
	            	// after its next pause.
	            	if (! working )
	            		synchronized (WAIT_LOCK) { WAIT_LOCK.notify(); }
	                break;
                default:
                    super.handleMessage(msg);
            }
        }
    }
    
    /**
     * The Handler is created during construction and uses that thread's looper.
     */
    private final Messenger mMessenger = new Messenger(new IncomingHandler());
    
    
    /**
     * Parameter types for the reflective lookup of startForeground(int, Notification) and
     * stopForeground(boolean).
     */
    private static final Class[] mStartForegroundSignature = new Class[] {
        int.class, Notification.class};
    private static final Class[] mStopForegroundSignature = new Class[] { boolean.class};
    
    private Method mStartForeground;
    private Method mStopForeground;
    private Object[] mStartForegroundArgs = new Object[2];
    private Object[] mStopForegroundArgs = new Object[1];

    /**
     * This is a wrapper around the new startForeground method, using the older
     * APIs if it is not available.
     */
    void startForegroundCompat(int id, Notification notification) 
    {
        // If we have the new startForeground API, then use it.
        if (mStartForeground != null) 
        {
            mStartForegroundArgs[0] = Integer.valueOf(id);
            mStartForegroundArgs[1] = notification;
            try 
            {
                // Errors from the reflective call are ignored, and the method returns without
                // trying the fallback.
                mStartForeground.invoke(this, mStartForegroundArgs);
            } 
            catch (InvocationTargetException e) { } 
            catch (IllegalAccessException e) { }
            return;
        }

        // Fall back on the old API.
        setForeground(true);
        // On the old API, the notification is posted under the same id that stopForegroundCompat
        // later cancels.
        mNM.notify(id, notification);
    }
    
    /**
     * This is a wrapper around the new stopForeground method, using the older
     * APIs if it is not available.
     */
    void stopForegroundCompat(int id) 
    {
        // If we have the new stopForeground API, then use it.
        if (mStopForeground != null) 
        {
            curNotification = null;
            // TRUE also removes the notification when leaving foreground.
            mStopForegroundArgs[0] = Boolean.TRUE;
            try 
            {
                mStopForeground.invoke(this, mStopForegroundArgs);
            } 
            catch (InvocationTargetException e) { } 
            catch (IllegalAccessException e) { }
            return;
        }

        // Fall back on the old API.
        curNotification = null;
        // The notification is cancelled by the id it was posted under, and then foreground mode is
        // dropped.
        mNM.cancel(id);
        setForeground(false);
    }
    
}
