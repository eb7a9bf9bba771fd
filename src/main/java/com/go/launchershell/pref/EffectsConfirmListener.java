/*
 * Confirms the multi-choice icon effect dialog by collecting the effect types whose boxes are
 * marked in the owner's iconEffectChecked array. An empty choice is rejected; otherwise it stores
 * the gesture setting and the custom effect list, then moves the preference to successKey.
 */
package com.go.launchershell.pref;

import android.content.DialogInterface;
import android.widget.Toast;

import com.go.launchershell.R;

import java.util.ArrayList;
import java.util.List;

class EffectsConfirmListener implements DialogInterface.OnClickListener {
	// parent
	final GoEffectsSettingActivity owner;

	private final int gestureId;
	private final String successKey;
	private final String cancelKey;

	EffectsConfirmListener(GoEffectsSettingActivity owner, String cancelKey, int gestureId, String successKey) {
		this.owner = owner;
		this.cancelKey = cancelKey;
		this.gestureId = gestureId;
		this.successKey = successKey;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		String values[] = owner.getResources().getStringArray(R.array.func_app_icon_effect_entry_values);
		List<Integer> types = new ArrayList<Integer>();
		// the first three entry values are not selectable effects
		for (int i = 0; i < owner.iconEffectChecked.length; ++i) {
			if (owner.iconEffectChecked[i]) {
				// Checkbox i maps to entry value i + 3, so box 0 reads values[3] and box 2 reads
				// values[5].
				types.add(Integer.parseInt(values[i + 3]));
			}
		}
		// With no box checked, nothing is saved, a toast is shown and the preference falls back to
		// cancelKey.
		if (types.isEmpty()) {
			Toast.makeText(owner, R.string.toast_msg_noeffect_select, Toast.LENGTH_SHORT).show();
			owner.setListPrefValue(owner.iconEffectPref, cancelKey);
		} else {
			int[] items = new int[types.size()];
			for (int i = 0; i < items.length; ++i) {
				items[i] = types.get(i);
			}
			owner.settings.setIconEffect(gestureId, true);
			owner.settings.setCustomIconEffects(items, true);
			owner.setListPrefValue(owner.iconEffectPref, successKey);
			types.clear();
			dialog.dismiss();
		}
	}
}
