/*
 * Turns the checkbox states that the dialog left in owner.effectChecked into effect numbers and
 * writes them to the settings, or rejects an empty choice.
 */
package com.go.launchershell.pref;

import android.content.DialogInterface;
import android.widget.Toast;

import com.go.launchershell.R;

import java.util.ArrayList;
import java.util.List;

/**
 * On confirm, saves the checked custom icon effects of the app drawer settings. If none is
 * checked, it shows a toast and restores cancelKey instead.
 */
class ConfirmEffectListener implements DialogInterface.OnClickListener {
	final FunAppSettingActivity owner;

	private final String cancelKey;
	private final int newEffect;
	private final String successKey;

	ConfirmEffectListener(FunAppSettingActivity owner, String cancelKey, int newEffect, String successKey) {
		this.owner = owner;
		this.cancelKey = cancelKey;
		this.newEffect = newEffect;
		this.successKey = successKey;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		String values[] = owner.getResources().getStringArray(R.array.func_app_icon_effect_entry_values);
		List<Integer> types = new ArrayList<Integer>();
		// dialog row i is values[i + 3]
		for (int i = 0; i < owner.effectChecked.length; ++i) {
			if (owner.effectChecked[i]) {
				// Example: with rows 0 and 2 checked, values[3] and values[5] are parsed. A
				// non-numeric entry would throw NumberFormatException out of onClick.
				types.add(Integer.parseInt(values[i + 3]));
			}
		}
		// On an empty choice the dialog is not dismissed here.
		if (types.isEmpty()) {
			Toast.makeText(owner, R.string.toast_msg_noeffect_select, Toast.LENGTH_SHORT).show();
			owner.setListPrefValue(owner.iconEffectPref, cancelKey);
		} else {
			int[] items = new int[types.size()];
			for (int i = 0; i < items.length; ++i) {
				items[i] = types.get(i);
			}
			// The custom effect list is stored before the icon effect that is set next.
			owner.settings.setCustomIconEffects(items, false);
			owner.settings.setIconEffect(newEffect, true);
			owner.setListPrefValue(owner.iconEffectPref, successKey);
			dialog.dismiss();
		}
	}
}
