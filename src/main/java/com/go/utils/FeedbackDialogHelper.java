/*
 * Builds and shows a dialog listing three localized feedback types. Picking one passes its index
 * to FeedbackClickListener, which reads the matching entry of the parallel mail-type array.
 */
package com.go.utils;

import android.app.AlertDialog;
import android.content.Context;

import com.go.launchershell.R;

public class FeedbackDialogHelper {

	public static void showFeedbackDialog(Context context) {
		CharSequence[] feedbackTypes = {
				context.getResources().getString(R.string.feedback_select_type_bug), 
				context.getResources().getString(R.string.feedback_select_type_suggestion), 
				context.getResources().getString(R.string.feedback_select_type_question) };
		// Must keep the same order as feedbackTypes, since the listener looks up mailTypes by the
		// tapped item's index.
		CharSequence[] mailTypes = {
				context.getResources().getString(R.string.feedback_select_type_bug_for_mail), 
				context.getResources().getString(R.string.feedback_select_type_suggestion_for_mail), 
				context.getResources().getString(R.string.feedback_select_type_question_for_mail) };

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.feedback_select_type_title);
		builder.setItems(feedbackTypes, new FeedbackClickListener(context, mailTypes));
		builder.create().show();
	}
}
