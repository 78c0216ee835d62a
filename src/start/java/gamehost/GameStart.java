/*
 * Hosts the game under Robolectric so its bridge can be driven line by line. The game activity is
 * built and run through its start-up lifecycle. Then each input line is split into words, resolved
 * to a public static method by class name, method name and argument count, converted and invoked.
 * After every call the main looper is idled, so callbacks the call posted run before the next line
 * is read. Errors print and do not end the run.
 */
package gamehost;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mobile.xyq.XyqMobile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: launches XyqMobile as Android does, then runs the lua side's static calls read from
 * standard input, one a line ("class method arg1 arg2 ...", a quoted argument may hold spaces), on
 * the UI thread, and prints what each returns. At the end of input the game is closed.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
	/**
	 * Group 1 is a quoted run without its quotes, and group 2 is any other run of non-space
	 * characters. For example, Foo bar "a b" 3 splits into Foo, bar, a b and 3, and "" gives an
	 * empty argument.
	 */
	private static final Pattern WORD = Pattern.compile("\"([^\"]*)\"|(\\S+)");

	@Test
	public void run() throws Exception {
		// the device's Android ID, a random 64-bit number as 16 hex digits, as Android gives a new device
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, String.format("%016x", new Random().nextLong()));
		// setup takes the activity through create, start and resume.
		ActivityController<XyqMobile> game = Robolectric.buildActivity(XyqMobile.class).setup();
		// Runs the tasks that start-up posted to the main looper before any input is read.
		shadowOf(Looper.getMainLooper()).idle();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			List<String> words = new ArrayList<String>();
			Matcher m = WORD.matcher(line);
			while (m.find()) {
				words.add(m.group(1) != null ? m.group(1) : m.group(2));
			}
			// A line needs at least a class and a method name. Blank or one-word lines are
			// skipped.
			if (words.size() < 2) {
				continue;
			}
			try {
				call(words);
			} catch (InvocationTargetException e) {
				// Prints the invoked method's own exception rather than the reflection wrapper
				// around it.
				System.out.println("error: " + e.getCause());
			} catch (Exception e) {
				System.out.println("error: " + e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Closes the game through the rest of its lifecycle once input ends.
		game.pause().stop().destroy();
	}

	private static void call(List<String> words) throws Exception {
		String name = words.get(0);
		Class<?> cls = null;
		// The empty prefix comes first, so fully qualified names work. Otherwise the two game
		// packages are tried in order, and the first class that loads wins.
		for (String prefix : new String[] {"", "mobile.xyq.", "org.cocos2dx.lib."}) {
			try {
				cls = Class.forName(prefix + name);
				break;
			} catch (ClassNotFoundException e) {
				// try the next package
			}
		}
		if (cls == null) {
			throw new ClassNotFoundException(name);
		}
		// Everything after the class and method names is an argument.
		List<String> args = words.subList(2, words.size());
		// The first public static method with a matching name and argument count is taken.
		// Overloads with the same count are not told apart.
		for (Method method : cls.getMethods()) {
			if (method.getName().equals(words.get(1)) && Modifier.isStatic(method.getModifiers())
					&& method.getParameterTypes().length == args.size()) {
				Class<?>[] types = method.getParameterTypes();
				Object[] values = new Object[types.length];
				for (int i = 0; i < types.length; i++) {
					values[i] = convert(types[i], args.get(i));
				}
				// Static methods take null as the target.
				Object ret = method.invoke(null, values);
				if (method.getReturnType() != void.class) {
					// Strings are quoted so an empty result shows as "" and is not mistaken for a
					// missing value.
					System.out.println("-> " + (ret instanceof String ? "\"" + ret + "\"" : ret));
				}
				return;
			}
		}
		throw new NoSuchMethodException(name + "." + words.get(1) + " with " + args.size() + " arguments");
	}

	/**
	 * Parses by parameter type. A bad number throws NumberFormatException, which run prints as an
	 * error. Booleans are true only for "true" in any case. Every other type gets the raw text, so
	 * a parameter that takes neither a number, a boolean nor a string fails inside invoke.
	 */
	private static Object convert(Class<?> type, String arg) {
		if (type == int.class || type == Integer.class) {
			return Integer.parseInt(arg);
		} else if (type == float.class || type == Float.class) {
			return Float.parseFloat(arg);
		} else if (type == double.class || type == Double.class) {
			return Double.parseDouble(arg);
		} else if (type == long.class || type == Long.class) {
			return Long.parseLong(arg);
		} else if (type == boolean.class || type == Boolean.class) {
			return Boolean.parseBoolean(arg);
		}
		return arg;
	}
}
