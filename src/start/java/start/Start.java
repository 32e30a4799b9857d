package start;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.evromex.badland.Badland;
import com.evromex.badland.NativeLibs;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host: boots the app on Robolectric (CnApplication, then Badland) and plays the native game's
 * part. Each line of standard input is an engine call, {@code Class.JNI_method arg...}, run on an
 * engine thread while the main looper keeps running, or a lifecycle word: pause, resume, back,
 * stop. Prints each return value; the native stand-in prints each native call. End of input ends it.
 * An optional argument is the link the app is launched with.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	private static final String[] PACKAGES = {"com.evromex.badland.", "com.evromex.badland.ads.", "com.evromex.utils.",
		"org.cocos2dx.lib.", "org.cocos2dx.lib.social.", "org.cocos2dx.lib.expansionpack.", "com.talrator.services.", ""};
	private static final Pattern ARG = Pattern.compile("\"([^\"]*)\"|(\\S+)");

	private final LinkedBlockingQueue<Runnable> m_uiTasks = new LinkedBlockingQueue<Runnable>();
	private volatile boolean m_done = false;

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
		Intent launch = new Intent(Intent.ACTION_MAIN);
		String link = System.getProperty("start.link", "");
		if (!link.isEmpty()) {
			launch = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		}
		// The player's answer to runtime permission requests: -Dstart.grant=permission,... grants them beforehand.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(System.getProperty("start.grant", "").split(","));
		final ActivityController<Badland> controller = Robolectric.buildActivity(Badland.class, launch).setup();
		NativeLibs.Gate.await();
		while (engine.Natives.calls("Badland.nativeInitializeAssetManager").isEmpty()) {
			step(10);
		}
		step(10);
		System.out.println("started");

		Thread engineThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
					for (String line = input.readLine(); line != null; line = input.readLine()) {
						line = line.trim();
						if (!line.isEmpty()) {
							handle(controller, line);
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				m_done = true;
			}
		}, "engine");
		engineThread.start();
		while (!m_done) {
			step(10);
		}
		step(10);
	}

	/** Runs what the engine thread hands to the UI thread, and the main looper with time passing as it does. */
	private void step(long waitMillis) throws InterruptedException {
		long before = System.nanoTime();
		Runnable task = m_uiTasks.poll(waitMillis, TimeUnit.MILLISECONDS);
		if (task != null) {
			task.run();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(System.nanoTime() - before));
	}

	private void handle(final ActivityController<Badland> controller, String line) throws Exception {
		switch (line) {
			case "pause": onUiThread(new Runnable() { public void run() { controller.pause(); } }); return;
			case "resume": onUiThread(new Runnable() { public void run() { controller.resume(); } }); return;
			case "back": onUiThread(new Runnable() { public void run() { controller.get().onBackPressed(); } }); return;
			case "stop": onUiThread(new Runnable() { public void run() { controller.pause().stop(); } }); return;
		}
		List<String> words = new ArrayList<String>();
		Matcher matcher = ARG.matcher(line);
		while (matcher.find()) {
			words.add(matcher.group(1) != null ? matcher.group(1) : matcher.group(2));
		}
		String target = words.get(0);
		int dot = target.lastIndexOf('.');
		Method method = find(target.substring(0, dot), target.substring(dot + 1), words.size() - 1);
		if (method == null) {
			System.out.println("! no such call: " + line);
			return;
		}
		Object[] args = new Object[words.size() - 1];
		for (int i = 0; i < args.length; i++) {
			args[i] = convert(method.getParameterTypes()[i], words.get(i + 1));
		}
		if (Arrays.asList(method.getParameterTypes()).contains(Context.class)) {
			// A Java helper that is handed a Context (the activity) rather than a JNI_ handler: runs on the UI thread.
			onUiThread(() -> invoke(method, args));
		} else {
			invoke(method, args);
		}
	}

	private static void invoke(Method method, Object[] args) {
		try {
			Object value = method.invoke(null, args);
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

	private static Method find(String className, String name, int argCount) {
		for (String prefix : PACKAGES) {
			try {
				for (Method method : Class.forName(prefix + className).getDeclaredMethods()) {
					if (method.getName().equals(name) && method.getParameterCount() == argCount && Modifier.isStatic(method.getModifiers())) {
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

	private static Object convert(Class<?> type, String word) {
		if (type == int.class || type == Integer.class) return Integer.valueOf(word);
		if (type == long.class) return Long.valueOf(word);
		if (type == float.class) return Float.valueOf(word);
		if (type == double.class) return Double.valueOf(word);
		if (type == boolean.class) return Boolean.valueOf(word);
		if (type == Context.class) return Cocos2dxActivity.getContext();
		if (word.equals("null")) return null;
		if (type == byte[].class) return word.getBytes(StandardCharsets.UTF_8);
		return word;
	}
}
