/*
 * Connects the game's native code to Google Play Games services for sign-in, player identity, an
 * ID token, leaderboards, achievements and a single cloud save snapshot. Static JNI_ entry points
 * use the signed-in account and parent activity held in static fields, and report results back
 * through the native callback methods. onCreate builds the sign-in client; sign-in then happens
 * silently in onResume or through an explicit sign-in intent whose result reaches
 * onActivityResult, and onConnected stores the account and reports the player name and id.
 * Leaderboard loads are queued in mLBList and sent one at a time, with each completion in
 * onComplete starting the next. The token is fetched on a single background executor by
 * TokenTaskRunner, while JNI_getSignToken blocks on a latch until the result is stored.
 */
package org.cocos2dx.lib.social;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.evromex.badland.PermissionChecker;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.data.AbstractDataBuffer;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

import td.LevelLogger;

/**
 * Fetches the sign-in token on the shared auth executor and publishes the result on the main
 * thread, releasing the latch that JNI_getSignToken waits on.
 */
class TokenTaskRunner
{
    /**
     * Held weakly so the runner does not keep the social object alive; if it has been collected,
     * handleResultOnMainThread only releases the latch.
     */
    private final WeakReference<Cocos2dxSocialGooglePlay> ownerReference;
    /**
     * Replaced on each JNI_getSignToken call through setCountDownLatch; while it is null or
     * cleared, no latch is counted down by this runner.
     */
    private WeakReference<CountDownLatch> signTokenLatchReference;
    /**
     * When a retried fetch again reports "needPermission", the runner stores an empty token and
     * stops instead of starting yet another fetch, so recovery is attempted at most once per
     * request.
     */
    private boolean isRetry = false;

    TokenTaskRunner(Cocos2dxSocialGooglePlay owner)
    {
        ownerReference = new WeakReference<Cocos2dxSocialGooglePlay>(owner);
    }

    void setCountDownLatch(CountDownLatch latch)
    {
        signTokenLatchReference = new WeakReference<CountDownLatch>(latch);
    }

    void setRetry(boolean retry)
    {
        isRetry = retry;
    }

    /**
     * Runs on the auth executor because Tasks.await and GoogleAuthUtil.getToken block. Returns the
     * token, "needPermission" when the user must grant access, or an empty string on any other
     * failure.
     */
    private String fetchTokenBlocking()
    {
        try
        {
            // An empty return here reaches handleResultOnMainThread, which stores an empty token
            // and releases the latch.
            Activity cocosActivity = Cocos2dxSocialGooglePlay.m_parent != null ? Cocos2dxSocialGooglePlay.m_parent.get() : null;
            if (cocosActivity == null)
            {
                return "";
            }

            GoogleSignInAccount account = Cocos2dxSocialGooglePlay.getSignInAccount();
            if (account == null)
            {
                return "";
            }

            // The account name comes from the games client for the signed-in account; Tasks.await
            // blocks until that task finishes and throws if it failed, which lands in the generic
            // catch below.
            Task<String> accountNameTask = Games.getGamesClient(cocosActivity, account).getCurrentAccountName();
            String accountName = accountNameTask != null ? Tasks.await(accountNameTask) : null;
            // An empty or missing name releases the latch right here with an empty token; the
            // later countDown in handleResultOnMainThread has no further effect, since a latch
            // created with count 1 is already at zero.
            if (accountName == null || accountName.length() <= 0)
            {
                Cocos2dxSocialGooglePlay.m_signToken = "";
                CountDownLatch latch = signTokenLatchReference != null ? signTokenLatchReference.get() : null;
                if (latch != null)
                    latch.countDown();

                return "";
            }

            String scope = "audience:server:client_id:YOUR_CLIENT_ID.apps.googleusercontent.com";
            // Blocking call that returns an ID token for the account and audience scope, or throws
            // one of the exceptions handled below.
            return GoogleAuthUtil.getToken(cocosActivity.getApplicationContext(), accountName, scope);
        }
        catch (GooglePlayServicesAvailabilityException playEx)
        {
            LevelLogger.error(Cocos2dxSocialGooglePlay.m_debugTag, "SetToken() : " + playEx);
            return "";
        }
        catch (UserRecoverableAuthException recoverableException)
        {
            // The exception carries an intent for a screen where the user can grant access; it is
            // launched with request code REQUEST_LEADERBOARD, and "needPermission" makes the
            // main-thread handler run the fetch once more.
            Activity cocosActivity = Cocos2dxSocialGooglePlay.m_parent != null ? Cocos2dxSocialGooglePlay.m_parent.get() : null;
            if (cocosActivity != null)
            {
                Intent recoverIntent = recoverableException.getIntent();
                cocosActivity.startActivityForResult(recoverIntent, Cocos2dxSocialGooglePlay.REQUEST_LEADERBOARD);
            }
            return "needPermission";
        }
        catch (IOException transientEx)
        {
            LevelLogger.error(Cocos2dxSocialGooglePlay.m_debugTag, "SetToken() : " + transientEx);
            return "";
        }
        catch (GoogleAuthException authEx)
        {
            LevelLogger.error(Cocos2dxSocialGooglePlay.m_debugTag, "SetToken() : " + authEx);
            return "";
        }
        catch (Exception e)
        {
            LevelLogger.error(Cocos2dxSocialGooglePlay.m_debugTag, "SetToken() : " + e.toString());
            return "";
        }
    }

    /**
     * Runs on the main looper after each fetch. It stores the result in m_signToken, forwards a
     * real token to native code, and releases the waiting latch in every branch except the first
     * "needPermission" result.
     */
    private void handleResultOnMainThread(String token)
    {
        Cocos2dxSocialGooglePlay owner = ownerReference.get();
        Activity cocosActivity = Cocos2dxSocialGooglePlay.m_parent != null ? Cocos2dxSocialGooglePlay.m_parent.get() : null;
        CountDownLatch latch = signTokenLatchReference != null ? signTokenLatchReference.get() : null;
        // Nothing is stored or forwarded if the owner or the activity is gone, or if the activity
        // is finishing; the waiting call is only released.
        if (owner == null || cocosActivity == null || cocosActivity.isFinishing())
        {
            if (latch != null)
                latch.countDown();
            return;
        }

        // On the first "needPermission" result the latch stays held, because the retried fetch
        // started by SetToken(true) releases it when it finishes.
        if ("needPermission".equals(token))
        {
            if (!isRetry)
            {
                owner.SetToken(true);
            }
            else
            {
                Cocos2dxSocialGooglePlay.m_signToken = "";
                if (latch != null)
                    latch.countDown();
            }
            return;
        }

        // Any non-empty string is stored and forwarded to native code as the token. A failed fetch
        // returns an empty string.
        if (token == null || token.isEmpty())
            Cocos2dxSocialGooglePlay.m_signToken = "";
        else
        {
            Cocos2dxSocialGooglePlay.m_signToken = token;
            Cocos2dxSocialGooglePlay.notifySetAuthToken(token);
        }

        if (latch != null)
            latch.countDown();
    }

    /**
     * Each call queues one job; the single-thread executor runs jobs in order, so two token
     * fetches never overlap.
     */
    void execute()
    {
        // fetch the token off the main thread, then hand the result back to it
        Cocos2dxSocialGooglePlay.getAuthExecutor().execute(() -> {
            String token = fetchTokenBlocking();
            Cocos2dxSocialGooglePlay.getMainHandler().post(() -> handleResultOnMainThread(token));
        });
    }
}

/**
 * The instance also serves as the completion listener for every leaderboard load that
 * sendNextLBRequest starts, so onComplete receives each queued request's result.
 */
public class Cocos2dxSocialGooglePlay implements Cocos2dxSocial,
        OnCompleteListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>
{
    public static final int MAX_SNAPSHOT_RESOLVE_RETRIES = 5;

    /**
     * Set in onCreate; getInstance dereferences it, so any JNI_ entry point that calls getInstance
     * needs onCreate to have run first.
     */
    protected static WeakReference<Cocos2dxSocialGooglePlay> m_instance;

    /**
     * Weak so the social object does not keep the activity alive; calls through getParent see null
     * once the activity is collected.
     */
    protected static WeakReference<Activity> m_parent;

    /**
     * onActivityResult handles only this request code; results from the leaderboard and
     * achievement screens are ignored.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Used both for launching the leaderboard screens and for the token recovery intent in
     * TokenTaskRunner.
     */
    static final int REQUEST_LEADERBOARD = 1;
    static final int REQUEST_ACHIEVEMENTS = 2;

    // Request code we attach to the Google Play services connection result intent
    private static final int RC_RESOLUTION_REQUEST = 9010;

    protected boolean m_debugLog = true;
    /**
     * When false, showFailureDialog() only logs the stored failure reason instead of showing a
     * dialog.
     */
    private static boolean m_showErrorDialogs = true;

    /**
     * The whole signed-in state: isSignedIn tests it against null, onConnected sets it,
     * onDisconnected clears it, and every Games client call here is built from it.
     */
    private static GoogleSignInAccount m_googleSignInAccount;
    private static GoogleSignInClient m_googleSignInClient;
    /**
     * Written by giveUp and read by showFailureDialog() to pick the dialog.
     */
    private static SignInFailureReason m_signInFailureReason;

    private static PlayersClient m_playersClient;
    /**
     * Counts sign-in intents launched by signInToPlayServices; once it reaches 2, only manual
     * requests launch more. onDisconnected resets it to 0.
     */
    private static int g_signInCounter;

    /**
     * FIFO queue of leaderboard requests; the head is the request currently in flight and is
     * removed only when its result arrives or its send fails.
     */
    static List<LbRequest> mLBList = new ArrayList<LbRequest>();

    /**
     * Static and replaced by every constructor call, so it always refers to the most recently
     * created instance.
     */
    private static TokenTaskRunner m_tokenTask = null;
    /**
     * Single worker thread for token fetches, used by TokenTaskRunner through getAuthExecutor.
     */
    private static final ExecutorService AUTH_EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Posts token results back to the main thread so the stored token and native notification are
     * handled there.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    public Cocos2dxSocialGooglePlay()
    {
        m_tokenTask = new TokenTaskRunner(this);
    }
    
    protected static String m_debugTag = "Cocos2dxSocialGooglePlay";

    // avoids starting a second cloud load while one is running
    static boolean m_isLoadingFromCloud = false;

    /**
     * Both the load and the save open this same snapshot name with the create flag set, so the
     * first access creates it.
     */
    static final String m_cloudSaveFileName = "BadlandSave";

    /**
     * Set by JNI_requestCloudLoad and read by JNI_reportCloudSave, which refuses to save until it
     * is true; nothing shown here resets it to false.
     */
    static boolean m_hasLoadedFromCloud = false;

    /**
     * Three states: null means a fetch is still needed, an empty string means the fetch failed or
     * no one is signed in, anything else is the token. Sign-in and sign-out reset it to null so
     * the next request fetches again.
     */
    static String m_signToken = null;
    /**
     * A fresh latch of count 1 is created by each JNI_getSignToken call and released by whichever
     * path finishes the request.
     */
    static CountDownLatch m_signTokenLatch = null;

    /**
     * 1 while a save thread runs, 0 otherwise; JNI_reportCloudSave refuses to start a second save
     * while it is 1.
     */
    static int g_isSaving = 0;

    /**
     * Kept after a save and recycled at the start of the next one before being replaced.
     */
    static Bitmap gs_coverBitmap = null;


    /**
     * Returns null when the asset cannot be opened or BitmapFactory cannot decode it; the snapshot
     * save then goes ahead with a null cover image.
     */
    public static Bitmap getBitmapFromAsset(Context context, String filePath) {
        AssetManager assetManager = context.getAssets();
        InputStream istr;
        Bitmap bitmap = null;
        try {
            istr = assetManager.open(filePath);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {
            // asset could not be opened: return null
        }

        return bitmap;
    }

    /**
     * Blocks the calling thread until the latch is released, then returns the stored token. A
     * cached token (including an empty one) returns at once, a signed-out player gets an empty
     * string, and otherwise SetToken(false) starts a fetch.
     */
    static String JNI_getSignToken()
    {
        LevelLogger.debug(m_debugTag, "JNI_getSignToken()");

        // The new latch is handed to the runner so that the fetch started below releases this
        // call's latch rather than an older one.
        m_signTokenLatch = new CountDownLatch(1);
        if (m_tokenTask != null) m_tokenTask.setCountDownLatch(m_signTokenLatch);

        if (m_signToken == null)
        {
            if (Cocos2dxSocialGooglePlay.getInstance().isSignedIn())
                m_instance.get().SetToken(false);
            else
            {
                m_signToken = "";
                m_signTokenLatch.countDown();
            }
        }
        else
            m_signTokenLatch.countDown();

        try
        {
            // An interrupted wait is swallowed, so the call may return before the fetch has
            // finished.
            m_signTokenLatch.await();
        }
        catch(Exception e)
        {

        }

        // Reached for example after an interrupted wait while the fetch is still pending; callers
        // then get an empty string rather than null.
        if (m_signToken == null)
        {
            m_signToken = "";
        }

        return m_signToken;
    }

    /**
     * 1 once a cloud load has completed; JNI_reportCloudSave only saves after this.
     */
    static int JNI_isCloudSaveReady()
    {
        return m_hasLoadedFromCloud ? 1 : 0;
    }

    static int JNI_isSignedIn()
    {
        return Cocos2dxSocialGooglePlay.getInstance().isSignedIn() ? 1 : 0;
    }

    /**
     * Returns 0 only when nobody is signed in and 1 otherwise, even when the type is neither 0 nor
     * 1 and nothing is queued. Example: type 2 with an empty queue adds nothing, the size stays 0,
     * nothing is sent and 1 is returned.
     */
    static int JNI_loadLeaderboardData(String idGoogle, int id, int type, int count)
    {
        if (!Cocos2dxSocialGooglePlay.getInstance().isSignedIn()) return 0;

        LevelLogger.debug(m_debugTag, "Try Load LB Type: " + type);

        // 0 = top scores, 1 = scores around the player
        if (type == 0 || type == 1)
        {
            mLBList.add(new LbRequest(idGoogle, id, type, count));
        }

        // A size of 1 means the queue was empty before this request, so nothing is in flight and
        // the request is sent now; later requests wait for onComplete to send them.
        if (mLBList.size() == 1)
            sendNextLBRequest();

        return 1;
    }

    /**
     * Only percent 100 unlocks, and 1 is returned once the unlock is requested, before it
     * succeeds; any other percent, or an empty id, returns 0 without reporting anything. On
     * success native code is told with state 0.
     */
    static int JNI_reportAchievement(String id, int percent)
    {
        LevelLogger.debug(m_debugTag, "JAVA: Reporting achievement " + id + " = " + percent);
        if (id.equals("")) {
            return 0;
        }

        if (percent == 100)
        {
            try {
                Games.getAchievementsClient(getParent(), m_googleSignInAccount)
                        .unlockImmediate(id)
                        .addOnSuccessListener(getParent(), new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                notifyAchievementUpdated(0, id);
                            }
                        });

            } catch (Exception e) {
                LevelLogger.error(m_debugTag, e.toString());
            }
            return 1;
        }

        return 0;
    }

    static int JNI_reportCloudSave(final byte[] data)
    {
        // Returns -1 while a save thread is running or before any cloud load has succeeded, and 0
        // once the save is scheduled.
        if (g_isSaving == 1) {LevelLogger.debug(m_debugTag, "Already Saving"); return -1; }

        // The save runs on its own thread because Tasks.await blocks; g_isSaving is cleared when
        // that thread ends, whether the save worked or not.
        LevelLogger.debug(m_debugTag, "JNI_reportCloudSave");

        if (!m_hasLoadedFromCloud) return -1;

        // boolean to check for avoid double saving
        g_isSaving = 1;

        try{
            new Thread(() -> {
                try {
                    // Opens the snapshot, creating it if absent and resolving conflicts by keeping
                    // the most recently modified version; the continuation writes the bytes and
                    // commits them.
                    Tasks.await(Games.getSnapshotsClient(getParent(), m_googleSignInAccount)
                            .open(m_cloudSaveFileName, true, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED)
                        .addOnFailureListener(new OnFailureListener()
                        {
                            @Override
                            public void onFailure(Exception e)
                            {
                                LevelLogger.error(m_debugTag, "Error while opening Snapshot.", e);
                            }
                        })
                        .continueWith(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, byte[]>()
                        {
                            @Override
                            public byte[] then(
                                    Task<SnapshotsClient.DataOrConflict<Snapshot>> task
                            )
                            {
                                // getResult throws if the open failed; that exception fails the
                                // continuation task, so Tasks.await throws and the outer catch
                                // logs it.
                                SnapshotsClient.DataOrConflict<Snapshot> result = task.getResult();
                                // getData is null when the open returned a conflict instead of
                                // data; that case only logs a save failure.
                                Snapshot snapshot = result.getData();

                                try {

                                    if (snapshot != null) {
                                        // The previous cover is recycled before a new one is
                                        // decoded, so only one cover bitmap is held at a time.
                                        if (gs_coverBitmap != null) {
                                            gs_coverBitmap.recycle();
                                            gs_coverBitmap = null;
                                        }
                                        String snapshotCoverPath = getSnapshotCoverPath();
                                        gs_coverBitmap = getBitmapFromAsset(m_parent.get(), snapshotCoverPath);
                                        if (gs_coverBitmap != null)
                                            LevelLogger.debug(m_debugTag, "JNI_reportCloudSave BitmapFactory.decodeFile ok");
                                        else
                                            LevelLogger.debug(m_debugTag, "JNI_reportCloudSave BitmapFactory.decodeFile failed");

                                        String snapshotDescription = getSnapshotDescription();
                                        int playedDurationMillis = getPlayedDurationMillis();

                                        // try to write data into the snapshot
                                        snapshot.getSnapshotContents().writeBytes(data);
                                        // The metadata carries the cover, which may be null, along
                                        // with the description and played time supplied by native
                                        // code.
                                        SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
                                                .setCoverImage(gs_coverBitmap)
                                                .setDescription(snapshotDescription)
                                                .setPlayedTimeMillis(playedDurationMillis)
                                                .build();

                                        // The commit is requested without awaiting its task, so
                                        // the thread moves on to clear g_isSaving once the request
                                        // is made.
                                        Games.getSnapshotsClient(m_parent.get(), getSignInAccount()).commitAndClose(snapshot, metadataChange);
                                        LevelLogger.debug(m_debugTag, "commitAndClose done");
                                    } else {
                                        LevelLogger.error(m_debugTag, "Cloud save failure");
                                    }
                                }catch (Exception e) {
                                    LevelLogger.error(m_debugTag, "Error while reading Snapshot.", e);
                                }
                                return null;
                            }
                        }));
                } catch (Exception ex) {
                    // The full stack trace is written into a string so it can go through the level
                    // logger.
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    ex.printStackTrace(pw);
                    pw.flush();
                    LevelLogger.error(m_debugTag, "!!!!!!!!!! EXCEPTION: " + sw.toString() + " !!!!!!!!!!!!!!!");
                }
                g_isSaving = 0;
            }).start();

        } catch (Exception e) {
            LevelLogger.debug(m_debugTag, "Exception: " + e.getMessage());
        }
        // 0 only means the save thread was started; later failures are logged but not reported to
        // the caller.
        return 0;
    }

    /**
     * Native providers for the snapshot description, the asset path of the cover image and the
     * played time in milliseconds.
     */
    private static native String getDescriptionForSnapshot();
    private static native String getSnapshotCoverImagePath();
    private static native int getTotalGameplayDurationInMillis();

    /**
     * Returns 1 once the submission is requested and 0 only when building or starting the request
     * throws. On success native code receives the all-time score with error code 0.
     */
    static int JNI_reportScore(String leaderboard, int score)
    {
        try {
            LeaderboardsClient lbsClient
                    = Games.getLeaderboardsClient(getParent(), m_googleSignInAccount);

            lbsClient.submitScoreImmediate(leaderboard, score)
                    .addOnSuccessListener(getParent(), scoreRecord -> {
                        ScoreSubmissionData.Result result =
                                scoreRecord.getScoreResult(LeaderboardVariant.TIME_SPAN_ALL_TIME);

                        // rawScore is a long; the cast keeps its low 32 bits, so values above
                        // Integer.MAX_VALUE would wrap.
                        int rawScore = (int) result.rawScore;
                        nativeGooglePlayScoreUpdated(0, scoreRecord.getLeaderboardId(), rawScore);
                    })
                    .addOnFailureListener(getParent(), e -> LevelLogger.error(m_debugTag, e.toString()))
                    .addOnCanceledListener(getParent(), () -> LevelLogger.error(m_debugTag, "JNI_reportScore task canceled!"));
        }
        catch (Exception e)
        {
            LevelLogger.error(m_debugTag, e.toString());
            return 0;
        }
        return 1;
    }

    /**
     * Returns -1 when there is no parent activity or a load is already running, and 0 once the
     * load thread has started.
     */
    static int JNI_requestCloudLoad()
    {
        if (m_parent == null) return -1;

        LevelLogger.debug(m_debugTag, "JNI_requestCloudLoad");

        if (m_isLoadingFromCloud) return -1;

        m_isLoadingFromCloud = true;

        new Thread(() -> {
            try 
            {
                LevelLogger.debug(m_debugTag, "Start load from cloud");

                // Blocks this worker thread on the open plus the continuation, which reads the
                // whole snapshot and hands non-empty data to cloudDataReceived.
                Tasks.await(Games.getSnapshotsClient(getParent(), m_googleSignInAccount)
                    .open(m_cloudSaveFileName, true, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED)
                    .addOnFailureListener(e -> LevelLogger.error(m_debugTag, "Error while opening Snapshot.", e))
                    .continueWith(task ->
                    {
                        Snapshot snapshot = task.getResult().getData();
                        try
                        {
                            if (snapshot != null)
                            {
                                byte[] data = snapshot.getSnapshotContents().readFully();
                                if (data != null && data.length > 0)
                                {
                                    LevelLogger.debug(m_debugTag, "Size: " + data.length);
                                    cloudDataReceived(data);
                                }
                                else
                                    LevelLogger.debug(m_debugTag, "Null DATA!!");
                            }
                            else

                                LevelLogger.error(m_debugTag, "!!!!!!!!!! SNAPSHOTS DATA RETURNED WAS NULL !!!!!!!!!!!!!!!");
                        } catch (IOException e) {
                            LevelLogger.error(m_debugTag, "Error while reading Snapshot.", e);
                        }
                        // The snapshot was only read, so it is released unchanged.
                        if (snapshot != null)
                            Games.getSnapshotsClient(getParent(), m_googleSignInAccount).discardAndClose(snapshot);
                        return null;
                    }));
                // Set whenever no exception escaped the await, which includes a null snapshot or
                // empty data; if the open itself failed, getResult throws and this line is
                // skipped.
                m_hasLoadedFromCloud = true;

            } catch (Exception e) {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                e.printStackTrace(pw);
                pw.flush();
                LevelLogger.error(m_debugTag, "!!!!!!!!!! EXCEPTION: " + sw.toString() + " !!!!!!!!!!!!!!!");
            }

            // Cleared on every path, so a failed load does not block later requests.
            m_isLoadingFromCloud = false;
        }).start();
        return 0;

    }

    /**
     * Waits for the achievements intent and launches it with REQUEST_ACHIEVEMENTS; returns 1 once
     * the screen is started.
     */
    static int JNI_showAchievements()
    {
        // Any exception, including a failed intent task, makes this return 0.
        try
        {
            AchievementsClient achClient = Games.getAchievementsClient(getParent(), m_googleSignInAccount);
            getParent().startActivityForResult(Tasks.await(achClient.getAchievementsIntent()),
                    REQUEST_ACHIEVEMENTS);
            return 1;
        }
        catch (Exception e)
        {
            return 0;
        }
    }

    /**
     * An empty id opens the list of all leaderboards, any other id opens that leaderboard
     * directly. Returns 0 and logs on any exception, including a failed intent task.
     */
    static int JNI_showLeaderboard(String leaderboardID)
    {
        try
        {
            LeaderboardsClient leaderboardsClient =
                    Games.getLeaderboardsClient(getParent(), m_googleSignInAccount);

            if (leaderboardID.equals(""))
            {
                // flow 1 - Show leaderboard list UI
                // The user will be able to navigate to the leaderboard they are interested in.

                // show leaderboard list
                getParent().startActivityForResult(
                        Tasks.await(leaderboardsClient.getAllLeaderboardsIntent()),
                        REQUEST_LEADERBOARD);
            }
            else
            {
                // flow 2 - jump directly to a leaderboard UI
                // This goes directly to a leaderboard UI that you specify by ID. This requires less UI, but it
                // only works if you know the ID of the leaderboard you want to show.
                getParent().startActivityForResult(
                        Tasks.await(leaderboardsClient.getLeaderboardIntent(leaderboardID)),
                        REQUEST_LEADERBOARD);
            }

            return 1;
        }
        catch(Exception e)
        {
            LevelLogger.error(m_debugTag, e.toString());
            return 0;
        }
    }

    /**
     * manually is passed through: 1 bypasses both the stored preference and the attempt counter in
     * signInToPlayServices.
     */
    static void JNI_signIn(int manually)
    {
        Cocos2dxSocialGooglePlay.getInstance().signInToPlayServices(manually);
    }

    static void JNI_signOut()
    {
        Cocos2dxSocialGooglePlay.getInstance().signOutFromPlayServices();
    }

    /**
     * Loads achievements with forceReload false and reports them to native code as a begin call,
     * one call per unlocked achievement and an end call. Nothing is reported when no one is signed
     * in or the load fails.
     */
    static void JNI_syncAchievements()
    {
        if (Cocos2dxSocialGooglePlay.getInstance().isSignedIn())
        {
            LevelLogger.debug(m_debugTag, "Loading achievements");
            try {
                Games.getAchievementsClient(getParent(), m_googleSignInAccount).load(false)
                        .addOnFailureListener(getParent(), new OnFailureListener()
                        {
                            @Override
                            public void onFailure(Exception e)
                            {
                                LevelLogger.error(m_debugTag, e.toString());
                            }
                        })
                        .addOnSuccessListener(getParent(), new OnSuccessListener<AnnotatedData<AchievementBuffer>>()
                        {
                            @Override
                            public void onSuccess(AnnotatedData<AchievementBuffer> achievementBufferAnnotatedData)
                            {
                                Cocos2dxSocialGooglePlay.notifyAchievementSyncBegin();
                                AchievementBuffer buffer = achievementBufferAnnotatedData.get();
                                LevelLogger.warn(m_debugTag, "Got " + buffer.getCount() + " achievements");
                                for(int i = 0; i < buffer.getCount(); i++)
                                {
                                    Achievement achievement = buffer.get(i);
                                    if (achievement.getState() == Achievement.STATE_UNLOCKED)
                                    {
                                        Cocos2dxSocialGooglePlay.notifyAchievementSynced(achievement.getAchievementId());
                                    }
                                }
                                // The buffer is closed after the loop to release its data before
                                // native code is told the sync is over.
                                buffer.close();
                                Cocos2dxSocialGooglePlay.notifyAchievementSyncEnd();
                            }
                        });
            } catch (Exception e) {
                LevelLogger.error(m_debugTag, e.toString());
            }
        }
    }
    
    /**
     * Returns null once the instance is collected, and throws a NullPointerException if onCreate
     * has not yet set m_instance.
     */
    private static Cocos2dxSocialGooglePlay getInstance()
    {
        return m_instance.get();
    }

    private static Activity getParent()
    {
        return m_parent.get();
    }

    /**
     * Depends only on the static account, so every instance gives the same answer.
     */
    private boolean isSignedIn()
    {
        return m_googleSignInAccount != null;
    }

    static ExecutorService getAuthExecutor()
    {
        return AUTH_EXECUTOR;
    }

    static Handler getMainHandler()
    {
        return MAIN_HANDLER;
    }

    static GoogleSignInAccount getSignInAccount()
    {
        return m_googleSignInAccount;
    }

    static String getSnapshotDescription()
    {
        return getDescriptionForSnapshot();
    }

    static String getSnapshotCoverPath()
    {
        return getSnapshotCoverImagePath();
    }

    static int getPlayedDurationMillis()
    {
        return getTotalGameplayDurationInMillis();
    }

    static void notifyAchievementSyncBegin()
    {
        nativeGooglePlayAchievementSyncBegin();
    }

    static void notifyAchievementSyncEnd()
    {
        nativeGooglePlayAchievementSyncEnd();
    }

    static void notifyCloudDataReceived(byte[] data)
    {
        nativeGooglePlayGotCloudData(data);
    }

    static void notifyAchievementSynced(String id)
    {
        nativeGooglePlayAchievementSynced(id);
    }

    static void notifyAchievementUpdated(int state, String id)
    {
        nativeGooglePlayAchievementUpdated(state, id);
    }

    static void notifySetAuthToken(String authToken)
    {
        nativeGooglePlaySetAuthToken(authToken);
    }

    /**
     * Sends the head of the queue without removing it; onComplete removes it when the result
     * arrives. If starting the request throws, the head is removed, its error is reported and the
     * next request is tried.
     */
    static void sendNextLBRequest()
    {
        if (!mLBList.isEmpty())
        {
            LbRequest lb = mLBList.get(0);
            try
            {
                LeaderboardsClient lbClient = Games.getLeaderboardsClient(getParent(), m_googleSignInAccount);
                if (lb.type == 0)
                {
                    Task<AnnotatedData<LeaderboardsClient.LeaderboardScores>> task =
                            lbClient.loadTopScores(lb.idGoogle, LeaderboardVariant.TIME_SPAN_ALL_TIME,
                                    LeaderboardVariant.COLLECTION_PUBLIC, lb.count);
                    // The instance's onComplete will remove this head entry and start the next
                    // request.
                    task.addOnCompleteListener(getInstance());
                }
                else if (lb.type == 1)
                {
                    Task<AnnotatedData<LeaderboardsClient.LeaderboardScores>> task =
                            lbClient.loadPlayerCenteredScores(lb.idGoogle, LeaderboardVariant.TIME_SPAN_ALL_TIME,
                                    LeaderboardVariant.COLLECTION_PUBLIC, lb.count);
                    task.addOnCompleteListener(getInstance());
                }
            }
            catch (Exception e)
            {
                LevelLogger.error(m_debugTag, e.toString());
                // Removing the failed head and recursing keeps the chain going: each request that
                // fails to start reports its own error until one is sent or the queue is empty.
                mLBList.remove(lb);

                if (lb != null) nativeGooglePlayLBDataError(lb.id, lb.type, lb.count);
                if (mLBList.size() > 0)
                    sendNextLBRequest();
            }
        }
    }

    /**
     * Callbacks into native code; every result in this class reaches the game through these.
     */
    private static native void nativeGooglePlayInited(int error);
    private static native void nativeGooglePlaySetPlayerName(String playerName);
    private static native void nativeGooglePlaySetPlayerId(String playerId);
    private static native void nativeGooglePlaySignStateChanged();
    private static native void nativeGooglePlaySetAuthToken(String authToken);

    private static native void nativeGooglePlayLBDataStart(int id, int type, int count, int entries);
    private static native void nativeGooglePlayLBDataEntry(int id, int type, int count, String playerName, int rank, int score);
    private static native void nativeGooglePlayLBDataEnd(int id, int type, int count);
    private static native void nativeGooglePlayLBDataError(int id, int type, int count);

    private static native void nativeGooglePlayAchievementSyncBegin();
    private static native void nativeGooglePlayAchievementSyncEnd();
    private static native void nativeGooglePlayAchievementSynced(String id);
    private static native void nativeGooglePlayAchievementUpdated(int state, String id);

    private static native void nativeGooglePlayScoreUpdated(int error, String id, int score);

    private static native void nativeGooglePlayGotCloudData(byte[] data);

    /**
     * Called from the cloud load thread; the data is posted to the activity's UI thread before
     * native code receives it. Null or empty data is only logged.
     */
    public static void cloudDataReceived(byte[] data)
    {
        if (data == null || data.length == 0) {
            LevelLogger.debug(m_debugTag, "Cloud invalid data");
        } else {
            m_parent.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyCloudDataReceived(data);
                }
            });
        }
    }

    /**
     * Only the sign-in result is handled. Success goes to onConnected; an ApiException clears the
     * signed-in state and shows a failure dialog built from its status code and the activity
     * result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == RC_SIGN_IN)
        {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try
            {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                onConnected(account);
            }
            catch (ApiException ae)
            {
                LevelLogger.error(m_debugTag, "Sign-in failed: " + ae.getStatusCode(), ae);

                onSignInFailed();
                onDisconnected();
                giveUp(new SignInFailureReason(ae.getStatusCode(), resultCode));
            }
        }
    }

    /**
     * Handles the result for the head of the queue: entries are forwarded between a start call
     * that carries the entry count and an end call, or an error call is made on failure. The next
     * queued request is then sent.
     */
    @Override
    public void onComplete(Task<AnnotatedData<LeaderboardsClient.LeaderboardScores>> task)
    {
        LbRequest lb = null;
        try
        {
            // With an empty queue there is no request to attribute the result to, so it is
            // dropped.
            if (!mLBList.isEmpty())
            {
                lb = mLBList.remove(0);
                if (task.isSuccessful())
                {
                    AnnotatedData<LeaderboardsClient.LeaderboardScores> lbData = task.getResult();
                    LeaderboardsClient.LeaderboardScores lbScores = lbData.get();
                    AbstractDataBuffer<LeaderboardScore> scores = lbScores.getScores();

                    nativeGooglePlayLBDataStart(lb.id, lb.type, lb.count, scores.getCount());
                    // Rank and raw score are longs cast to int for the native callback.
                    for (LeaderboardScore score : scores)
                    {
                        nativeGooglePlayLBDataEntry(lb.id, lb.type, lb.count, score.getScoreHolderDisplayName(),
                                (int)score.getRank(), (int)score.getRawScore());
                    }
                    // Closing the buffer releases the score data once every entry has been
                    // forwarded.
                    scores.close();

                    nativeGooglePlayLBDataEnd(lb.id, lb.type, lb.count);
                }
                else
                {
                    nativeGooglePlayLBDataError(lb.id, lb.type, lb.count);
                }

                if (mLBList.size() > 0)
                    sendNextLBRequest();
            }
        }
        catch (Exception e)
        {
            // An exception after the head was removed still reports an error for that request.
            LevelLogger.info(m_debugTag, "Leaderboard request failed: " + e);
            if (lb != null) nativeGooglePlayLBDataError(lb.id, lb.type, lb.count);
        }
    }

    /**
     * Builds a listener that routes a failure, with a description of what failed, to
     * handleException.
     */
    private OnFailureListener createFailureListener(final String details) {
        return e -> handleException(e, details);
    }

    /**
     * Only an ApiException shows a dialog, titled with the details and carrying the exception
     * message; any other exception is only logged with status 0.
     */
    private void handleException(Exception e, String details)
    {
        int status = 0;

        if (e instanceof ApiException)
        {
            ApiException apiException = (ApiException) e;
            status = apiException.getStatusCode();

            showFailureDialog(apiException, details);
        }

        LevelLogger.error(m_debugTag, "*** Exception: " + status + " ***");
    }

    /**
     * Launches the sign-in screen when no one is signed in; its result returns to onActivityResult
     * with RC_SIGN_IN.
     */
    private void beginUserInitiatedSignIn()
    {
        if (!isSignedIn())
        {
            Intent intent = m_googleSignInClient.getSignInIntent();
            getParent().startActivityForResult(intent, RC_SIGN_IN);
        }
    }

    /**
     * Stores the reason so showFailureDialog() can choose a dialog, and prints extra setup
     * information when the result code says the app is misconfigured.
     */
    private void giveUp(SignInFailureReason reason)
    {
        m_signInFailureReason = reason;
        if (reason.mActivityResultCode == GamesActivityResultCodes.RESULT_APP_MISCONFIGURED)
        {
            // print debug info for the developer
            GameHelperUtils.printMisconfiguredDebugInfo(Cocos2dxActivity.getContext().getApplicationContext());
        }
        showFailureDialog();
    }

    /**
     * Does nothing if the same account object is already stored. Otherwise the account is stored
     * at once, so isSignedIn becomes true before the player has loaded, and the player details are
     * reported when that load succeeds.
     */
    private void onConnected(GoogleSignInAccount signInAccount)
    {
        LevelLogger.warn(m_debugTag, "onConnected(): connected to Google APIs");

        // A reference comparison, so an account object from a later sign-in counts as new even for
        // the same player.
        if (m_googleSignInAccount != signInAccount)
        {
            m_googleSignInAccount = signInAccount;

            m_playersClient =
                    Games.getPlayersClient(getParent(), signInAccount);
            m_playersClient.getCurrentPlayer()
                .addOnSuccessListener(player -> {
                    // The popup view and player details are set only if a last signed-in account
                    // is also available when the player arrives.
                    GoogleSignInAccount account =
                            GoogleSignIn.getLastSignedInAccount(getParent().getApplicationContext());
                    if (account != null) {
                        // The games client is used to set the view to show badges.
                        Games.getGamesClient(getParent(), account).setViewForPopups(
                                getParent()
                                        .getWindow()
                                        .getDecorView()
                                        .findViewById(android.R.id.content));

                        String displayName = player.getDisplayName();
                        LevelLogger.warn(m_debugTag, "Name: " + displayName);
                        nativeGooglePlaySetPlayerName(displayName);

                        String id = player.getPlayerId();
                        if (id != null)
                        {
                            nativeGooglePlaySetPlayerId(id);
                            LevelLogger.warn(m_debugTag, "id: " + id);
                        }

                        // Null makes the next JNI_getSignToken fetch a token for the newly
                        // signed-in account.
                        m_signToken = null;

                        nativeGooglePlaySignStateChanged();
                        // Remembering true allows silent and automatic sign-in on later runs.
                        showSignInNextTime(true);
                    }
                })
                .addOnFailureListener(createFailureListener("There was a problem getting the player id!"));
        }
    }

    /**
     * Clearing the account makes isSignedIn false, and resetting the counter allows two more
     * automatic sign-in attempts.
     */
    private void onDisconnected()
    {
        LevelLogger.warn(m_debugTag, "onDisconnected()");
        m_playersClient = null;
        m_googleSignInAccount = null;

        g_signInCounter = 0;
    }

    private void onSignInFailed()
    {
        LevelLogger.warn(m_debugTag, "Sign in failed");
    }

    /**
     * Called on each resume; it tries only while no one is signed in and the stored preference
     * allows it, and a failure is only logged.
     */
    private void signInSilently() {
        LevelLogger.warn(m_debugTag, "signInSilently()");

        if (!isSignedIn() && this.shouldShowSignIn())
        {
            m_googleSignInClient.silentSignIn().addOnCompleteListener(getParent(),
                    task -> {
                        if (task.isSuccessful()) {
                            LevelLogger.warn(m_debugTag, "signInSilently(): success");
                            onConnected(task.getResult());
                        } else {
                            LevelLogger.warn(m_debugTag, "signInSilently(): failure", task.getException());
                        }
                    });
        }
    }

    /**
     * On success the preference is set to false, which blocks silent and automatic sign-in until a
     * manual sign-in succeeds, and native code learns of the change; a failure goes to
     * handleException.
     */
    public void signOut() {
        LevelLogger.warn(m_debugTag, "signOut()");

        m_googleSignInClient.signOut().addOnCompleteListener(getParent(),
                task -> {
                    if (task.isSuccessful()) {
                        LevelLogger.warn(m_debugTag, "signOut(): success");
                        showSignInNextTime(false);
                        m_signToken = null;
                        onDisconnected();
                        nativeGooglePlaySignStateChanged();
                    } else {
                        handleException(task.getException(), "signOut() failed!");
                    }
                });
    }

    /**
     * Automatic requests (manually 0) launch sign-in only while the counter is below 2. Example:
     * the counter goes 0 to 1, then 1 to 2, and a third automatic call is skipped; manual requests
     * always launch, still incrementing the counter.
     */
    public void signInToPlayServices(int manually)
    {
        if (getParent() != null && !isSignedIn() && (shouldShowSignIn() || manually == 1))
        {
            if (g_signInCounter < 2 || manually == 1)
            {
                g_signInCounter++;
                Cocos2dxSocialGooglePlay.getInstance().beginUserInitiatedSignIn();
            }
        }
    }

    /**
     * Clears the token and notifies native code at once, before signOut completes; signOut's
     * success handler clears and notifies again.
     */
    public void signOutFromPlayServices()
    {
        if (getParent() == null) return;

        if (Cocos2dxSocialGooglePlay.getInstance().isSignedIn())
        {
            Cocos2dxSocialGooglePlay.getInstance().signOut();
            m_signToken = null;
            nativeGooglePlaySignStateChanged();
        }
    }

    /**
     * Without an activity the waiting latch is released at once. If the accounts permission is not
     * yet granted, the check requests it and the fetch continues from onRequestPermissionsResult;
     * otherwise the fetch starts now.
     */
    public void SetToken(boolean retry)
    {
        if (m_parent.get() == null)
        {
            m_signTokenLatch.countDown();
            return;
        }

        // request code 1; the result arrives in onRequestPermissionsResult
        if (!PermissionChecker.checkAndRequestIfNecessary(PermissionChecker.CHECK_PERMISSION_GET_ACCOUNTS, m_parent.get()))
        {
            return;
        }
        doSetToken(retry);
    }

    /**
     * Recreates the runner if it is missing, sets whether this is the retry run, and queues the
     * fetch; the runner keeps the latch set by the last JNI_getSignToken call.
     */
    void doSetToken(boolean retry)
    {
        LevelLogger.debug(m_debugTag, "doSetToken(" + retry + ")");

        if (m_tokenTask == null) m_tokenTask = new TokenTaskRunner(this);

        m_tokenTask.setRetry(retry);
        m_tokenTask.execute();
    }
    /**
     * Results for other request codes are ignored. A grant starts a first-attempt fetch; a denial,
     * or an empty result array, stores an empty token and releases the waiting call.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if (requestCode != PermissionChecker.CHECK_PERMISSION_GET_ACCOUNTS)
            return;

        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            doSetToken(false);
        }
        else
        {
            m_signToken = "";
            if (m_signTokenLatch != null) m_signTokenLatch.countDown();
        }
    }

    /**
     * Shows a dialog titled with the given details and carrying the exception's message.
     */
    private void showFailureDialog(ApiException e, String details)
    {
        makeSimpleDialog(getParent(), details, e.getMessage()).show();
    }

    /**
     * Does nothing until giveUp has stored a reason.
     */
    private void showFailureDialog()
    {
        if (m_signInFailureReason != null)
        {
            int errorCode = m_signInFailureReason.getServiceErrorCode();
            int actResp = m_signInFailureReason.getActivityResultCode();
            if (m_showErrorDialogs)
            {
                showFailureDialog(getParent(), actResp, errorCode);
            }
            else
            {
                LevelLogger.warn(m_debugTag, "Not showing error dialog because mShowErrorDialogs==false. " +
                        "Error was: " + m_signInFailureReason);
            }
        }
    }

    /**
     * The three Games result codes get a simple message dialog. Any other code falls back to the
     * Play services error dialog for the current availability status, and to a plain unknown-error
     * dialog when none is available.
     */
    private void showFailureDialog(Activity activity, int actResp, int errorCode) {
        Dialog errorDialog = null;

        if (activity == null)
        {
            // tried to show failure dialog, but no Activity is available
            LevelLogger.error(m_debugTag, "*** No Activity. Can't show failure dialog!");
            return ;
        }

        switch (actResp) {
            case GamesActivityResultCodes.RESULT_APP_MISCONFIGURED:
                errorDialog = makeSimpleDialog(activity, GameHelperUtils.getString(activity,
                        GameHelperUtils.R_APP_MISCONFIGURED));
                break;
            case GamesActivityResultCodes.RESULT_SIGN_IN_FAILED:
                errorDialog = makeSimpleDialog(activity, GameHelperUtils.getString(activity,
                        GameHelperUtils.R_SIGN_IN_FAILED));
                break;
            case GamesActivityResultCodes.RESULT_LICENSE_FAILED:
                errorDialog = makeSimpleDialog(activity, GameHelperUtils.getString(activity,
                        GameHelperUtils.R_LICENSE_FAILED));
                break;
            default:
                // No meaningful Activity response code, so generate default Google
                // Play services dialog
                final GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
                final int statusCode = availability.isGooglePlayServicesAvailable(Cocos2dxActivity.getContext().getApplicationContext());
                // getErrorDialog returns null when the status has no dialog, for example when
                // services are available, which leads to the fallback below.
                errorDialog = availability.getErrorDialog(activity, statusCode, RC_RESOLUTION_REQUEST);
                if (errorDialog == null)
                {
                    // get fallback dialog
                    LevelLogger.error(m_debugTag, "No standard error dialog available. Making fallback dialog.");
                    errorDialog = makeSimpleDialog(activity,
                            GameHelperUtils.getString(activity, GameHelperUtils.R_UNKNOWN_ERROR)
                            + " " + GameHelperUtils.errorCodeToString(errorCode));
                }
        }

        errorDialog.show();
    }

    /**
     * Create an {@link AlertDialog} with an 'OK' button and specified message.
     *
     * @param activity the Activity to use as parent for dialog.
     * @param message error message to display.
     */
    private Dialog makeSimpleDialog(Activity activity, String message) {
        return (new AlertDialog.Builder(activity)).setMessage(message)
                .setNeutralButton(android.R.string.ok, null).create();
    }

    /**
     * Create an {@link AlertDialog} with an 'OK' button, with a specified title and message.
     *
     * @param activity the Activity to use as parent for dialog.
     * @param title title of dialog to display.
     * @param message error message to display.
     */
    private Dialog makeSimpleDialog(Activity activity, String title, String message) {
        return (new AlertDialog.Builder(activity)).setMessage(message).setTitle(title).setNeutralButton(
                android.R.string.ok, null).create();
    }

    /**
     * Represents reasons for sign-in failure: the service error code and, if any,
     * the activity result code.
     */
    public static class SignInFailureReason {
        /**
         * -100 marks the absence of an activity result code; toString then leaves that part out.
         */
        static final int NO_ACTIVITY_RESULT_CODE = -100;

        int mServiceErrorCode = 0;
        int mActivityResultCode = NO_ACTIVITY_RESULT_CODE;

        /**
         * Builds a reason that has a service error code but no activity result code.
         */
        public SignInFailureReason(int serviceErrorCode) {
            this(serviceErrorCode, NO_ACTIVITY_RESULT_CODE);
        }

        SignInFailureReason(int serviceErrorCode, int activityResultCode) {
            mServiceErrorCode = serviceErrorCode;
            mActivityResultCode = activityResultCode;
        }

        int getActivityResultCode() {
            return mActivityResultCode;
        }

        int getServiceErrorCode() {
            return mServiceErrorCode;
        }

        /**
         * Renders both codes as readable names through GameHelperUtils, omitting the activity part
         * when there is none.
         */
        @Override
        public String toString() {
            return "SignInFailureReason(serviceErrorCode:" + GameHelperUtils.errorCodeToString(mServiceErrorCode)
                    + ((mActivityResultCode == NO_ACTIVITY_RESULT_CODE) ? ")" : (",activityResultCode:"
                    + GameHelperUtils.activityResponseCodeToString(mActivityResultCode) + ")"));
        }
    }

    /**
     * Must run before any JNI_ entry point: it stores the weak references to the activity and this
     * instance, then builds the sign-in client. Native code is told initialization finished with
     * the value 1.
     */
    @Override
    public void onCreate(Activity activity)
    {
        m_parent = new WeakReference<Activity>(activity);
        m_instance = new WeakReference<Cocos2dxSocialGooglePlay>(this);

        // The games scope covers Play Games sign-in, and the drive.appdata scope is needed for the
        // saved-game snapshots used by the cloud load and save.
        GoogleSignInOptions signInOptions =
                new GoogleSignInOptions.Builder(
                        GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                        .requestScopes(Games.SCOPE_GAMES)
                        .requestScopes(new Scope("https://www.googleapis.com/auth/drive.appdata"))
                        .build();

        m_googleSignInClient = GoogleSignIn.getClient(activity, signInOptions);


        // init done
        nativeGooglePlayInited(1);
    }

    @Override
    public void onStart(Activity activity)
    {
        LevelLogger.debug(m_debugTag, "onStart");
    }

    /**
     * Each resume tries a silent sign-in, subject to the checks in signInSilently.
     */
    @Override
    public void onResume(Activity activity){
        signInSilently();
    }

    @Override
    public void onPause()
    {
    }

    @Override
    public void onStop()
    {
        LevelLogger.debug(m_debugTag, "onStop");
    }

    /**
     * Controls whether showFailureDialog() shows a dialog or only logs the failure reason.
     */
    private void setShowErrorDialogs(boolean show) {
        m_showErrorDialogs = show;
    }

    /**
     * Persisted through Cocos2dxHelper under the key "showGoogleSignIn", so it survives restarts.
     */
    private void showSignInNextTime(boolean show)
    {
        Cocos2dxHelper.setBoolForKey("showGoogleSignIn", show);
    }

    /**
     * Defaults to true, so a first launch allows silent and automatic sign-in.
     */
    private boolean shouldShowSignIn()
    {
        return Cocos2dxHelper.getBoolForKey("showGoogleSignIn", true);
    }
}
