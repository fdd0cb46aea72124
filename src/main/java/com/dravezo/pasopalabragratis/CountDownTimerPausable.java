package com.dravezo.pasopalabragratis;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Countdown that can be paused and resumed. millisRemaining holds the time left; it may be set
 * while paused, and start() counts down from it. onTick is called every countDownInterval ms and
 * onFinish once when it reaches zero, both on the main thread.
 */
public abstract class CountDownTimerPausable {

	long millisRemaining;
	private final long countDownInterval;
	// Instant, on the elapsed-realtime clock, at which the running countdown reaches zero.
	private long millisFinal;
	private boolean paused = true;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (paused)
				return;
			millisRemaining = millisFinal - SystemClock.elapsedRealtime();
			if (millisRemaining <= 0) {
				millisRemaining = 0;
				paused = true;
				onFinish();
			} else {
				onTick(millisRemaining);
				// The next tick comes when the time left crosses the next whole interval.
				long espera = millisRemaining % countDownInterval;
				handler.postDelayed(this, espera == 0 ? countDownInterval : espera);
			}
		}
	};

	public CountDownTimerPausable(long millisInFuture, long countDownInterval) {
		this.millisRemaining = millisInFuture;
		this.countDownInterval = countDownInterval;
	}

	public abstract void onTick(long millisUntilFinished);

	public abstract void onFinish();

	/**
	 * Starts or resumes from millisRemaining. Calling it while running keeps the time already
	 * spent.
	 */
	public void start() {
		if (!paused)
			millisRemaining = millisFinal - SystemClock.elapsedRealtime();
		handler.removeCallbacks(tick);
		paused = false;
		millisFinal = SystemClock.elapsedRealtime() + millisRemaining;
		handler.post(tick);
	}

	public void pause() {
		if (!paused) {
			millisRemaining = Math.max(0, millisFinal - SystemClock.elapsedRealtime());
			handler.removeCallbacks(tick);
			paused = true;
		}
	}

	public boolean isPaused() {
		return paused;
	}
}
