/*
 * Counts down on the main thread by posting one message at a time to this timer's own Handler.
 * start() fixes the stop time on the elapsed-realtime clock and posts the first tick at once; each
 * handled message then either finishes or calls onTick and posts the next. pause() turns the stop
 * time and the next tick's due time into amounts left, and resume() turns them back into clock
 * times. Every public method and the handler body lock the same object, so a flag change never
 * lands in the middle of a tick.
 */
package CustomComponents;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * A countdown like android.os.CountDownTimer: onTick at the start and then every interval, onFinish
 * when the time is up. It can also be paused, which fires nothing, and resumed with the time that
 * was left.
 */
public abstract class CountDownTimer {

    /**
     * The what-code that removeMessages clears; each timer has its own handler, so only this
     * timer's pending tick goes.
     */
    private static final int MSG = 1;

    private final long mMillisInFuture;
    private final long mCountdownInterval;
    private long mStopTimeInFuture;
    private long mMillisLeftWhenPaused;
    private long mNextTickTime;
    private long mNextTickDelayWhenPaused;
    private boolean mCancelled = false;
    private boolean mPaused = false;

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public synchronized final CountDownTimer start() {
        mCancelled = false;
        mPaused = false;
        // A zero or negative length calls onFinish at once, with no tick.
        if (mMillisInFuture <= 0) {
            onFinish();
            return this;
        }
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        scheduleTick(0);
        return this;
    }

    public synchronized final void cancel() {
        mCancelled = true;
        mHandler.removeMessages(MSG);
    }

    public synchronized final void pause() {
        if (mCancelled || mPaused) {
            return;
        }
        mPaused = true;
        long now = SystemClock.elapsedRealtime();
        mMillisLeftWhenPaused = mStopTimeInFuture - now;
        // Example: a tick due 1000 ms after the last one, paused 300 ms in, leaves 700 ms; a due
        // time already passed leaves 0.
        mNextTickDelayWhenPaused = Math.max(0, mNextTickTime - now);
        mHandler.removeMessages(MSG);
    }

    public synchronized final void resume() {
        if (mCancelled || !mPaused) {
            return;
        }
        mPaused = false;
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisLeftWhenPaused;
        // the tick that was due when the timer paused comes after the same delay
        scheduleTick(mNextTickDelayWhenPaused);
    }

    private void scheduleTick(long delay) {
        mNextTickTime = SystemClock.elapsedRealtime() + delay;
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG), delay);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            synchronized (CountDownTimer.this) {
                if (mCancelled || mPaused) {
                    return;
                }
                final long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    onFinish();
                    return;
                }
                long lastTickStart = SystemClock.elapsedRealtime();
                // onTick runs while holding the lock; a cancel or pause made inside it still
                // holds, because the message posted below returns early on the flags.
                onTick(millisLeft);
                long lastTickDuration = SystemClock.elapsedRealtime() - lastTickStart;
                long delay;
                // Near the end the next message is aimed at the stop time itself, where it finds
                // millisLeft <= 0 and calls onFinish.
                if (millisLeft < mCountdownInterval) {
                    delay = Math.max(0, millisLeft - lastTickDuration);
                } else {
                    delay = mCountdownInterval - lastTickDuration;
                    // A slow onTick skips the ticks it overran: with interval 1000 and an onTick
                    // of 2500 ms, the delay goes from -1500 to -500 to 500, so the next tick keeps
                    // to the interval's grid.
                    while (delay < 0) {
                        delay += mCountdownInterval;
                    }
                }
                scheduleTick(delay);
            }
        }
    };
}
