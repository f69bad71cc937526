/*
 * Builds the environment each Nomad test runs in: local servers from StandInServers, a Unity host
 * activity, and the SDK object wired to a proxy handler that logs callback names. login performs a
 * device login through the SILOS connector and then the SDK login, and waits for the result.
 * waitFor is the shared way to wait: it runs the main looper and polls a condition for up to 20
 * seconds. close tears down the SDK and the singleton connection, so each test should call it in
 * its teardown.
 */
package com.ixrorio.nomad;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ixrorio.hsp.mhg.MHGResponseHandler;
import com.ixrorio.hsp.mhg.UINotificationHandler;
import com.ixrorio.hsp.mhg.impl.BasicGameDataImpl;
import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.hsp.mhg.impl.MobileIxrorioImpl;
import com.ixrorio.hsp.nomad.connector.ConnectionManager;
import com.ixrorio.hsp.nomad.connector.NomadThreadPoolExecutor;
import com.nhncorp.ixrorio.android.silos.HsplsMessageExecutor;
import com.nhncorp.ixrorio.android.silos.SilosConnectorApi;
import com.nhncorp.ixrorio.android.silos.api.SilosCallbackContainer;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import standin.StandInServers;

/** The game as the Nomad screens find it: the stand-ins, the Unity host and the SDK, logged in or not. */
public class NomadTestSupport {
	/**
	 * The game number used both in the SDK's game data and in intents and requests built by the
	 * tests.
	 */
	public static final int GAME_NO = 101;

	public final StandInServers servers;
	public final Activity host;
	/** Names of the SDK's calls to the game's handlers, in order. */
	public final List<String> events = new CopyOnWriteArrayList<String>();
	public final MobileIxrorioImpl mhg;

	public NomadTestSupport() throws Exception {
		servers = StandInServers.start();
		// The permission is granted before the SDK is built, so any phone-state read it makes
		// finds the permission in place.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		host = Robolectric.buildActivity(UnityPlayerActivity.class, main).setup().get();
		// One proxy implements both handler interfaces and appends each called method's name to
		// events, ignoring the arguments and returning null.
		Object handler = Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { MHGResponseHandler.class, UINotificationHandler.class }, (proxy, method, args) -> {
					// Object's own methods are answered here, so equals, hashCode and toString
					// calls never appear among the events; equals compares identity, hashCode is 0
					// and toString is "handler".
					if (method.getDeclaringClass() == Object.class) {
						return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : "handler";
					}
					events.add(method.getName());
					return null;
				});
		// The handler object is passed twice, once per interface, and the SDK gets an executor of
		// 3 threads.
		mhg = new MobileIxrorioImpl(new BasicGameDataImpl(GAME_NO, "game101", "1.0", "KR", servers.launching.baseUrl, "", host),
				(MHGResponseHandler) handler, (UINotificationHandler) handler, new NomadThreadPoolExecutor(3));
	}

	/** Logs the game in as a device SILOS knows, as the game's login call does. */
	public void login() throws Exception {
		// Destroys the executor's session before signing in, so the device login starts from a
		// clean state.
		HsplsMessageExecutor.getInstance(host, "reset", 0, "x").destroy();
		// The connector needs a login callback registered; this one ignores its result, because
		// success is checked through the SDK below.
		SilosCallbackContainer.getInstance().setLoginCallback(param -> { }, null);
		// The SILOS address has the form "host:port" and is split into its two parts.
		String[] address = servers.silos.address().split(":");
		SilosConnectorApi api = new SilosConnectorApi(host, GAME_NO, address[0], Integer.parseInt(address[1]), MHGContainer.getInstance().getUdid());
		// initialize must come before deviceLogin on the same connector.
		api.initialize(host);
		api.deviceLogin(host);
		// The session is destroyed again, so the SDK's login below makes its own.
		HsplsMessageExecutor.getInstance(host, "reset", 0, "x").destroy();
		mhg.login(host);
		// Either callback ends the wait; isLogined then decides, and the event list becomes the
		// failure message.
		waitFor(() -> events.contains("onLogin") || events.contains("onLoginFailed"));
		assertTrue(events.toString(), mhg.isLogined());
	}

	/** Runs the main looper until the condition holds (at most 20 s). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// The deadline is 20 000 ms from now, checked after each try.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Idling the main looper runs callbacks that other threads posted to it, which many
			// conditions depend on.
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// The condition is tested before the deadline, so a condition that holds on the last
			// round still passes.
			assertTrue("timed out", System.currentTimeMillis() < end);
			// The short sleep lets background threads make progress between rounds.
			Thread.sleep(20);
		}
	}

	public void close() throws Exception {
		// The SDK's container and the connection manager are singletons that outlive the test, so
		// their context, heartbeat task and socket are cleared here for the next test.
		MHGContainer.getInstance().setContext(null);
		mhg.destroyMRS();
		ConnectionManager.getInstance().stopHeartBeatTask();
		ConnectionManager.getInstance().closeSocket();
	}
}
