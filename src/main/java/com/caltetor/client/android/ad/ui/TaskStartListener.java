/*
 * Click handler that starts a new SubmitAnswerTask with the stored view and loader. Every click
 * starts another task, and the clicked button itself is not used.
 */
package com.caltetor.client.android.ad.ui;

import android.view.View;
import android.view.View.OnClickListener;

import com.caltetor.client.android.ad.fetch.SubmitAnswerTask;
import com.caltetor.client.android.view.CaltetorView;

final class TaskStartListener implements OnClickListener {

	final QuestionBanner owner;
	
	private final CaltetorView view;
	private final AbstractDrawableLoader task;

	TaskStartListener(QuestionBanner owner, final CaltetorView view, final AbstractDrawableLoader task) {
		this.owner = owner;
		this.view = view;
		this.task = task;
	}

	public void onClick(final View buttonView) {
		new SubmitAnswerTask(view, task).start();
	}

}
