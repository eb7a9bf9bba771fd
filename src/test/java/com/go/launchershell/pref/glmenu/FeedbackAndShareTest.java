package com.go.launchershell.pref.glmenu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.go.LauncherStart;
import com.go.launchershell.LauncherActivity;
import com.go.launchershell.R;
import com.go.launchershell.ShareConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FeedbackAndShareTest {

	/**
	 * Picks the feedback type at index in the dialog of the feedback tile (3) and returns what
	 * starts.
	 */
	private static Intent feedback(LauncherActivity activity, int index) {
		// The intent is read after the dialog click, so the result is null if that choice started
		// nothing.
		GLSettingMenuTest.tapTile(activity, 3);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(index);
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * An app of the device whose activity takes filter's intents.
	 */
	public static ComponentName app(LauncherActivity activity, String name, IntentFilter filter)
			throws Exception {
		// The package and class are built from the name; CATEGORY_DEFAULT is added because an
		// implicit startActivity resolves only activities whose filter has it.
		ComponentName app = new ComponentName("com.example." + name, "com.example." + name + ".Main");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(app);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(app, filter);
		return app;
	}

	@Test
	public void feedbackMailsTheChosenTypeElseOpensTheWebsiteAndShareAttachesThePicture()
			throws Exception {
		LauncherActivity activity = (LauncherActivity) LauncherStart.launch();
		// With the share picture on the storage, the share tile's chooser carries it.
		File picture = new File(ShareConfig.SHARE_IMAGE_PATH);
		picture.getParentFile().mkdirs();
		// createNewFile must return true, so the picture must not exist before this test.
		assertTrue(picture.createNewFile());
		GLSettingMenuTest.tapTile(activity, 2);
		Intent send = shadowOf(activity).getNextStartedActivity()
				.getParcelableExtra(Intent.EXTRA_INTENT);
		// The file is removed right after the tap because the intent holds only its Uri.
		picture.delete();
		assertEquals(Uri.fromFile(picture), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(activity.getString(R.string.share_title),
				send.getStringExtra(Intent.EXTRA_SUBJECT));

		// Only activities that the device has start; a mail app takes the feedback.
		shadowOf(activity.getApplication()).checkActivities(true);
		IntentFilter sends = new IntentFilter(Intent.ACTION_SEND);
		sends.addDataType("*/*");
		ComponentName mail = app(activity, "mail", sends);
		Intent feedback = feedback(activity, 1);
		assertEquals(Intent.ACTION_SEND, feedback.getAction());
		assertArrayEquals(new String[] { "feedback@mail.example" },
				feedback.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Next Launcher(v1.0) Feedback("
				+ activity.getString(R.string.feedback_select_type_suggestion_for_mail) + ")",
				feedback.getStringExtra(Intent.EXTRA_SUBJECT));
		// Only the package line of the mail body is checked, not its other fields.
		assertTrue(feedback.getStringExtra(Intent.EXTRA_TEXT).contains(
				"\nPackageName=" + activity.getPackageName()));

		// With no mail app, the web page opens in the browser.
		shadowOf(activity.getPackageManager()).removeActivity(mail);
		IntentFilter views = new IntentFilter(Intent.ACTION_VIEW);
		views.addDataScheme("http");
		app(activity, "browser", views);
		assertEquals(Uri.parse("http://www.home.example"), feedback(activity, 0).getData());
	}
}
