package com.branobex.patient;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.branobex.patient.volly.ServerSetting;

import org.junit.After;
import org.junit.BeforeClass;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import clinicserver.ClinicServer;

/** Shared by the tests and the start: the stand-in server, waiting for Volley's answers, the screen's texts. */
public abstract class TestSupport {
	private static ClinicServer server;

	/** The stand-in clinic server, started once; the server setting points the app at it. */
	public static synchronized ClinicServer server() {
		if (server == null) {
			server = ClinicServer.start(0);
			System.setProperty(ServerSetting.PROPERTY, server.baseUrl());
		}
		return server;
	}

	/** Before the application of the first test starts, so that its InitAppDataTask reaches the server. */
	@BeforeClass
	public static void startServer() {
		server();
	}

	/** Runs the main looper (and so Volley's deliveries) until the condition holds; fails after 40 s. */
	public static void waitFor(BooleanSupplier condition) {
		// counted in real sleeps: Robolectric's clock (System.currentTimeMillis here) jumps when the app sleeps
		for (int waited = 0; !condition.getAsBoolean(); waited += 20) {
			if (waited > 40000) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the app's clock run for the given time. */
	public static void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The visible texts of a view tree, one per line, indented by depth. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		texts(view, 0, sb);
		return sb.toString();
	}

	private static void texts(View view, int depth, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			CharSequence hint = ((TextView) view).getHint();
			if (text.length() > 0 || hint != null) {
				sb.append("  ".repeat(depth)).append(view.getClass().getSimpleName()).append(' ')
						.append(text.length() > 0 ? "\"" + text + "\"" : "(" + hint + ")").append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), depth + 1, sb);
			}
		}
	}

	/** The app keeps process-wide singletons; each test starts from a fresh application without them. */
	@After
	public void resetSingletons() throws Exception {
		for (String name : new String[]{"com.branobex.patient.volly.VolleyHttpClient", "com.branobex.patient.utils.VolleyHepler",
				"com.branobex.patient.service.InitAppDataTask", "com.branobex.patient.utils.AppUtil"}) {
			for (Field f : Class.forName(name).getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && !f.getType().isPrimitive()) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		// a meeting link some screen started (an order row, the kiosk) would stay connected into the next test
		Field vcs = Class.forName("com.pellalio.vcs.VcsServer").getDeclaredField("instance");
		vcs.setAccessible(true);
		if (vcs.get(null) != null) {
			VcsMeetingTest.endMeetings();
		}
		// FileProvider keeps the roots it resolved (a test's own external storage) by authority
		Field roots = FileProvider.class.getDeclaredField("sCache");
		roots.setAccessible(true);
		((Map<?, ?>) roots.get(null)).clear();
		// ButterKnife ignores clicks until a message it posted runs; the next test's looper never runs it
		Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
		enabled.setAccessible(true);
		enabled.setBoolean(null, true);
	}
}
