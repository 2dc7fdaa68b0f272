/*
 * Shows a loading overlay whose progress bar fills over a fixed duration, then tries the ad
 * manager's start ad and hides the overlay if none is shown. The constructor starts a countdown
 * timer that advances the bar. If startAdLoaded is true on a tick while at least 3000 ms remain,
 * showStartAd cancels the timer early. Both paths end in hideLoading, which removes the overlay
 * after a further one-second delay.
 */
package com.Valtarel.Template;

import CustomComponents.CountDownTimer;

import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Manager.WebelinxAdManager;

public class LoadingHelper {

    /**
     * Timer interval in milliseconds, and also the step added to pStatus on each tick.
     */
    int loadingTick = 250;
    TextView loadingText;
    public ProgressBar progressBar;
    /**
     * Progress built up from ticks, in the same milliseconds as the bar's max.
     */
    int pStatus = 0;
    boolean showAppStart = true;
    public boolean startAdLoaded;
    int loadingDuration;
    RelativeLayout loadingContainerR;
    CountDownTimer loadingTimer;

    /**
     * @param loadingContainer The main Loading Container
     * @param progressBar      The progress bar on the loading Container
     * @param loadingDuration  The duration for loading, in milliseconds
     */
    public LoadingHelper(RelativeLayout loadingContainer, ProgressBar progressBar, int loadingDuration) {
        // The container's first child must be a TextView, or this cast throws.
        loadingText = (TextView) loadingContainer.getChildAt(0);
        this.loadingContainerR = loadingContainer;
        this.progressBar = progressBar;
        this.loadingDuration = loadingDuration;
        this.startAdLoaded = false;
        if (this.progressBar != null && loadingContainer != null) {
            this.progressBar.setMax(this.loadingDuration);

            // An empty listener consumes taps on the overlay so they do not reach the views
            // beneath; hideLoading removes it.
            loadingContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Do nothing; disable taps until the loading finish
                }
            });

            loadingTimer = new CountDownTimer(loadingDuration, loadingTick) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Update the progress bar
                    pStatus += loadingTick;
                    if (pStatus <= LoadingHelper.this.loadingDuration && LoadingHelper.this.progressBar != null) {
                        LoadingHelper.this.progressBar.setProgress(pStatus);
                        // With a 250 ms tick, under 500 ms left means at most one tick remains, so
                        // the bar is filled to its max now.
                        if (millisUntilFinished < loadingTick * 2) {
                            LoadingHelper.this.progressBar.setProgress(LoadingHelper.this.loadingDuration);
                        }
                    }
                    // This reduces to millisUntilFinished >= 3000; for example, a duration of 5000
                    // with 4000 left gives 1000 <= 2000, so a loaded ad cuts loading short.
                    if (LoadingHelper.this.loadingDuration - millisUntilFinished <= LoadingHelper.this.loadingDuration - 3000 && startAdLoaded) {
                        showStartAd();
                    }
                }

                @Override
                public void onFinish() {
                    showAppStart = false;
                    // Show start ad if there is any
                    if (WebelinxAdManager.getInstance() == null || !WebelinxAdManager.getInstance().showStartAd()) {
                        hideLoading();
                    }
                    loadingTimer = null;
                    Log.e("LOADINGTIMER","FINISH");
                }
            }.start();
        }
    }

    private void showStartAd() {
        // Show start ad if there is any
        if (WebelinxAdManager.getInstance() != null) {
            if (loadingTimer != null) {
                // Cancelling stops further ticks and keeps onFinish from trying the start ad a
                // second time.
                loadingTimer.cancel();
                loadingTimer = null;
            }
            progressBar.setProgress(loadingDuration);
            if (!WebelinxAdManager.getInstance().showStartAd()) {
                hideLoading();
            }
        }
    }

    public void hideLoading() {
        // Waits one second before hiding; the empty tick does nothing.
        new CountDownTimer(1000, 50) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                showAppStart = false;
                // Hide the loading progress
                if (loadingContainerR != null) {
                    loadingContainerR.setOnClickListener(null);
                    loadingContainerR.setVisibility(View.GONE);
                }
            }
        }.start();
    }
}
