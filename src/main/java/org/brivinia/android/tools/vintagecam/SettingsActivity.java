/*
 * Shows and edits two kinds of settings. The six switches come from parallel arrays: a view id in
 * STATES, a key in KEYS and a value at the same index of getStates. A tap writes the opposite of
 * the value Constants reads now, then redraws. The three mode buttons open a single-choice list of
 * the rows Storage holds for that mode; a pick rewrites all rows so that only one is selected, and
 * showStates then shows the first selected value beside each button.
 */
package org.brivinia.android.tools.vintagecam;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Vector;

import org.brivinia.android.tools.vintagecam.model.Constants;
import org.brivinia.android.tools.vintagecam.model.Storage;
import org.brivinia.android.tools.vintagecam.model.StringProperty;

/**
 * The settings that Constants reads, each switched by a tap on its state, and the camera modes
 * that parseCameraParameters stored, one chosen each.
 */
public class SettingsActivity extends Activity
{
	/**
	 * Index i here must match index i in KEYS and in getStates.
	 */
	private static final int[] STATES = { R.id.settings_sound_state, R.id.settings_location_state, R.id.settings_default_res_state,
			R.id.settings_native_state, R.id.settings_resolution_state, R.id.settings_border_state };
	private static final String[] KEYS = { Constants.PREF_SOUND, Constants.PREF_STORE_LOCATION, Constants.PREF_FIX_TO_DEFAULT_RES,
			Constants.PREF_NATIVE_ACCELERATION, Constants.PREF_HIGH_RESOLUTION, Constants.PREF_DRAW_BORDER };

	/**
	 * These four arrays line up by index: flash, focus, then ISO.
	 */
	private static final int[] MODE_STATES = { R.id.settings_flash_state, R.id.settings_focus_state, R.id.settings_iso_state };
	private static final int[] MODE_BUTTONS = { R.id.settings_flash_state_modify_button, R.id.settings_focus_state_modify_button,
			R.id.settings_iso_state_modify_button };
	private static final int[] MODE_TITLES = { R.string.settings_flash_modes_label, R.string.settings_focus_modes_label,
			R.string.settings_iso_modes_label };
	private static final String[] MODE_PROPS = { Constants.PROP_FLASH_MODE, Constants.PROP_FOCUS_MODE, Constants.PROP_ISO_MODE };

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		for (int i = 0; i < STATES.length; i++)
		{
			final int n = i;
			findViewById(STATES[i]).setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// The current value is read through Constants, so it includes the defaults: if
					// sound was never set it reads true, and the first tap writes false. commit
					// writes the change before showStates reads it back.
					PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this).edit().putBoolean(KEYS[n], !getStates()[n]).commit();
					showStates();
				}
			});
		}
		for (int i = 0; i < MODE_BUTTONS.length; i++)
		{
			final int n = i;
			findViewById(MODE_BUTTONS[i]).setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					chooseMode(n);
				}
			});
		}
		showStates();
	}

	/** as Constants reads them, in the order of KEYS */
	private boolean[] getStates()
	{
		// The order must match KEYS and STATES.
		return new boolean[] { Constants.isSound(this), Constants.isStoreLocation(this), Constants.isFixToDefaultRes(this),
				Constants.isNativeAcceleration(this), Constants.getResolution(this), Constants.isDrawBorder(this) };
	}

	private void showStates()
	{
		boolean[] on = getStates();
		for (int i = 0; i < STATES.length; i++)
		{
			((ImageView) findViewById(STATES[i])).setImageResource(on[i] ? R.drawable.settings_on : R.drawable.settings_off);
		}
		for (int i = 0; i < MODE_STATES.length; i++)
		{
			// Only the selected rows are fetched; if there are none, the label is empty.
			Vector<StringProperty> selected = Storage.getInstance(this).getStringProperties(MODE_PROPS[i], true);
			((TextView) findViewById(MODE_STATES[i])).setText(selected.isEmpty() ? "" : selected.get(0).value);
		}
	}

	/**
	 * Lists the stored modes; the chosen one becomes the only selected row, which CameraSettings
	 * applies.
	 */
	private void chooseMode(final int n)
	{
		final Vector<StringProperty> modes = Storage.getInstance(this).getStringProperties(MODE_PROPS[n], false);
		String[] values = new String[modes.size()];
		// Stays -1 when no row is selected, so the list opens with nothing checked.
		int checked = -1;
		for (int i = 0; i < values.length; i++)
		{
			values[i] = modes.get(i).value;
			if (modes.get(i).selected)
				checked = i;
		}
		new AlertDialog.Builder(this).setTitle(MODE_TITLES[n]).setSingleChoiceItems(values, checked, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				Storage s = Storage.getInstance(SettingsActivity.this);
				// All rows are dropped and added again, each with its new flag, so only the tapped
				// one is selected. which lines up with modes because values was filled in the same
				// order.
				s.removeAllStringProperties(MODE_PROPS[n]);
				for (int i = 0; i < modes.size(); i++)
				{
					modes.get(i).selected = i == which;
					s.addStringProperty(modes.get(i));
				}
				// A single-choice list does not close on its own, so the dialog is dismissed here.
				dialog.dismiss();
				showStates();
			}
		}).show();
	}
}
