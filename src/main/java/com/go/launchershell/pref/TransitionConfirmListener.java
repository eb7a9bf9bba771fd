/*
 * Turns the checkbox state collected by TransitionCheckListener into effect settings. Each checked
 * row becomes its numeric transition value, and the resulting array is stored through
 * owner.effects before the type.
 */
package com.go.launchershell.pref;

import android.content.DialogInterface;
import android.widget.Toast;

import com.go.launchershell.R;

import java.util.ArrayList;
import java.util.List;

/**
 * On confirm, saves the checked transitions as the random set and the custom type (-2). If none is
 * checked, it shows a toast and restores cancelKey instead.
 */
class TransitionConfirmListener implements DialogInterface.OnClickListener {
	final GoEffectsSettingActivity owner;

	private final String cancelKey;
	private final String successKey;

	TransitionConfirmListener(GoEffectsSettingActivity owner, String cancelKey, String successKey) {
		this.owner = owner;
		this.cancelKey = cancelKey;
		this.successKey = successKey;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		String values[] = owner.getResources().getStringArray(R.array.desktop_transition_value);
		List<Integer> types = new ArrayList<Integer>();
		// dialog row i is values[i + 3]
		for (int i = 0; i < owner.transitionChecked.length; ++i) {
			if (owner.transitionChecked[i]) {
				// For example, if rows 0 and 2 are checked, values[3] and values[5] are parsed to
				// ints and added in row order.
				types.add(Integer.parseInt(values[i + 3]));
			}
		}
		if (types.isEmpty()) {
			Toast.makeText(owner, R.string.toast_msg_noeffect_select, Toast.LENGTH_SHORT).show();
			// Nothing is stored through owner.effects in this case; only the list value goes back
			// to cancelKey.
			owner.setListPrefValue(owner.transitionPref, cancelKey);
		} else {
			int[] items = new int[types.size()];
			for (int i = 0; i < items.length; ++i) {
				items[i] = types.get(i);
			}
			// items first, so that the type's notification carries both
			owner.effects.setEffectItems(items, true);
			// successKey must be a numeric string, because it serves both as the stored type and
			// as the list value.
			owner.effects.setEffectType(Integer.parseInt(successKey), true);
			owner.setListPrefValue(owner.transitionPref, successKey);
			dialog.dismiss();
		}
	}
}
