package com.evromex.badland;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.UiModeManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioFocusRequest;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.evromex.badland.ads.AdManagerInterface;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxRenderer;
import org.fmod.FMOD;

import td.LevelLogger;

public class Badland extends Cocos2dxActivity {
    /**
     * One daemon thread runs native pause and resume calls in submission order, so a pause
     * followed by a resume reaches native in that order, off the UI thread. Being a daemon, it
     * does not keep the process alive.
     */
    private static final ExecutorService s_audioExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "badland-audio-suspend");
            thread.setDaemon(true);
            return thread;
        }
    });
    /**
     * Only ever goes from false to true; volatile because JNI calls read it from other threads.
     */
    private static volatile boolean s_firebaseReady = false;
    /**
     * Set in the constructor; the static JNI entry points dereference it, so they must not run
     * before the activity exists.
     */
    private static Badland m_instance = null;
    private static boolean m_running = false;
    public static SharedPreferences m_preferences;
    private LocalNotificationManagerInterface m_localNotificationManager;
    private NetworkManagerInterface m_networkManager;
    private AdManagerInterface m_adManager;
    private AssetManager m_assetManager;
    private AudioManager m_audioManager;
    private AudioFocusRequest m_audioFocusRequest;
    /**
     * Audio is paused while either flag is set; m_audioSuspendDispatched holds the last state
     * handed to the executor, so only changes are sent.
     */
    private boolean m_audioPausedForFocus = false;
    private boolean m_audioPausedForLifecycle = false;
    private boolean m_audioSuspendDispatched = false;

    private final AudioManager.OnAudioFocusChangeListener m_audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Every kind of loss, including duckable loss, pauses; only a full GAIN resumes, and
            // other codes are ignored.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    setAudioPausedForFocus(true);
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    setAudioPausedForFocus(false);
                    break;
            }
        }
    };

    /**
     * Any of these managers may be null; every use below checks first.
     */
    public Badland() {
        m_instance = this;

        m_networkManager = ClassHandler.getNetworkManagerInterface();
        m_localNotificationManager = ClassHandler.getLocalNotificationManagerInterface();
        m_adManager = ClassHandler.getAdManagerInterface();

        LevelLogger.setLevel(Log.DEBUG);
    }

    public static Badland getInstance() {
        return m_instance;
    }

    public static native void nativeReportAudioProperties(final int audioBufferSize, final int audioSampleRate);
    public static native void nativeCheckGameUnpause();

    private static native void nativeInitFmod(int stopAtInitialization);
    private static native void nativeSetAudioPaused(boolean pause);
    private static native void nativeSetForceAudioTrackOutput(boolean force);
    private static native void nativeSetPreferredFmodOutput(String outputName);

    private static native void nativeInitializeAssetManager(AssetManager am);

    /**
     * Reports only a positive buffer size, because getMinBufferSize returns a negative error code
     * on failure. If anything throws, native receives nothing.
     */
    public void checkAudioProperties() {
        try {
            int sampleRate = AudioTrack.getNativeOutputSampleRate(AudioManager.STREAM_MUSIC);
            int bufferSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);

            if (bufferSize > 0) {
                nativeReportAudioProperties(bufferSize, sampleRate);
            }
        } catch (Exception ex) {
            return;
        }
    }

    private String getPreferredFmodOutputName() {
        if (m_audioManager == null) {
            return null;
        }

        // The first Bluetooth sink in getDevices order wins; wired and built-in outputs are
        // skipped, so null means no Bluetooth sink or no AudioManager.
        for (AudioDeviceInfo info : m_audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            if (!info.isSink()) {
                continue;
            }

            int type = info.getType();
            boolean bluetoothOutput = type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP
                || type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && (type == AudioDeviceInfo.TYPE_BLE_HEADSET || type == AudioDeviceInfo.TYPE_BLE_SPEAKER));  // BLE headset / speaker on Android 12+
            if (!bluetoothOutput) {
                continue;
            }

            return info.getProductName().toString();
        }

        return null;
    }

    @SuppressLint("NewApi")
    private static boolean isBatteryAbsent() {
        BatteryManager batteryManager = (BatteryManager) m_instance.getSystemService(BATTERY_SERVICE);
        if (batteryManager == null) {
            return false;
        }

        // A reading of exactly 0 percent is taken to mean no battery.
        return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) == 0;
    }

    private static boolean isLikelyTelevision() {
        return m_instance.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
    }

    public static boolean isRunning() {
        return m_running;
    }

    public SharedPreferences getSharedPreferences() {
        return m_preferences;
    }

    private void checkScreenRefreshRate() {
        // Does nothing until the native libraries are loaded; onNativeReady, onStart and onResume
        // call it again.
        if (!NativeLibs.Gate.isLoaded()) {
            return;
        }

        final Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // The cast truncates, so a 59.94 Hz display is reported as 59.
        Cocos2dxRenderer.setRefreshRate((int) display.getRefreshRate());
    }

    public LocalNotificationManagerInterface getLocalNotificationManager() {
        return m_localNotificationManager;
    }

    public NetworkManagerInterface getNetworkManager() {
        return m_networkManager;
    }

    public AdManagerInterface getAdManager() {
        return m_adManager;
    }

    //**************************************[START]Screenshot Functionality*********************************

    public static void JNI_shareScreenshot(final String shareText) {
        // Runs on the UI thread. The screenshot must already exist at this fixed path; errors are
        // only logged and never reach native.
        m_instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String filePath = JNI_getPathForScreenshots() + "/Badland_Screenshot.jpg";
                    File screenshotFile = new File(filePath);

                    Uri imageUri = getScreenshotUri(screenshotFile);
                    if (imageUri == null) {
                        // Falls back to a FileProvider URI when the MediaStore copy could not be
                        // made.
                        imageUri = FileProvider.getUriForFile(getInstance(), BuildConfig.APPLICATION_ID + ".provider", screenshotFile);
                    }

                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/jpeg");
                    intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    intent.putExtra(Intent.EXTRA_TEXT, shareText);
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Check out my BADLAND progress!");
                    // Lets the receiving app open the content URI without holding storage
                    // permission itself.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    Badland.getActivity().startActivity(Intent.createChooser(intent, "Share Badland Screenshot"));
                } catch (Exception ex) {
                    LevelLogger.error("SCRSHOT", ex.toString());
                }
            }
        });
    }

    /**
     * Returns 1 when writing may proceed now and 0 when a permission request was started instead,
     * in which case native has to try again later.
     */
    public static int JNI_ensureLegacyWritePermissionForScreenshot() {
        // No permission is needed to write via MediaStore on API 29+.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            return 1;
        }
        if (ContextCompat.checkSelfPermission(m_instance, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return 1;
        }
        PermissionChecker.checkAndRequestIfNecessary(PermissionChecker.CHECK_PERMISSION_STORAGE, m_instance);
        return 0;
    }

    public static String JNI_getPathForScreenshots() {
        String filePath = "";

        try {
            // Uses the app-specific Pictures directory, falling back to the cache directory, and
            // creates it if missing. Returns an empty string on any exception or when neither
            // directory is available.
            File saveDir = m_instance.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (saveDir == null) {
                saveDir = m_instance.getCacheDir();
            }

            if (saveDir != null && !saveDir.exists())
                saveDir.mkdirs();

            filePath = (saveDir != null) ? saveDir.getPath() : "";
        } catch (Exception ex) {
            return "";
        }

        return filePath;
    }

    static Uri getScreenshotUri(File screenshotFile) {
        return insertScreenshotIntoMediaStore(screenshotFile);
    }

    /**
     * Copies the screenshot into the shared Pictures collection. Returns null if the source file
     * is missing, the insert or the stream fails, or anything throws.
     */
    private static Uri insertScreenshotIntoMediaStore(File screenshotFile) {
        try {
            if (screenshotFile == null || !screenshotFile.exists()) {
                return null;
            }

            ContentResolver resolver = m_instance.getContentResolver();
            ContentValues values = new ContentValues();

            values.put(MediaStore.MediaColumns.DISPLAY_NAME, "Badland_Screenshot.jpg");
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis());

            Uri targetUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                // IS_PENDING 1 keeps the entry hidden from other apps until its bytes are written
                // and the flag is cleared below.
                values.put(MediaStore.MediaColumns.IS_PENDING, 1);
                targetUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                File saveDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                File targetFile = new File(saveDir, "Badland_Screenshot.jpg");
                // Before API 29 the entry's location is given as an absolute path in DATA instead
                // of RELATIVE_PATH.
                values.put(MediaStore.MediaColumns.DATA, targetFile.getAbsolutePath());
                targetUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }

            if (targetUri == null) {
                return null;
            }

            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                inputStream = new FileInputStream(screenshotFile);
                outputStream = resolver.openOutputStream(targetUri);
                if (outputStream == null) {
                    return null;
                }

                // Copies in 8 KiB chunks; read returns -1 at end of file.
                byte[] buffer = new byte[8192];
                int read;
                while ((read = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, read);
                }
                outputStream.flush();
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }

            // Clearing IS_PENDING publishes the image only after the copy completed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues updateValues = new ContentValues();
                updateValues.put(MediaStore.MediaColumns.IS_PENDING, 0);
                resolver.update(targetUri, updateValues, null, null);
            }

            return targetUri;
        } catch (Exception ex) {
            LevelLogger.error("SCRSHOT", ex.toString());
            return null;
        }
    }

    //**************************************[END]Screenshot Functionality***********************************

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onBackPressed() {
        super.onBackPressed();
        if (m_adManager != null) {
            m_adManager.onBackPressed();
        }
    }

    public static void JNI_schedulePlaytimeLoadedNotification(int delayInMinutesFromNow) {
        if (m_instance.m_localNotificationManager != null) {
            m_instance.m_localNotificationManager.scheduleNotification(m_instance.getString(R.string.notification_header_playtime),
                m_instance.getString(R.string.notification_desc_playtime), delayInMinutesFromNow * 60L);
        }
    }

    public static void JNI_removeScheduledPlaytimeLoadedNotifications() {
        if (m_instance.m_localNotificationManager != null) {
            m_instance.m_localNotificationManager.cancelAllNotifications();
        }
    }

    public static String JNI_getVersionName() {
        try {
            // Returns an empty string if the package lookup throws.
            PackageInfo pkg = m_instance.getPackageManager().getPackageInfo(m_instance.getPackageName(), 0);
            return pkg.versionName;
        } catch (Exception ex) {
            return "";
        }
    }

    public static String JNI_getSystemLanguage() {
        return Locale.getDefault().getLanguage().toLowerCase();
    }

    /**
     * Returns 1 for Fire TV, for devices without a touchscreen, and for TVs; otherwise 0. A 1
     * suppresses every rating call below.
     */
    public static int JNI_isControllerOnly() {
        // Amazon Fire TV devices count as controller-only.
        if (android.os.Build.MODEL.startsWith("AFT") && android.os.Build.MANUFACTURER.equals("Amazon")) {
            return 1;
        }
        if (!m_instance.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN)) {
            return 1;
        }
        if (JNI_isAndroidTV()) {
            return 1;
        }
        return 0;
    }

    public static boolean JNI_isAndroidTV() {
        UiModeManager uiModeManager = (UiModeManager) Cocos2dxActivity.getContext().getSystemService(UI_MODE_SERVICE);
        // Either the current TV UI mode or the leanback feature is enough.
        return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION || isLikelyTelevision();
    }

    public static int JNI_isMultiTouchSupported() {
        // These two models always report 0, whatever features they declare.
        if (android.os.Build.MODEL.equals("KFOT") || android.os.Build.MODEL.equals("Kindle Fire")) {
            return 0;
        }

        // || binds tighter than ?:, so the whole disjunction selects between 1 and 0.
        return m_instance.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH_DISTINCT) ||
            m_instance.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH_JAZZHAND) ? 1 : 0;
    }

    static Badland getActivity() {
        return m_instance;
    }

    private boolean hasBluetoothOutput() {
        if (m_audioManager == null) {
            return false;
        }

        for (AudioDeviceInfo info : m_audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            if (!info.isSink()) {
                continue;
            }
            int type = info.getType();
            if (type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP
                || type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && (type == AudioDeviceInfo.TYPE_BLE_HEADSET || type == AudioDeviceInfo.TYPE_BLE_SPEAKER))) {  // BLE headset / speaker on Android 12+
                return true;
            }
        }

        return false;
    }

    private boolean shouldForceAudioTrackOutput() {
        // Evaluated only once, when JNI_initAudio runs; connecting Bluetooth later does not change
        // it.
        return JNI_isAndroidTV() && hasBluetoothOutput();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Makes getIntent return the latest intent rather than the launching one.
        setIntent(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        PermissionChecker.init(this);
        // Captured here so onNativeReady can hand it to native.
        m_assetManager = this.getAssets();
        super.onCreate(savedInstanceState);
        // m_instance is this activity, set in the constructor.
        // getSharedPreferences() returns null until this line has run.
        m_preferences = m_instance.getSharedPreferences("com.evromex.badland.preferences", MODE_PRIVATE);
        m_audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        ParseManagerInterface parseManager = ClassHandler.getParseManagerInterface();
        if (parseManager != null) {
            parseManager.init(this);
        }

        FirebaseMessagingManagerInterface firebaseMessagingManager = ClassHandler.getFirebaseMessagingManagerInterface();
        if (firebaseMessagingManager != null) {
            firebaseMessagingManager.onCreate(this);
        }
    }

    @Override
    protected void onNativeReady() {
        super.onNativeReady();
        // Native receives the asset manager before anything else; ad setup waits until native is
        // ready.
        nativeInitializeAssetManager(m_assetManager);
        checkScreenRefreshRate();

        if (m_adManager != null) {
            m_adManager.init(this);
        }
    }

    @Override
    protected void onDeferredStartup() {
        super.onDeferredStartup();
        checkAudioProperties();

        if (m_localNotificationManager != null) {
            m_localNotificationManager.onCreate(this, getClass());
        }

        // The launch is not counted on controller-only devices.
        if (JNI_isControllerOnly() != 1) {
            AppiraterManagerInterface appiraterManager = ClassHandler.getAppiraterManagerInterface();
            if (appiraterManager != null) {
                appiraterManager.appLaunched(this);
            }
        }
    }

    /**
     * FMOD is initialised only once; repeated calls just log. The output hints are passed before
     * nativeInitFmod is called.
     */
    public static void JNI_initAudio() {
        if (!FMOD.checkInit()) {
            FMOD.init(m_instance);
        } else {
            LevelLogger.error("FMOD INIT", "FMOD already initialized!");
        }

        nativeSetPreferredFmodOutput(m_instance.getPreferredFmodOutputName());
        nativeSetForceAudioTrackOutput(m_instance.shouldForceAudioTrackOutput());
        // Passes 1 only when low latency is supported and Bluetooth is off; otherwise 0.
        nativeInitFmod(FMOD.supportsLowLatency() && !FMOD.isBluetoothOn() ? 1 : 0);
    }

    public static void JNI_checkIfConditionsMetAndRate() {
        if (JNI_isControllerOnly() != 1) {
            final AppiraterManagerInterface appiraterManager = ClassHandler.getAppiraterManagerInterface();
            if (appiraterManager != null) {
                // Runs on the UI thread, and any exception from the rating check is swallowed.
                m_instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            appiraterManager.checkIfConditionsMetAndRate(Badland.getActivity());
                        } catch (Exception e) {
                        }
                    }
                });
            }
        }
    }

    public static void JNI_userDidSignificantEventMultipleTimes(int numEvents) {
        if (JNI_isControllerOnly() != 1) {
            AppiraterManagerInterface appiraterManager = ClassHandler.getAppiraterManagerInterface();
            if (appiraterManager != null) {
                // Unlike the rating check, this runs on the calling thread.
                appiraterManager.userDidSignificantEventMultipleTimes(m_instance, numEvents);
            }
        }
    }

    /**
     * Keys set before Firebase is ready are dropped silently, and every Throwable is swallowed.
     */
    public static void JNI_setCrashKey(String key, String value) {
        try {
            if (!isFirebaseReady()) {
                return;
            }

            FirebaseCrashlytics.getInstance().setCustomKey(key, value);
        } catch (Throwable ex) {
        }
    }

    private static boolean isFirebaseReady() {
        // Only a positive result is cached; while not ready, every call repeats the check.
        if (s_firebaseReady) {
            return true;
        }

        if (m_instance == null) {
            return false;
        }

        try {
            // Ready only when the collection returned here is non-empty.
            if (FirebaseApp.getApps(m_instance.getApplicationContext()).isEmpty()) {
                return false;
            }

            s_firebaseReady = true;
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    public void onStart() {
        super.onStart();

        if (m_networkManager != null) {
            m_networkManager.onStart(this);
        }

        if (m_adManager != null) {
            m_adManager.onStart(this);
        }

        checkScreenRefreshRate();

        BranchManagerInterface branchManager = ClassHandler.getBranchManagerInterface();
        if (branchManager != null) {
            branchManager.onStart(this);
        }
    }

    public void onRestart() {
        super.onRestart();

        if (m_adManager != null) {
            m_adManager.onRestart();
        }
    }

    protected void onResume() {
        super.onResume();

        m_running = true;
        // Focus is requested before the lifecycle flag is cleared, so a refused request keeps
        // audio paused when updateAudioPaused combines the two flags.
        requestAudioFocus();
        m_audioPausedForLifecycle = false;
        updateAudioPaused();

        if (m_adManager != null) {
            if (m_adManager.didShowAd()) {
                // Native is asked to unpause only when an ad was shown, and before the ad manager
                // resumes.
                nativeCheckGameUnpause();
            }
            m_adManager.onResume(this);
        }

        checkScreenRefreshRate();
    }

    protected void onPause() {
        super.onPause();

        // Focus is abandoned and the lifecycle pause set before m_running is cleared.
        abandonAudioFocus();
        m_audioPausedForLifecycle = true;
        updateAudioPaused();
        m_running = false;

        if (m_adManager != null) {
            m_adManager.onPause();
        }
    }

    public void onStop() {
        super.onStop();

        if (m_networkManager != null) {
            m_networkManager.onStop();
        }

        if (m_adManager != null) {
            m_adManager.onStop();
        }
    }

    public void onDestroy() {
        super.onDestroy();

        if (m_adManager != null) {
            m_adManager.onDestroy();
        }
    }

    private void requestAudioFocus() {
        if (m_audioManager == null) {
            return;
        }

        int focusResult;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Built once and reused, so abandonAudioFocusRequest receives the same object that was
            // requested.
            if (m_audioFocusRequest == null) {
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();

                m_audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(audioAttributes)
                    .setOnAudioFocusChangeListener(m_audioFocusChangeListener)
                    .build();
            }

            focusResult = m_audioManager.requestAudioFocus(m_audioFocusRequest);
        } else {
            focusResult = m_audioManager.requestAudioFocus(
                m_audioFocusChangeListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN
            );
        }

        // Anything other than GRANTED pauses audio until the listener reports a GAIN.
        setAudioPausedForFocus(focusResult != AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
    }

    private void abandonAudioFocus() {
        if (m_audioManager == null) {
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            m_audioManager.abandonAudioFocus(m_audioFocusChangeListener);
            return;
        }

        // A null request means focus was never requested on this API level, so there is nothing to
        // abandon.
        if (m_audioFocusRequest != null) {
            m_audioManager.abandonAudioFocusRequest(m_audioFocusRequest);
        }
    }

    /**
     * Repeated values are ignored. Synchronized together with updateAudioPaused, so changing a
     * flag and dispatching the result happen as one step.
     */
    private synchronized void setAudioPausedForFocus(boolean paused) {
        if (m_audioPausedForFocus == paused) {
            return;
        }

        m_audioPausedForFocus = paused;
        updateAudioPaused();
    }

    private synchronized void updateAudioPaused() {
        boolean shouldPause = m_audioPausedForFocus || m_audioPausedForLifecycle;
        // Only transitions are dispatched. For example, losing focus while already paused for the
        // lifecycle leaves shouldPause true, so nothing is sent.
        if (shouldPause == m_audioSuspendDispatched) {
            return;
        }

        m_audioSuspendDispatched = shouldPause;
        s_audioExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Loads the libraries first, so the native call can never run before they are
                // loaded.
                NativeLibs.ensureLoaded();
                pauseNativeAudio(shouldPause);
            }
        });
    }

    static void pauseNativeAudio(boolean paused) {
        nativeSetAudioPaused(paused);
    }
}
