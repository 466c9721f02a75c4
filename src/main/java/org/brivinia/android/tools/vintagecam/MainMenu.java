/*
 * Shares one options-menu helper among activities. getInstance creates the single instance on
 * first use, onCreate fills a Menu from the menu resource, and onOptionItemSelected turns the
 * chosen item into an activity start or a plain-text send intent. Each call takes the caller's
 * Activity, so the helper keeps no activity reference.
 */
package org.brivinia.android.tools.vintagecam;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import org.brivinia.android.tools.vintagecam.model.Constants;

public class MainMenu
{
	private static MainMenu _instance;

	private int selectedMenu;
	
	private MainMenu()
	{
		
	}
	
	public static MainMenu getInstance()
	{
		if(_instance==null)
		{
			_instance = new MainMenu();
		}
		return _instance;
	}

	public void onCreate(Menu menu, Activity activity)
	{
		MenuInflater inflater = activity.getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		
		// Dropping the report entry after inflation means a menu built here never offers the
		// menu_report case below.
		menu.removeItem(R.id.menu_report);
	}

	public boolean onOptionItemSelected(Activity activity, MenuItem item)
	{
		// The result is true for every item id, even unknown ones that fall to default. It is
		// false only when building or starting an intent throws, such as when no installed app
		// accepts the send.
		boolean result = false;
		
		try
		{
			switch (item.getItemId())
			{
				case R.id.menu_settings:
					final Intent intent = new Intent();
					intent.setClass(activity, SettingsActivity.class);
					activity.startActivity(intent);
					break;
				case R.id.menu_suggest_feature:
					// open an email client
					Intent i = new Intent(Intent.ACTION_SEND);
					i.putExtra(Intent.EXTRA_EMAIL, new String[]
					{ "feedback@mail.example" });
					i.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.suggest_feature_subject));
					
					i.setType("text/plain");
					activity.startActivity(i);
					break;
				case R.id.menu_report:
					i = new Intent(Intent.ACTION_SEND);
					i.putExtra(Intent.EXTRA_EMAIL, new String[] { "developer@mail.example"});
					i.putExtra(Intent.EXTRA_SUBJECT, "Retro camera log");

					i.putExtra(Intent.EXTRA_TEXT, Constants.getLog());
					i.setType("text/plain");
					activity.startActivity(i);
					break;
				default:
					break;
			}
			result = true;
		}
		catch (Exception e)
		{
			result = false;
		}

		return result;
	}
}
