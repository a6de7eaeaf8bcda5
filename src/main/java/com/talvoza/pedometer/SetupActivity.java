/*
 * Builds the settings screen in code: one category holding a single-choice list with Metric and
 * Imperial entries, stored as "M" and "I". The list's initial value is read from the shared
 * preferences file "Main_talvoza_pedometer_Activity". Each accepted change is written back to the
 * same file under PREF_METRIC_IMPERIAL, which the weather screen reads when it starts.
 */
package com.talvoza.pedometer;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.Log;

public class SetupActivity extends PreferenceActivity implements
        Preference.OnPreferenceChangeListener,
		Preference.OnPreferenceClickListener {
    private ListPreference unitPreference;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        SharedPreferences settings = getSharedPreferences(
                "Main_talvoza_pedometer_Activity", MODE_PRIVATE);

		PreferenceScreen root = getPreferenceManager()
				.createPreferenceScreen(this);
		PreferenceCategory generalSettings = new PreferenceCategory(this);
		generalSettings.setTitle(getString(R.string.general_setting));

		root.addPreference(generalSettings);

		// here is a singleChoice dialog:
        unitPreference = new ListPreference(this);
        // Index i of the entries pairs with index i of the values, so the metric label saves "M"
        // and the imperial label saves "I".
        String[] mEntries = new String[2];
        String[] mEntryValues = new String[2];
        mEntries[0] = getString(R.string.metric);
        mEntries[1] = getString(R.string.imperial);
        mEntryValues[0] = "M";
        mEntryValues[1] = "I";

        unitPreference.setEntries(mEntries);
        unitPreference.setEntryValues(mEntryValues);

        // The default comes from the stored value, falling back to "M" when nothing has been saved
        // yet.
        unitPreference.setDefaultValue(
                settings.getString("PREF_METRIC_IMPERIAL",
                        "M"));

        unitPreference.setDialogTitle(getString(R.string.pref_dialog_title));

        unitPreference.setTitle(getString(R.string.pref_title));

        unitPreference.setSummary(getString(R.string.pref_summary));

        unitPreference.setDialogIcon(R.drawable.setting_unit);

        generalSettings.addPreference(unitPreference);

		// Only a change listener is attached here; returning true from it lets the list accept the
		// new value.
		unitPreference.setOnPreferenceChangeListener(this);

		setPreferenceScreen(root);
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
        SharedPreferences settings = getSharedPreferences(
                "Main_talvoza_pedometer_Activity", MODE_PRIVATE);

        SharedPreferences.Editor editor = settings.edit();
		// Compares references against the one list this screen built.
		if (unitPreference == preference) {

            Log.d("pref", "In onPreferenceChange" + newValue.toString());

            editor.putString("PREF_METRIC_IMPERIAL", newValue.toString());
            // commit writes synchronously before returning.
            editor.commit();

            return true;
        }
		// Returning false for any other preference tells the framework to reject the change.
		return false;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		if (unitPreference == preference) {

		}
		return false;
	}
}
