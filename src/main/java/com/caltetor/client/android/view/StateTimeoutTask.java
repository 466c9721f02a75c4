package com.caltetor.client.android.view;

/**
 * timeout task that restarts the ad request, so that the view does not
 * stay stuck waiting.
 *
 */

final class StateTimeoutTask implements Runnable {
	/**
	 * Only a task created for state 2 triggers a request. canShowAd still decides whether it
	 * proceeds.
	 */
	private final int expectedState;
	final AdStateMachine state;

	/**
	 * Instantiates a new state timeout task.
	 *
	 * @param state the state that the ad view is in
	 * @param expectedState the expected state
	 */
	StateTimeoutTask(AdStateMachine state, int expectedState) {
		this.state = state;
		this.expectedState = expectedState;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		// restart the ad request after the timeout
		if ( this.expectedState == 2 )
			this.state.view.requestFreshAd();
	}
}
