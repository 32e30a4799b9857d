// Stand-in for the native game: records every native call that the C stand-in hands over, prints it, and answers what a test or the start has set.
package engine;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Natives {
	public static final class Call {
		public final String name;
		public final Object[] args;

		Call(String name, Object[] args) {
			this.name = name;
			this.args = args;
		}

		@Override
		public String toString() {
			StringBuilder text = new StringBuilder(name).append('(');
			for (int i = 0; i < args.length; i++) {
				Object arg = args[i];
				text.append(i > 0 ? ", " : "");
				if (arg instanceof byte[]) {
					text.append('"').append(new String((byte[]) arg, StandardCharsets.UTF_8).replace("\0", "")).append('"');
				} else if (arg instanceof int[]) {
					text.append(Arrays.toString((int[]) arg));
				} else {
					text.append(arg);
				}
			}
			return text.append(')').toString();
		}
	}

	private static final List<Call> s_calls = new ArrayList<Call>();
	private static final Map<String, Object> s_answers = new ConcurrentHashMap<String, Object>();

	private Natives() {}

	public static Object call(String name, Object[] args) {
		Call call = new Call(name, args);
		synchronized (s_calls) {
			s_calls.add(call);
		}
		System.out.println("native: " + call);
		return s_answers.get(name);
	}

	/** The answer a native that returns a value gives from now on (null: 0 or ""). */
	public static void answer(String name, Object value) {
		if (value == null) {
			s_answers.remove(name);
		} else {
			s_answers.put(name, value);
		}
	}

	public static List<Call> calls(String name) {
		List<Call> found = new ArrayList<Call>();
		synchronized (s_calls) {
			for (Call call : s_calls) {
				if (call.name.equals(name)) {
					found.add(call);
				}
			}
		}
		return found;
	}

	public static void clear() {
		synchronized (s_calls) {
			s_calls.clear();
		}
		s_answers.clear();
	}
}
