/*
 * Holds the shared state for loaders tied to a CaltetorView: a weakly held view, an ad id, a
 * question string and the AdResponse a subclass attaches. Subclasses supply readiness, progress,
 * type and the work itself. loadDrawable is the common helper that turns a bundled classpath image
 * into a BitmapDrawable.
 */
package com.caltetor.client.android.ad.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.caltetor.client.android.ad.format.TextAdFormat;
import com.caltetor.client.android.view.CaltetorView;

import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Base for loaders that fetch a resource for a CaltetorView held only weakly, so the loader does
 * not keep the view alive.
 */
public abstract class AbstractDrawableLoader {
	
	
	protected WeakReference<CaltetorView> viewRef;
	protected String question;
	protected String adId;
	protected AdResponse data;

	public AbstractDrawableLoader(CaltetorView view, String adId, String question) {
		this.question = question;
		this.adId = adId;
		this.viewRef = new WeakReference(view);
	}
	
	public abstract void attachData(final AdResponse data);
	public abstract boolean isReady();
	public abstract int getProgress();
	public abstract void execute();
	
	public abstract int getType();


	public final String getAdId() {
		return adId;
	}
	
	/**
	 * Looks up the path under the images package on the classpath and decodes it into a bitmap.
	 * Any exception along the way is printed and the method returns null.
	 */
	protected final Drawable loadDrawable(final String path) {

		InputStream stream = null;
		BitmapDrawable d = null;
		try {
			stream = getClass().getResourceAsStream(
					"/com/caltetor/client/android/images/" + path);

			Bitmap bm = BitmapFactory.decodeStream(stream);

			// Defaults to 3 so that an SDK string that cannot be parsed skips the density step
			// below.
			int v = 3;
			try {
				v = Integer.valueOf(android.os.Build.VERSION.SDK);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// Bitmap densities only exist from API level 4. Marking the bitmap with the default
			// density fixes the density it is scaled from when drawn.
			if(v >= 4) {
				new TextAdFormat();
				bm.setDensity(DisplayMetrics.DENSITY_DEFAULT);
			}

			d = new BitmapDrawable(bm);

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				// When the resource was not found the stream is null, and the resulting exception
				// here is swallowed.
				stream.close();
			} catch (Exception e) {
				// Ignore
			}
		}

		return d;
	}

}
