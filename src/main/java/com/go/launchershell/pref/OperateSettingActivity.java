/*
 * Binds five ListPreferences, found by the keys in R.array.gesture_keys, to the GestureSettings
 * records that PrefDataManager holds for gesture ids 1 to 5; index i serves id i + 1. A change of
 * kind does one of three things: it opens a dialog of launcher shortcuts, it starts AppList for a
 * result, or it is accepted at once. onActivityResult finishes the app case. onPause writes every
 * record back through updateGesture, taking each kind from savedValues rather than from what the
 * list shows.
 */
package com.go.launchershell.pref;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.go.launchershell.R;
import com.go.launchershell.pref.menu.GestureSettings;

import java.util.HashMap;

/**
 * Gesture settings: for each of the gestures 1 to 5, whether it does nothing (kind "0"), runs a
 * launcher shortcut (kind "-1", picked from a list) or opens an app (kind "-2", picked in
 * AppList). savedValues keeps each preference's last confirmed kind, so that a cancelled pick puts
 * it back; the gestures are saved when the screen goes away.
 */
public class OperateSettingActivity extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener {
	private static final int GESTURE_COUNT = 5;
	private static final int REQUEST_APP = 1;

	ListPreference currentPref;
	/**
	 * Maps each ListPreference to its last confirmed kind as a String. onPause parses the entry of
	 * every preference, so onCreate puts one in for each.
	 */
	HashMap savedValues = new HashMap();
	/**
	 * prefs[i] and gestures[i] belong together; gestureOf uses this pairing to find a preference's
	 * record.
	 */
	private final ListPreference[] prefs = new ListPreference[GESTURE_COUNT];
	private final GestureSettings[] gestures = new GestureSettings[GESTURE_COUNT];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.operate_setting);
		String[] keys = getResources().getStringArray(R.array.gesture_keys);
		PrefDataManager store = PrefDataManager.getInstance(getApplicationContext());
		for (int i = 0; i < GESTURE_COUNT; i++) {
			// Gesture ids start at 1, so index i reads id i + 1; updateGesture in onPause uses the
			// same mapping.
			gestures[i] = store.getGesture(i + 1);
			prefs[i] = (ListPreference) findPreference(keys[i]);
			prefs[i].setOnPreferenceChangeListener(this);
			// The stored kind becomes both the list value and the first confirmed kind; for
			// example, extra -2 gives "-2".
			String kind = String.valueOf(gestures[i].extra);
			restoreValue(this, prefs[i], kind);
			savedValues.put(prefs[i], kind);
			refreshPreference(prefs[i]);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		PrefDataManager store = PrefDataManager.getInstance(getApplicationContext());
		for (int i = 0; i < GESTURE_COUNT; i++) {
			// The kind written is the confirmed one, not the list's current value; "-2" gets there
			// only after AppList returns an app.
			String kind = (String) savedValues.get(prefs[i]);
			gestures[i].extra = Integer.parseInt(kind);
			// Kind 0 means the gesture does nothing, so its action is cleared as well.
			if (gestures[i].extra == 0) {
				gestures[i].action = 0;
			}
			store.updateGesture(i + 1, gestures[i]);
		}
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		currentPref = (ListPreference) preference;
		String kind = newValue.toString();
		// The list shows the new kind while the shortcut dialog or AppList is open, and
		// savedValues still holds the previous kind to revert to.
		currentPref.setValue(kind);
		// The item click and cancel listeners get the shortcut labels, the values, the preference
		// and the gesture record, so they can finish or undo the choice.
		if ("-1".equals(kind)) {
			GestureSettings gesture = gestureOf(currentPref);
			String[] labels = getResources().getStringArray(R.array.gesture_goshortcut);
			String[] values = getResources().getStringArray(R.array.gesture_goshortcut_value);
			new AlertDialog.Builder(this)
					.setTitle(currentPref.getTitle())
					.setAdapter(new GestureShortcutAdapter(this, this, gesture),
							new OperateItemClickListener(this, gesture, values, currentPref, labels))
					.setOnCancelListener(new OperateCancelListener(this, currentPref, values, gesture, labels))
					.create().show();
			// Until a shortcut is picked, the summary shows only the kind's entry, without the
			// "->shortcut" part.
			currentPref.setSummary(currentPref.getEntry());
		} else if ("-2".equals(kind)) {
			// This pick finishes in onActivityResult, which uses currentPref to know which
			// preference started AppList.
			startActivityForResult(new Intent(this, AppList.class), REQUEST_APP);
		} else {
			// Any other kind, such as "0", needs no further pick and is confirmed here.
			savedValues.put(currentPref, kind);
			refreshPreference(currentPref);
		}
		return true;
	}

	/**
	 * The app picked in AppList becomes the current gesture's app; without one the kind goes back.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without a currentPref there is no preference to complete, so the result is ignored.
		if (requestCode == REQUEST_APP && currentPref != null) {
			// Only a result with a "uri" extra confirms kind -2; its "title" extra becomes the
			// name shown in the summary.
			if (resultCode == RESULT_OK && data != null && data.hasExtra("uri")) {
				GestureSettings gesture = gestureOf(currentPref);
				gesture.name = data.getStringExtra("title");
				gesture.intent = data.getStringExtra("uri");
				savedValues.put(currentPref, "-2");
			}
			// On success this sets "-2" again. On cancel it puts back the previous confirmed kind,
			// for example "0" if the gesture did nothing before.
			restoreValue(this, currentPref, (String) savedValues.get(currentPref));
			refreshPreference(currentPref);
		}
	}

	/**
	 * Matches by identity and returns null for a preference that is not in prefs.
	 */
	private GestureSettings gestureOf(ListPreference pref) {
		for (int i = 0; i < GESTURE_COUNT; i++) {
			if (prefs[i] == pref) {
				return gestures[i];
			}
		}
		return null;
	}

	/** Shows value in pref; a null value (nothing confirmed) leaves it as it is. */
	static void restoreValue(OperateSettingActivity owner, ListPreference pref, String value) {
		if (value != null) {
			pref.setValue(value);
		}
	}

	/** The summary: the kind, and for a launcher shortcut "kind->shortcut", for an app "kind->app". */
	void refreshPreference(ListPreference pref) {
		GestureSettings gesture = gestureOf(pref);
		CharSequence summary = pref.getEntry();
		// The gesture's action is looked up among the numeric values of gesture_goshortcut_value,
		// and the label at the same index is appended. For example, if action 7 is values[2],
		// labels[2] is added. If nothing matches, only the entry is shown.
		if (gesture != null && "-1".equals(pref.getValue())) {
			String[] labels = getResources().getStringArray(R.array.gesture_goshortcut);
			String[] values = getResources().getStringArray(R.array.gesture_goshortcut_value);
			for (int i = 0; i < values.length; i++) {
				if (Integer.parseInt(values[i]) == gesture.action) {
					summary = summary + "->" + labels[i];
					break;
				}
			}
		} else if (gesture != null && "-2".equals(pref.getValue())) {
			// Appends the app title from AppList or from the stored record.
			summary = summary + "->" + gesture.name;
		}
		pref.setSummary(summary);
	}
}
