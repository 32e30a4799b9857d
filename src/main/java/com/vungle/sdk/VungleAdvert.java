package com.vungle.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ViewFlipper;

import com.vungle.sdk.net.tracking.TrackingClient;

import java.util.ArrayList;

public class VungleAdvert extends Activity {
    int stage;                          // current stage to view
    private boolean ended = false;      // session was ended
    private ViewFlipper flipper = null; // used during view transitions

    /**
     * Alternates between 0 and 1, so the flipper never holds more than two stage views.
     */
    private int currentIndex = 0;       // used during transitions to keep track of position in stage flipper

    /**
     * Two slots, one per flipper child; a slot is true once a view occupies it, so the old view
     * there must be removed before a new one is added.
     */
    private Boolean[] stageShown = new Boolean[]{false, false}; // used during transitions to keep track of when a new view needs to be created

    private long startTime = Long.MIN_VALUE; // session start time

    boolean resumed = false; // whether the activity is currently resumed
    boolean focused = false; // whether the window currently has focus

    AdStage currentView = null;   //  current stage

    /**
     * A pointer to the previous {@link AdStage}, right before {@link #currentView} is changed to a new stage,
     * used during transitions so we know when to clean it up.
     */
    AdStage previousView = null;

    // Takes a copy of the current playback event and replaces it with a fresh one.
    static PlaybackEvent takeCurrentPlayback() {
        // Fields are copied one by one before the session's event is replaced, so the returned
        // event is not touched by later playback updates.
        PlaybackEvent event = new PlaybackEvent();
        event.action = VungleSession.currentPlayback().action;
        event.time = VungleSession.currentPlayback().time;
        event.position = VungleSession.currentPlayback().position;
        VungleSession.setCurrentPlayback(new PlaybackEvent());
        return event;
    }

    // AdStage factory

    /**
     * Creates a {@link AdStage} according to {@code type} argument.
     */
    private AdStage createView(int type) {
        AdStage view = null;
        switch (type){
	        case 0:

	        	break;
	        	
            case 1:
                AdConfigHolder config = AdConfigHolder.get();
                if (config == null) break;
                String url = toFileUrl(config.ad.getFilePath());
                try {
                    view = new FileWebView(this, url, new FileStageListener(this));
                } catch (AdStage.CreationException e) {
                    // stage could not be created, no view is shown for it
                }
                break;

            case 2:
            	url = AdConfigHolder.get().ad.getUrl();
                int width = VungleSession.current().settings.width;
                int height = VungleSession.current().settings.height;
                try {
                    view = new VideoStage(this, url, width, height, new VideoStageListener(this));
                } catch (AdStage.CreationException e) {
                    // stage could not be created, no view is shown for it
                    break;
                }
                ((VideoStage) view).setVideoOption(SdkConfig.videoOption);
                break;

            case 3:
            	url = toFileUrl(AdConfigHolder.get().ad.getWebUrl());
                try {
                    view = new WebStage(this, url, new WebStageListener(this));
                } catch (AdStage.CreationException e) {
                    // stage could not be created, no view is shown for it
                }
                break;

            // The end stage never has a view, which is what lets showCurrentStage stop and close
            // the activity.
            case 4: return null;
        }
        return view;
    }

    // Set file:// prefix for a local path
    private static String toFileUrl(String fileUrl) {
        if (fileUrl == null) return null;
        return "file://" + fileUrl;
    }

    // Resolves the url to open, falling back to the configured ones, and opens it on the UI thread.
    static void openUrl(VungleAdvert advert, String url) {
        AdSettings settings = VungleSession.current().settings;
        // An empty url falls back to clickUrl, then defaultUrl. When clickUrl is used, defaultUrl
        // is only sent as a tracking hit, not opened.
        if (TextUtils.isEmpty(url)) {
            url = settings.clickUrl;
            if (TextUtils.isEmpty(url)) {
                url = settings.defaultUrl;
            } else {
                String defaultUrl = settings.defaultUrl;
                TrackingClient.init();
                TrackingClient.send(defaultUrl);
            }
        }
        // Opening happens on the UI thread because this may be called from a stage listener off
        // that thread.
        advert.runOnUiThread(new UrlRunnable(advert).forUrl(url));
    }

    // advance to next stage (note, may already be on last stage)
    /**
     * Calls {@link com.vungle.sdk.VungleAdvert#isLastStage()} to check if we need to advance {@link #stage}.
     */
    final void advanceStage() {
        if(!isLastStage()) stage++;
    }

    // are we on the last stage?

    /**
     * Checks to see if {@link #stage} has reached the end stage (4).
     */
    private boolean isLastStage() {
        // Stage 4 is the end stage; advanceStage never moves past it.
        return stage >= 4;
    }

    /**
     * Create a new {@link AdStage} using the current value of {@link #stage} and animate
     * it in.  Stages that cannot be created are skipped; when the last stage is reached
     * the session is finished and the activity closed.
     */
    final void showCurrentStage() {
        // Stages whose view cannot be created are skipped one by one. This ends because
        // createView(4) always returns null, and at stage 4 the activity finishes.
        for(;;) {
            AdStage outgoingView = currentView;
            currentView = createView(stage);

            if(currentView == null) {
                if(isLastStage()) {
                    finishSession();
                    finish();
                    return;
                }
                advanceStage();
                continue;
            }

            // The outgoing view is kept so it can be cleaned up once the transition animation
            // ends, rather than while it is still animating out.
            previousView = outgoingView;
            if(stageShown[currentIndex]) {
                flipper.removeViewAt(currentIndex);
            }
            stageShown[currentIndex] = true;
            flipper.addView(currentView.getView(), currentIndex);
            flipper.setDisplayedChild(currentIndex);
            // The next stage goes into the other slot, so the one now shown stays in place during
            // the transition.
            currentIndex = 1 - currentIndex;
            return;
        }
    }

    /**
     * Called at the end of each {@link com.vungle.sdk.VungleAdvert}.
     */
    private void finishSession() {
        // The guard keeps the duration and reports from being produced twice, since both back
        // press and the end stage call this.
        if(!ended) {
            long duration = SystemClock.elapsedRealtime() - startTime;
            ended = true;
            VungleSession.currentSession().duration = duration;
            SdkConfig.setActive(false);
            SdkConfig.sessionEnded = true;

            ReportSender sender = new ReportSender(SdkConfig.getConfig());

            if(SdkConfig.sendReport) {
                VungleSession.report(VungleSession.currentSession().summary());

                ArrayList<PlaybackEvent> events = VungleSession.currentSession().playbacks;

                double lastEventTime = 0;
                double totalDuration = 0;
                for(PlaybackEvent e : events) {
                    // lastEventTime ends up as the last event's time, while totalDuration is the largest
                    // position seen. Both are in milliseconds, so 45000 is logged as 45.0 seconds.
                    lastEventTime = e.time;
                    totalDuration = e.position > totalDuration ? e.position : totalDuration;
                }
                // Nothing is logged when there were no playback events.
                if(events.size() > 0) Analytics.logDurations(totalDuration / 1000.0, lastEventTime / 1000.0);

                VungleSession.report(new SessionEndEvent());

                if(StringUtils.isValidUrl(sender.url)) {
                    sender.send();
                }else {
                    sender.errorCode = 5;
                    sender.sendError();
                }
            }

            // Flush runs whether or not a report was sent this time.
            new ReportSender(SdkConfig.getConfig()).flush();
        }
    }

    @Override
    /**
     * Called on android back button press.  Calls {@link com.vungle.sdk.VungleAdvert#finishSession()}.
     */
    public void onBackPressed() {
        finishSession();
        super.onBackPressed();
    }

    /* ***** main application activity lifecycle methods ***** */

    /**
     * Creates the {@link android.widget.ViewAnimator} required for animating the various {@link com.vungle.sdk.AdStage}'s
     * and shows the current stage.
     */
    @Override
    protected void onCreate(Bundle save) {
        super.onCreate(save);

        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // On a restore, the saved stage and start time are reused, so the session duration
            // still counts from the first launch.
            if(save != null) {
                stage = save.getInt("stage");
                startTime = save.getLong("start");
            } else {
                stage = 0;

                startTime = SystemClock.elapsedRealtime();
                // A fresh session starts at 0 and advances to 1, since stage 0 creates no view.
                advanceStage();
            }

            SdkConfig.setActive(true);

            flipper = new StageFlipper(this);
            flipper.setInAnimation(this, android.R.anim.slide_in_left);
            flipper.setOutAnimation(this, android.R.anim.fade_out);
            flipper.setAnimateFirstView(true);
            flipper.getInAnimation().setAnimationListener(new AnimationEndListener(this));

            // The title feature must be requested before setContentView, or Android throws.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.setContentView(this.flipper);

            String fileUrl = StringUtils.findCache(SdkConfig.getConfig());
            if(fileUrl != null) {
                // When a cache entry is found, the session jumps straight to the end stage, so
                // showCurrentStage finishes at once.
                stage = 4;
            }

            showCurrentStage();
        } catch(Throwable e) {
            VungleSession.report(e);
            stage = 4;
            finishSession();
            finish();
        }
    }

    /**
     * While in {@link com.vungle.sdk.VideoStage} only the volume keys are passed on; the back
     * key skips the video when the configuration allows it, all other keys are swallowed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key handling only changes during the video stage, 2.
        if(stage != 2) {
            return super.onKeyDown(keyCode, event);
        }

        if((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) || (keyCode == KeyEvent.KEYCODE_VOLUME_UP) || (keyCode == KeyEvent.KEYCODE_VOLUME_MUTE)) {
            return super.onKeyDown(keyCode, event);
        }

        if(((SdkConfig.skippable && !SdkConfig.done) || (SdkConfig.skipWhenDone && SdkConfig.done)) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            // The cast holds because stage 2 only ever shows a VideoStage.
            VideoStage v = (VideoStage)currentView;
            VungleSession.currentSession().logEvent("back");
            v.skip();
        }
        // Returning true swallows the key, including back when skipping is not allowed.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(currentView != null) currentView.pause();
        resumed = false;
        VunglePub.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The view resumes only when the activity is resumed and the window also has focus. If
        // focus comes later, onWindowFocusChanged does the resume.
        if(currentView != null && !resumed && focused) currentView.resume();
        resumed = true;
        VunglePub.onResume();
    }

    @Override
    /**
     * Generic Android function used to store local variable state. Saves the current {@link #stage} and
     * session's {@link #startTime}.
     */
    protected void onSaveInstanceState(Bundle save) {
        super.onSaveInstanceState(save);
        save.putInt("stage", stage);
        save.putLong("start", startTime);
    }

    /**
     * Resumes {@link #currentView} when the window gains focus while the activity is resumed.
     *
     * @param hasFocus true if the window has focus.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The view resumes only on the change to focused while already resumed, so it is not
        // resumed twice together with onResume.
        if(currentView != null && resumed && !focused && hasFocus) currentView.resume();
        focused = hasFocus;
    }

}
