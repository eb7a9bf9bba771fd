package com.go.launchershell.pref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.preference.PreferenceActivity;

import com.go.LauncherStart;
import com.go.framework.LauncherPackageNames;
import com.go.launchershell.LauncherActivity;
import com.go.launchershell.R;
import com.go.launchershell.pref.glmenu.FeedbackAndShareTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutSettingActivityTest {

	@Test
	public void aboutShowsTheVersionAndItsEntriesStartTheirIntents() throws Exception {
		LauncherActivity launcher = (LauncherActivity) LauncherStart.launch();
		// The filter matches plain-text ACTION_SEND intents, so the app registered by
		// FeedbackAndShareTest.app is one that can take the shared text.
		IntentFilter sends = new IntentFilter(Intent.ACTION_SEND);
		sends.addDataType("text/plain");
		ComponentName messages = FeedbackAndShareTest.app(launcher, "messages", sends);
		PreferenceActivity about = (PreferenceActivity) SettingScreensTest.start(SettingScreensTest
				.tap(SettingScreensTest.openSettings(launcher), R.string.pref_about_setting));
		assertEquals("1.0", about.findPreference(about.getString(R.string.key_check_version))
				.getSummary().toString());

		// Share: the launcher's share sheet lists the apps that take the text; the one picked gets it.
		SettingScreensTest.tap(about, R.string.pref_share_app);
		// Picks item 0 in the share dialog; the next assertion expects the registered messages app
		// there.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		Intent share = shadowOf(about).getNextStartedActivity();
		assertEquals(messages, share.getComponent());
		assertEquals(about.getString(R.string.share_content_first),
				share.getStringExtra(Intent.EXTRA_TEXT));

		// tap returns the intent that the entry started, so its data and action can be checked
		// directly.
		assertEquals(Uri.parse("market://details?id=" + LauncherPackageNames.launcherPackage),
				SettingScreensTest.tap(about, R.string.pref_rate).getData());
		assertEquals(Intent.ACTION_VIEW,
				SettingScreensTest.tap(about, R.string.pref_copyright_info).getAction());
		SettingScreensTest.tap(about, R.string.pref_feedback);
		AlertDialog feedback = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(feedback.isShowing());
		// The feedback dialog lists three entries.
		assertEquals(3, feedback.getListView().getCount());
	}
}
