package com.caltetor.client.android.view;

/**
 * Gates ad requests by state and by elapsed time.
 */
public final class AdStateMachine {
	// state of the ad: 0 request started, 1 ad received, 4 ad queued,
	// 5 no ad; in state 2 the request is restarted after a timeout
	int state;
	final CaltetorView view;

	/**
	 * Instantiates a new ad state machine.
	 *
	 * @param view the view
	 */
	public AdStateMachine(CaltetorView view) {
		this.view = view;
		// Starts at 5 so the first requestFreshAd is allowed.
		this.state = 5;
	}

	/**
	 * the time that the last ad request started
	 */
	private long lastRefreshTime;

	// time the current state was entered
	private long stateStartTime;

	/**
	 *  Enters the given state. Entering state 2 schedules a
	 *  restart of the request after a timeout.
	 */
	protected final void setState(int newState) {
		// prime the current state timeout counter
		this.stateStartTime = System.currentTimeMillis();

		if ( newState == 0 ) {
			// Only request starts reset the two-minute window checked in canShowAd.
			this.lastRefreshTime = System.currentTimeMillis();
		}

		// indicate the current state  
		this.state = newState;

		if ( newState == 2 ) {
			// restart the request if nothing happens in time
			StateTimeoutTask timeout = new StateTimeoutTask(this, newState);
			// 11000 ms is past canShowAd's 10000 ms limit for state 2, so the restart is allowed.
			this.view.handler.postDelayed(timeout, 11000);
		}
	}

	/**
	 * Determines whether a new ad may be requested for the ad view.
	 *
	 * @return true, if the ad can be shown
	 */
	protected final boolean canShowAd() {
		// a received ad may be replaced after two minutes, state 2
		// allows a new request after ten seconds
		return ((this.state == 5)) ? true : ((this.state == 6)) ? false : (this.state == 4) ? true : (this.state == 0) ? false : (this.state == 1) ? (System.currentTimeMillis() - this.lastRefreshTime) > 120000 : (this.state == 2) ? (System.currentTimeMillis() - this.stateStartTime) > 10000
				: (this.state == 3) ? false : false;
	}
}
