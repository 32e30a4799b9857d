package start;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.evromex.badland.Badland;
import com.evromex.badland.NativeLibs;
import com.google.android.vending.expansion.downloader.Helpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxBuild;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host: boots the app on Robolectric (CnApplication, then Badland or -Dstart.activity) and plays the native
 * game's part and the rest of Android's. Each line of standard input is an engine call, {@code Class.JNI_method arg...},
 * run on an engine thread while the main looper keeps running; a lifecycle word (pause, resume, back, stop) for the
 * activity on top; an answer of the player or the system (press, allow, deny, result, push, broadcast, wait); or
 * {@code Class#method arg...} on a new instance. Prints each return value and what the app shows (activity:, dialog:,
 * toast:, notification:); the native stand-in prints each native call. End of input ends it. An optional argument is a
 * link, opened as Android resolves it from the manifest.
 */
@RunWith(RobolectricTestRunner.class)
// The app's and its libraries' classes that read the wall clock, instrumented, read the device's, which wait moves on.
// Those with native methods stay as they are, since instrumenting renames their natives.
@Config(instrumentedPackages = {"com.talrator.services.", "com.evromex.badland.LocalNotificationManager", "qa."})
public class Start {
	private static final String[] PACKAGES = {"com.evromex.badland.", "com.evromex.badland.ads.", "com.evromex.utils.",
		"org.cocos2dx.lib.", "org.cocos2dx.lib.social.", "org.cocos2dx.lib.expansionpack.", "com.talrator.services.",
		"jp.ixrono.badland.bu.", ""};
	private static final Pattern ARG = Pattern.compile("\"([^\"]*)\"|(\\S+)");
	private static final String[] BUTTONS = {"positive", "negative", "neutral"};

	private final LinkedBlockingQueue<Runnable> m_uiTasks = new LinkedBlockingQueue<Runnable>();
	private volatile boolean m_done = false;
	private volatile Thread m_engineThread;
	/** The game's thread, as its GL thread would be, for engine calls. */
	private final ExecutorService m_engine = Executors.newSingleThreadExecutor(task -> {
		m_engineThread = new Thread(task, "engine");
		m_engineThread.setDaemon(true);
		return m_engineThread;
	});
	private Application m_app;
	/** The app's activities, top first, each with the start that opened it. */
	private final Deque<ActivityController<? extends Activity>> m_activities = new ArrayDeque<ActivityController<? extends Activity>>();
	private final Map<Activity, IntentForResult> m_openedBy = new IdentityHashMap<Activity, IntentForResult>();
	/** Other apps' screens started for a result and not yet answered: the caller and the start. */
	private final Deque<Object[]> m_results = new ArrayDeque<Object[]>();
	private final Set<Object> m_seen = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
	private int m_dialogs = 0;
	private int m_toasts = 0;
	private Activity m_permissionActivity = null;
	private PermissionsRequest m_permission = null;

	public static void main(String[] args) {
		if (args.length > 0 && !args[0].isEmpty()) {
			System.setProperty("start.link", args[0]);
		}
		Result result = new JUnitCore().run(Start.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		m_app = RuntimeEnvironment.getApplication();
		// The device is on Wi-Fi.
		shadowOf((ConnectivityManager) m_app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
			ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// The player's answer to runtime permission requests: -Dstart.grant=permission,... grants them beforehand.
		shadowOf(m_app).grantPermissions(System.getProperty("start.grant", "").split(","));
		Cocos2dxActivity.m_socialPlatformType = Integer.getInteger("start.platform", Cocos2dxActivity.m_socialPlatformType);
		if (Integer.getInteger("start.samsung", 0) != 0) {
			Cocos2dxActivity.m_isSamsung = 1;
			PackageInfo iap = new PackageInfo();
			iap.packageName = "com.sec.android.iap";
			iap.signatures = new Signature[] {new Signature("0a")};
			shadowOf(m_app.getPackageManager()).installPackage(iap);
		}
		placeExpansionPack();

		Intent launch = new Intent(Intent.ACTION_MAIN).setClassName(m_app, System.getProperty("start.activity", Badland.class.getName()));
		String link = System.getProperty("start.link", "");
		if (!link.isEmpty()) {
			launch = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
			ResolveInfo info = m_app.getPackageManager().resolveActivity(launch, PackageManager.MATCH_DEFAULT_ONLY);
			if (info == null) {
				System.out.println("! no activity takes " + link);
				return;
			}
			launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		}
		open(launch, null);
		if (m_activities.peek().get() instanceof Cocos2dxActivity) {
			NativeLibs.Gate.await();
		}
		while (m_activities.peek().get() instanceof Badland && engine.Natives.calls("Badland.nativeInitializeAssetManager").isEmpty()) {
			step(10);
		}
		step(10);
		System.out.println("started");

		Thread inputThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
					for (String line = input.readLine(); line != null; line = input.readLine()) {
						line = line.trim();
						if (!line.isEmpty()) {
							handle(line);
							// What the line posted to the main looper has run, and been reported, before the next line.
							onUiThread(() -> {});
							onUiThread(() -> {});
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				m_done = true;
			}
		}, "input");
		inputThread.start();
		while (!m_done) {
			step(10);
		}
		step(10);
	}

	/** Google Play delivers the expansion pack with the install: -Dstart.obb=FILE links that file instead, none puts none. */
	private void placeExpansionPack() throws Exception {
		String obb = System.getProperty("start.obb", "");
		String name = Helpers.getExpansionAPKFileName(m_app, true, Cocos2dxBuild.PACK_VERSION_HD);
		if (obb.equals("none")) {
			return;
		}
		File file = new File(Helpers.generateSaveFileName(m_app, obb.isEmpty() ? name : new File(obb).getName()));
		file.getParentFile().mkdirs();
		if (obb.isEmpty()) {
			try (RandomAccessFile pack = new RandomAccessFile(file, "rw")) {
				pack.setLength(Cocos2dxBuild.PACK_SIZE_HD);
			}
		} else {
			Files.createSymbolicLink(file.toPath(), new File(obb).getAbsoluteFile().toPath());
		}
	}

	/** Runs what the input thread hands to the UI thread, and the main looper with time passing as it does. */
	private void step(long waitMillis) throws Exception {
		long before = System.nanoTime();
		Runnable task = m_uiTasks.poll(waitMillis, TimeUnit.MILLISECONDS);
		if (task != null) {
			task.run();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(System.nanoTime() - before));
		report();
	}

	/** Prints what the app has shown since the last look, and opens or closes the app's activities as Android would. */
	private void report() throws Exception {
		List<IntentForResult> started = new ArrayList<IntentForResult>();
		for (IntentForResult next = shadowOf(m_app).getNextStartedActivityForResult(); next != null; next = shadowOf(m_app).getNextStartedActivityForResult()) {
			started.add(0, next);
		}
		shadowOf(m_app).clearNextStartedActivities();
		for (IntentForResult start : started) {
			if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(start.intent.getAction())) {
				continue; // shown below as the permission dialog
			}
			ResolveInfo info = m_app.getPackageManager().resolveActivity(start.intent, PackageManager.MATCH_DEFAULT_ONLY);
			if (info != null && info.activityInfo.packageName.equals(m_app.getPackageName())) {
				System.out.println("activity: " + info.activityInfo.name);
				open(new Intent(start.intent).setClassName(m_app, info.activityInfo.name), start);
				continue;
			}
			Intent intent = start.intent;
			System.out.println("activity: " + (intent.getComponent() != null ? intent.getComponent().getClassName()
				: intent.getAction() + (intent.getData() != null ? " " + intent.getData() : "")));
			if (start.requestCode >= 0 && !m_activities.isEmpty()) {
				m_results.push(new Object[] {m_activities.peek().get(), start});
			}
		}
		for (Intent service = shadowOf(m_app).getNextStartedService(); service != null; service = shadowOf(m_app).getNextStartedService()) {
			ResolveInfo info = m_app.getPackageManager().resolveService(service, 0);
			if (info != null && info.serviceInfo.packageName.equals(m_app.getPackageName())) {
				startService(new Intent(service).setClassName(m_app, info.serviceInfo.name));
			}
		}
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (; m_dialogs < dialogs.size(); m_dialogs++) {
			System.out.println("dialog: " + describe(dialogs.get(m_dialogs)));
		}
		for (ActivityController<? extends Activity> controller : m_activities) {
			PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
			if (request != null && m_seen.add(request)) {
				m_permissionActivity = controller.get();
				m_permission = request;
				System.out.println("dialog: permission | " + String.join(", ", request.requestedPermissions) + " [allow, deny]");
			}
		}
		List<Toast> toasts = shadowOf(m_app).getShownToasts();
		for (; m_toasts < toasts.size(); m_toasts++) {
			System.out.println("toast: " + ReflectionHelpers.getField(Shadow.extract(toasts.get(m_toasts)), "text"));
		}
		for (Notification notification : shadowOf((NotificationManager) m_app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
			if (m_seen.add(notification)) {
				System.out.println("notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE) + " | "
					+ notification.extras.getCharSequence(Notification.EXTRA_TEXT));
			}
		}
		while (!m_activities.isEmpty() && m_activities.peek().get().isFinishing()) {
			close();
		}
	}

	private static String describe(Dialog dialog) {
		if (!(dialog instanceof AlertDialog)) {
			return String.valueOf(shadowOf(dialog).getTitle());
		}
		List<String> buttons = new ArrayList<String>();
		for (int i = 0; i < BUTTONS.length; i++) {
			Button button = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE - i);
			if (button != null && button.getVisibility() == View.VISIBLE) {
				buttons.add(BUTTONS[i] + ": " + button.getText());
			}
		}
		CharSequence title = shadowOf((AlertDialog) dialog).getTitle();
		return (title != null ? title : "") + " | " + shadowOf((AlertDialog) dialog).getMessage() + " " + buttons;
	}

	/** Opens an activity of the app on top, as Android would: the one below is paused, then stopped. */
	private void open(Intent intent, IntentForResult start) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> below = m_activities.peek();
		if (below != null) {
			below.pause();
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
		m_activities.push(controller);
		controller.setup();
		if (start != null) {
			m_openedBy.put(controller.get(), start);
		}
		if (below != null) {
			below.stop();
		}
	}

	/** Closes the finishing activity on top; a result it was started for goes to the one below, which resumes. */
	private void close() {
		ActivityController<? extends Activity> controller = m_activities.pop();
		Activity activity = controller.get();
		if (activity.isResumed()) {
			controller.pause();
		}
		controller.stop().destroy();
		ActivityController<? extends Activity> below = m_activities.peek();
		if (below == null) {
			return;
		}
		IntentForResult start = m_openedBy.remove(activity);
		if (start != null && start.requestCode >= 0) {
			shadowOf(below.get()).receiveResult(start.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
		}
		below.restart().resume();
	}

	private ActivityController<? extends Activity> top() {
		return m_activities.peek();
	}

	/** A lifecycle word for the activity on top, on the UI thread. */
	private void onTop(Consumer<ActivityController<? extends Activity>> word) throws InterruptedException {
		onUiThread(() -> {
			if (top() == null) {
				System.out.println("! no activity");
			} else {
				word.accept(top());
			}
		});
	}

	/** The back key, pressed and released. */
	private static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private void handle(String line) throws Exception {
		List<String> words = new ArrayList<String>();
		Matcher matcher = ARG.matcher(line);
		while (matcher.find()) {
			words.add(matcher.group(1) != null ? matcher.group(1) : matcher.group(2));
		}
		switch (words.get(0)) {
			case "pause": onTop(top -> top.pause()); return;
			case "resume": onTop(top -> top.resume()); return;
			case "back": onTop(top -> back(top.get())); return;
			case "stop": onTop(top -> top.pause().stop()); return;
			case "press": answer(() -> press(words.get(1)), "dialog"); return;
			case "allow": case "deny": answer(() -> answerPermission(words.get(0).equals("allow")), "permission request"); return;
			case "result": answer(() -> answerResult(words.get(1).equals("ok") ? Activity.RESULT_OK : Activity.RESULT_CANCELED), "screen waiting for a result"); return;
			case "push": onUiThread(() -> push(words)); return;
			case "broadcast": onUiThread(() -> m_app.sendBroadcast(new Intent(words.get(1)))); return;
			case "wait": onUiThread(() -> pass(Long.parseLong(words.get(1)) * 1000)); return;
		}
		String target = words.get(0);
		boolean instance = target.contains("#");
		int dot = instance ? target.indexOf('#') : target.lastIndexOf('.');
		Method method = find(target.substring(0, dot), target.substring(dot + 1), words.size() - 1, !instance);
		if (method == null) {
			System.out.println("! no such call: " + line);
			return;
		}
		Object[] args = new Object[words.size() - 1];
		for (int i = 0; i < args.length; i++) {
			args[i] = convert(method.getParameterTypes()[i], words.get(i + 1));
		}
		if (instance) {
			// A library class that only another build calls: a new instance, on the UI thread.
			onUiThread(() -> invoke(ReflectionHelpers.callConstructor(method.getDeclaringClass()), method, args));
		} else if (Arrays.asList(method.getParameterTypes()).contains(Context.class)) {
			// A Java helper that is handed a Context (the activity) rather than a JNI_ handler: runs on the UI thread.
			onUiThread(() -> invoke(null, method, args));
		} else {
			Future<?> call = m_engine.submit(() -> invoke(null, method, args));
			// When the game's thread waits for an answer (the player's, say), the next line is read meanwhile.
			for (int waiting = 0; !call.isDone() && waiting < 10; ) {
				Thread.sleep(10);
				waiting = m_engineThread.getState() == Thread.State.WAITING ? waiting + 1 : 0;
			}
		}
	}

	/** Device time passes: what the main looper holds for that time runs, and the alarms that fall due fire. */
	private void pass(long millis) {
		ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) m_app.getSystemService(Context.ALARM_SERVICE));
		for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			// RTC alarms go by the device's wall clock, the others by the time since boot.
			boolean wall = alarm.type == AlarmManager.RTC || alarm.type == AlarmManager.RTC_WAKEUP;
			if (alarm.triggerAtTime <= (wall ? ShadowSystem.currentTimeMillis() : SystemClock.elapsedRealtime())) {
				alarms.fireAlarm(alarm);
			}
		}
	}

	/** The player answers once there is something to answer, as the app shows it (at most 30 s). */
	private void answer(BooleanSupplier answer, String what) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		boolean[] answered = {false};
		while (!answered[0] && System.currentTimeMillis() < end) {
			onUiThread(() -> answered[0] = answer.getAsBoolean());
			Thread.sleep(answered[0] ? 0 : 50);
		}
		if (!answered[0]) {
			System.out.println("! no " + what);
		}
	}

	/** Presses a button of the dialog on top. */
	private boolean press(String which) {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing() && dialogs.get(i) instanceof AlertDialog) {
				((AlertDialog) dialogs.get(i)).getButton(DialogInterface.BUTTON_POSITIVE - Arrays.asList(BUTTONS).indexOf(which)).performClick();
				return true;
			}
		}
		return false;
	}

	/** The player's answer to the runtime-permission request that is waiting. */
	private boolean answerPermission(boolean allow) {
		if (m_permission == null) {
			return false;
		}
		String[] permissions = m_permission.requestedPermissions;
		int[] results = new int[permissions.length];
		if (allow) {
			shadowOf(m_app).grantPermissions(permissions);
		} else {
			shadowOf(m_app).denyPermissions(permissions);
			for (String permission : permissions) {
				// Once denied, Android has the app explain the request before it asks again.
				shadowOf(m_app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
			}
			Arrays.fill(results, PackageManager.PERMISSION_DENIED);
		}
		Activity activity = m_permissionActivity;
		int requestCode = m_permission.requestCode;
		m_permission = null;
		// As Android hands it back: the activity's request is done, and a later one is shown in turn.
		Intent data = new Intent(PackageManager.ACTION_REQUEST_PERMISSIONS).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
			.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
		shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", requestCode, Activity.RESULT_OK, data);
		return true;
	}

	/**
	 * Answers the other app's screen last started for a result, with the intent that started it as the data. A screen
	 * that the player backs out of hands back no data; Samsung's IAP screens answer a cancel with their status.
	 */
	private boolean answerResult(int resultCode) {
		Object[] pending = m_results.poll();
		if (pending == null) {
			return false;
		}
		Intent intent = ((IntentForResult) pending[1]).intent;
		boolean data = resultCode == Activity.RESULT_OK || "com.sec.android.iap".equals(intent.getPackage());
		shadowOf((Activity) pending[0]).receiveResult(intent, resultCode, data ? intent : null);
		return true;
	}

	/** A push message reaches the app's Firebase messaging service as Firebase delivers one; a null title and body, none of the notification block. */
	private void push(List<String> words) {
		Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(m_app.getPackageName());
		if (!words.get(1).equals("null")) {
			intent.putExtra("gcm.notification.title", words.get(1));
		}
		if (!words.get(2).equals("null")) {
			intent.putExtra("gcm.notification.body", words.get(2));
		}
		for (String pair : words.subList(3, words.size())) {
			intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
		}
		ResolveInfo info = m_app.getPackageManager().resolveService(intent, 0);
		startService(intent.setClassName(m_app, info.serviceInfo.name));
	}

	/** Runs a service of the app that was started, as Android would. */
	private void startService(Intent intent) {
		try {
			Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
			Robolectric.buildService(type, intent).create().startCommand(0, 1);
		} catch (ClassNotFoundException ex) {
			throw new IllegalStateException(ex);
		}
	}

	private static void invoke(Object target, Method method, Object[] args) {
		try {
			Object value = method.invoke(target, args);
			if (method.getReturnType() != void.class) {
				System.out.println("= " + value);
			}
		} catch (InvocationTargetException ex) {
			System.out.println("! " + ex.getCause());
		} catch (IllegalAccessException ex) {
			throw new IllegalStateException(ex);
		}
	}

	private void onUiThread(Runnable task) throws InterruptedException {
		final Object lock = new Object();
		final boolean[] ran = {false};
		m_uiTasks.put(new Runnable() {
			@Override
			public void run() {
				try {
					task.run();
				} finally {
					synchronized (lock) {
						ran[0] = true;
						lock.notifyAll();
					}
				}
			}
		});
		synchronized (lock) {
			while (!ran[0]) {
				lock.wait();
			}
		}
	}

	private static Method find(String className, String name, int argCount, boolean isStatic) {
		for (String prefix : PACKAGES) {
			try {
				for (Method method : Class.forName(prefix + className).getDeclaredMethods()) {
					if (method.getName().equals(name) && method.getParameterCount() == argCount && Modifier.isStatic(method.getModifiers()) == isStatic) {
						method.setAccessible(true);
						return method;
					}
				}
			} catch (ClassNotFoundException ex) {
				// next package
			}
		}
		return null;
	}

	private Object convert(Class<?> type, String word) {
		if (type == int.class || type == Integer.class) return Integer.valueOf(word);
		if (type == long.class) return Long.valueOf(word);
		if (type == float.class) return Float.valueOf(word);
		if (type == double.class) return Double.valueOf(word);
		if (type == boolean.class) return Boolean.valueOf(word);
		if (type == Context.class || type == Activity.class) return top().get();
		if (word.equals("null")) return null;
		if (type == byte[].class) return word.getBytes(StandardCharsets.UTF_8);
		return word;
	}
}
