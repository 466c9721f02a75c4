/*
 * Shows the picture files listed in Storage as a grid of thumbnails and one of them full screen
 * with its options. A tap on a thumbnail stores the path in shownPath and shows it large. The
 * share and delete buttons both act on shownPath. Deleting removes the file and its table row,
 * hides the full view and rebuilds the grid, so that the grid and the table agree again.
 */
package org.brivinia.android.tools.vintagecam;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;

import org.brivinia.android.tools.vintagecam.model.Storage;

/**
 * The developed pictures, newest first; a tapped one shows full screen with delete and share.
 */
public class GalleryActivity extends Activity
{
	/** the picture shown full screen */
	private String shownPath;

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.gallery);

		findViewById(R.id.gallery_image_option_cancel).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// A null path hides the full-screen picture and its options.
				showFullScreen(null);
			}
		});
		findViewById(R.id.gallery_image_option_share).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("image/jpeg");
				// The stream is a file Uri built from the path shown full screen.
				i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(shownPath)));
				i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_image_subject));
				startActivity(Intent.createChooser(i, getString(R.string.share_image_header)));
			}
		});
		findViewById(R.id.gallery_image_option_del).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				new AlertDialog.Builder(GalleryActivity.this).setTitle(R.string.gallery_delete_image_confirmation_title)
						.setMessage(R.string.gallery_delete_image_confirmation_text)
						.setNegativeButton(R.string.gallery_delete_image_confirmation_no, null)
						.setPositiveButton(R.string.gallery_delete_image_confirmation_yes, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								// The file is deleted first, then its row in the table; the grid
								// is rebuilt afterwards so the picture disappears from it.
								new File(shownPath).delete();
								Storage.getInstance(GalleryActivity.this).removeFileToDatabase(shownPath);
								showFullScreen(null);
								showPictures();
							}
						}).show();
			}
		});
		showPictures();
	}

	private void showPictures()
	{
		final String[] files = Storage.getInstance(this).getFilesFromDatabase(Integer.MAX_VALUE);
		// The error text shows only when no picture is listed.
		findViewById(R.id.gallery_error_text).setVisibility(files.length == 0 ? View.VISIBLE : View.GONE);
		GridView grid = (GridView) findViewById(R.id.gallery_image_holder);
		// The layout resource 0 is never inflated, because getView below builds its own
		// ImageViews.
		grid.setAdapter(new ArrayAdapter<String>(this, 0, files)
		{
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				ImageView iv = (ImageView) convertView;
				// A recycled view is reused as it is; a new one gets a square of 120 dp, for
				// example 180 px at density 1.5.
				if (iv == null)
				{
					iv = new ImageView(GalleryActivity.this);
					int size = (int) (120 * getResources().getDisplayMetrics().density);
					iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
					iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
				// Decoded on every call at one eighth of each side, for example 256 px wide from a
				// 2048 px file.
				iv.setImageBitmap(decode(getItem(position), 8));
				return iv;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The array is the one given to the adapter, so position maps to the same path.
				showFullScreen(files[position]);
			}
		});
	}

	/** shows the picture full screen with its options, or hides them for null */
	private void showFullScreen(String path)
	{
		// Kept for the share and delete buttons.
		shownPath = path;
		((ImageView) findViewById(R.id.gallery_full_screen_img)).setImageBitmap(path == null ? null : decode(path, 2));
		findViewById(R.id.gallery_image_options).setVisibility(path == null ? View.GONE : View.VISIBLE);
	}

	private static Bitmap decode(String path, int sampleSize)
	{
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, o);
	}
}
