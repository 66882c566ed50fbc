package com.syledor.tapatalkautoguidefree;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syledor.tapatalkautoguidefree.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import stubserver.StubForumServer;

/**
 * Starts the stub forum server on this test's own seed, points the app at it through the HTTP
 * proxy settings, and clears the app's file cache.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StubServerTestCase {
	protected StubForumServer server;
	protected File seedFile;

	protected abstract String seed();

	@Before
	public void startServer() throws Exception {
		deleteAll(new File(Util.CACHE_DIR));
		File dir = Files.createTempDirectory("seed").toFile();
		new File(dir, "logos").mkdir();
		for (File logo : new File("stubs/logos").listFiles())
			Files.copy(logo.toPath(), new File(dir, "logos/" + logo.getName()).toPath());
		seedFile = new File(dir, "seed.txt");
		writeSeed(seed());
		server = new StubForumServer(seedFile, 0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected void writeSeed(String text) throws Exception {
		Files.write(seedFile.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/** Runs the main looper until the condition holds; the server answers on other threads. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			Thread.sleep(20);
		}
		assertTrue("timed out", condition.call());
	}

	/** Waits, without running the main looper, until no thread that the class starts runs. */
	protected static void awaitThreads(Class<?> owner) throws InterruptedException {
		for (int i = 0; i < 500 && Thread.getAllStackTraces().keySet().stream()
				.anyMatch(t -> t.getClass().getName().startsWith(owner.getName() + "$")); i++)
			Thread.sleep(10);
	}

	private static void deleteAll(File file) {
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				deleteAll(child);
		file.delete();
	}
}
