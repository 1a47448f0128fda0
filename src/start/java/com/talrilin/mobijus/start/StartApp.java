/*
 * The start: runs the server stand-in (stubs/) and launches DashBoardActivity under Robolectric.
 * It does the host's part only: it creates the activities the app starts, runs the main looper
 * until the answers have come, hands results back to the activity that asked for them, and prints
 * the screen that shows. The app is pointed at the stand-in by the system property mobijus.url,
 * passed to RequestObject.setURL.
 */
package com.talrilin.mobijus.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.talrilin.mobijus.DashBoardActivity;
import com.talrilin.mobijus.MobijusApplication;
import com.talrilin.mobijus.requests.RequestObject;
import com.talrilin.mobijus.requests.RequestObject.AndroidServerResponse;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stub.server.SoapStandIn;

public class StartApp {

	/**
	 * Name of the system property holding the server URL; main sets it and start reads it, so
	 * tests can set it the same way.
	 */
	public static final String URL_PROPERTY = "mobijus.url";

	/**
	 * Controllers of the live activities, bottom first; the last entry is the screen on top.
	 * launch pushes, dropFinished removes.
	 */
	private static final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	/** Activities started for a result: the one that asked and its request code. */
	private static final Map<Activity, Object[]> requests = new HashMap<Activity, Object[]>();
	/**
	 * The activity launched most recently; followStarted reads new starts only from this one.
	 */
	private static Activity last;
	/**
	 * For each WebView the page object already reported as loaded; weak keys let closed views be
	 * dropped.
	 */
	private static final Map<WebView, Object> pages = new java.util.WeakHashMap<WebView, Object>();

	/**
	 * Starts the server on a free port, runs Launch under JUnit and prints each failure's trace;
	 * the exit code is 0 only when every test passed, and the server is stopped before exiting in
	 * every case.
	 */
	public static void main(String[] args) {
		SoapStandIn server = new SoapStandIn();
		int exit = 1;
		try {
			server.start(0);
			System.setProperty(URL_PROPERTY, server.url());
			Result result = JUnitCore.runClasses(Launch.class);
			for (Failure failure : result.getFailures()) {
				System.err.println(failure.getTrace());
			}
			exit = result.wasSuccessful() ? 0 : 1;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			server.stop();
		}
		System.exit(exit);
	}

	/**
	 * Runs under Robolectric's runner so the Android classes work on the JVM; main reaches that
	 * runner through JUnitCore.
	 */
	@RunWith(RobolectricTestRunner.class)
	public static class Launch {
		@Test
		public void launch() {
			System.out.println(screen(start(DashBoardActivity.class)));
		}
	}

	/** Points the app at the server and launches the activity as the launcher would. */
	public static Activity start(Class<? extends Activity> activityClass) {
		// Set before the first activity exists, so its very first request already goes to the
		// chosen server.
		RequestObject.setURL(System.getProperty(URL_PROPERTY));
		// A device always has an id; Robolectric's has none until one is given.
		if (Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID) == null) {
			// DashBoardActivity falls back to this id for a visitor sign-in when no device id is
			// stored.
			Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "3f9c2a7e51b0d846");
		}
		// Both collections are static and outlive an earlier start in the same process, so they
		// are emptied first.
		stack.clear();
		requests.clear();
		// A request code of -1 marks a plain start that gets no result back.
		launch(new Intent(RuntimeEnvironment.getApplication(), activityClass), -1);
		return settle();
	}

	public static Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/**
	 * Runs the main looper and waits for the running requests, starting what the app starts and
	 * closing what it finishes, until nothing has happened for a while; returns the top activity.
	 */
	public static Activity settle() {
		// Gives up after 60 seconds at most; otherwise stops once 300 ms pass with nothing
		// happening.
		long deadline = System.currentTimeMillis() + 60000;
		long quietSince = System.currentTimeMillis();
		while (System.currentTimeMillis() - quietSince < 300 && System.currentTimeMillis() < deadline) {
			// Any request task not yet FINISHED keeps the loop busy.
			boolean busy = requestsRunning();
			ShadowLooper looper = shadowOf(Looper.getMainLooper());
			if (!looper.isIdle()) {
				// Runs the queued main-thread work, where answers of background requests are
				// delivered.
				looper.idle();
				busy = true;
			}
			// Compound assignment evaluates each step every round, so none is skipped once busy is
			// already true.
			busy |= followStarted();
			busy |= dropFinished();
			busy |= finishPageLoads(top() == null ? null : top().getWindow().getDecorView());
			if (busy) {
				quietSince = System.currentTimeMillis();
			}
			try {
				// A short pause gives the request threads time to progress between rounds.
				Thread.sleep(5);
			} catch (InterruptedException e) {
				// Keeps the interrupt flag set for the caller.
				Thread.currentThread().interrupt();
			}
		}
		return top();
	}

	/** As the WebView engine would: tells a page's client that the page it was given has loaded. */
	private static boolean finishPageLoads(View view) {
		// Searches the view tree depth first; a WebView is reported once per page object, compared
		// by identity, so only a newly given page counts.
		boolean loaded = false;
		if (view instanceof WebView) {
			WebView webView = (WebView) view;
			Object page = shadowOf(webView).getLastLoadDataWithBaseURL();
			// Without a client nothing is recorded, so the page is reported in a later round once
			// a client is set.
			if (page != null && pages.get(webView) != page && shadowOf(webView).getWebViewClient() != null) {
				pages.put(webView, page);
				shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadDataWithBaseURL().baseUrl);
				loaded = true;
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				loaded |= finishPageLoads(((ViewGroup) view).getChildAt(i));
			}
		}
		return loaded;
	}

	private static boolean requestsRunning() {
		try {
			// Looks at every public field of that type, read as static; a null field, as
			// cleanupTask leaves it, counts as idle.
			for (Field field : MobijusApplication.class.getFields()) {
				if (field.getType() == AndroidServerResponse.class) {
					AndroidServerResponse task = (AndroidServerResponse) field.get(null);
					if (task != null && task.getStatus() != android.os.AsyncTask.Status.FINISHED) {
						return true;
					}
				}
			}
		} catch (IllegalAccessException e) {
			// getFields returns only public fields, so this is not expected and is rethrown
			// unchecked.
			throw new IllegalStateException(e);
		}
		return false;
	}

	private static boolean followStarted() {
		if (last == null) {
			return false;
		}
		List<IntentForResult> started = new ArrayList<IntentForResult>();
		// Starts come back newest first; inserting each at the front restores their start order.
		// Example: A starts B, then C; the loop gets C, then B, and launches B, then C, so C ends
		// on top.
		for (IntentForResult next; (next = shadowOf(last).getNextStartedActivityForResult()) != null;) {
			started.add(0, next);
		}
		for (IntentForResult next : started) {
			launch(next.intent, next.requestCode);
		}
		// A start counts as activity and keeps settle going.
		return !started.isEmpty();
	}

	@SuppressWarnings("unchecked")
	private static void launch(Intent intent, int requestCode) {
		if (intent.getComponent() == null) {
			// An intent without a component names no class to build, so it is skipped.
			return; // e.g. the home screen: not this app's
		}
		Activity parent = top();
		try {
			Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// The current top is paused and stopped before the new one is built, unless it is
			// already finishing; dropFinished then stops it.
			if (parent != null && !parent.isFinishing()) {
				stack.get(stack.size() - 1).pause().stop();
			}
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass, intent);
			stack.add(controller);
			// The next followStarted reads starts from the new activity.
			last = controller.get();
			if (requestCode >= 0 && parent != null) {
				// Recorded before setup, because setup runs onCreate, which may finish the
				// activity at once and dropFinished then needs the entry.
				requests.put(controller.get(), new Object[] { parent, requestCode });
			}
			// Runs create, start and resume, so the new screen is live before launch returns.
			controller.setup();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static boolean dropFinished() {
		boolean changed = false;
		// Walks from the top down, so removing an entry leaves the indexes still to visit
		// unchanged.
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> controller = stack.get(i);
			Activity activity = controller.get();
			if (!activity.isFinishing()) {
				continue;
			}
			boolean wasTop = i == stack.size() - 1;
			stack.remove(i);
			changed = true;
			if (wasTop) {
				// Only the top was still resumed; activities below it were already stopped by
				// launch.
				controller.pause().stop();
			}
			controller.destroy();
			Object[] request = requests.remove(activity);
			// Only when the top leaves does the one below come back: restarted, given its result
			// if it asked for one, then resumed, which is the order on a device.
			if (wasTop && !stack.isEmpty()) {
				ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
				below.restart();
				// The result goes back only when the activity that asked is the one now on top.
				if (request != null && request[0] == below.get()) {
					shadowOf(below.get()).callOnActivityResult((Integer) request[1], shadowOf(activity).getResultCode(),
							shadowOf(activity).getResultIntent());
				}
				below.resume();
			}
		}
		return changed;
	}

	/** The back key, as the device sends it: down, then up. */
	public static Activity back() {
		// The outcome depends on how the top activity handles the key; settle then follows
		// whatever it starts or finishes.
		Activity activity = top();
		activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
		return settle();
	}

	/** What the screen shows: the activity, its visible texts, fields, buttons, lists, and a dialog on top. */
	public static String screen(Activity activity) {
		StringBuilder text = new StringBuilder("[" + activity.getClass().getSimpleName() + "]\n");
		dump(activity.getWindow().getDecorView(), text);
		// Only the latest dialog is shown, and only while it is still open.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			text.append("[dialog]\n");
			dump(dialog.getWindow().getDecorView(), text);
		}
		return text.toString();
	}

	private static void dump(View view, StringBuilder text) {
		// A hidden or gone view is skipped together with everything inside it.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Checked before ViewGroup because lists are view groups too; rows are built from the
		// adapter with no recycled view, 30 rows at most, each prefixed "- ".
		if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; i < list.getAdapter().getCount() && i < 30; i++) {
				text.append("- ");
				dump(list.getAdapter().getView(i, null, list), text);
			}
		} else if (view instanceof WebView) {
			String html = shadowOf((WebView) view).getLastLoadDataWithBaseURL() == null ? ""
					: shadowOf((WebView) view).getLastLoadDataWithBaseURL().data;
			// Drops script blocks and tags, then collapses whitespace; e.g. "<p>Hi <b>you</b></p>"
			// gives "Hi you". More than 300 characters are cut and end in "...".
			String plain = html.replaceAll("(?s)<script.*?</script>|<[^>]*>", " ").replaceAll("\\s+", " ").trim();
			text.append("page: ").append(plain.length() > 300 ? plain.substring(0, 300) + "..." : plain).append('\n');
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				dump(((ViewGroup) view).getChildAt(i), text);
			}
		} else if (view instanceof TextView) {
			TextView textView = (TextView) view;
			// EditText and CompoundButton are checked before Button, since a CompoundButton is
			// also a Button.
			String kind = view instanceof EditText ? "field" : view instanceof CompoundButton ? "choice"
					: view instanceof Button ? "button" : "text";
			// An empty view shows its hint in parentheses, or nothing when it has none.
			String value = textView.getText().length() > 0 ? textView.getText().toString()
					: textView.getHint() != null ? "(" + textView.getHint() + ")" : "";
			// Empty plain texts are dropped; fields, choices and buttons are listed even when
			// empty.
			if (value.length() > 0 || !kind.equals("text")) {
				text.append(kind).append(": ").append(value).append('\n');
			}
		}
	}
}
