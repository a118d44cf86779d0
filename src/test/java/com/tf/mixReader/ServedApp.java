/*
 * Starts one content server per test class over the files under stubs/content, publishes its base
 * URL in the mixreader.server system property before any test runs, and clears both afterwards.
 * Subclasses share the looper helpers: waitFor polls a condition while advancing Robolectric's
 * main looper clock, for answers that come from other threads.
 */
package com.tf.mixReader;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;

/**
 * Base of the tests that run the app against the sample documents: the content stand-in serves
 * stubs/content and the setting mixreader.server points the app at it.
 */
public abstract class ServedApp {

	/**
	 * Static because JUnit's class hooks are static; one instance serves every test in a subclass.
	 */
	protected static ContentServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new ContentServer(new File("stubs/content"));
		server.start();
		System.setProperty("mixreader.server", server.baseUrl());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
		System.clearProperty("mixreader.server");
	}

	/** Runs the main looper, its clock included, until the condition holds (10 s at most). */
	protected static void waitFor(BooleanSupplier condition) {
		// Runs 500 rounds of 20 ms looper time plus 20 ms of real sleep. That moves the looper
		// clock 10 s and also waits at least 10 s of real time.
		for (int i = 0; i < 500; i++) {
			if (condition.getAsBoolean()) {
				return;
			}
			idle(20);
			try {
				// The real sleep lets work on other threads progress; idling alone would only
				// advance the simulated clock.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("condition not met");
	}

	/** Runs the main looper and moves its clock on by the given time. */
	protected static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Taps the row of the adapter's item at the given index, as a user would. */
	protected static void clickRow(ListView list, int index) {
		// Shifts the adapter index past the header rows, then subtracts the first visible position
		// because getChildAt counts only attached rows. For example, index 1 with one header and
		// first visible 0 clicks child 2.
		int position = index + list.getHeaderViewsCount();
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
				list.getItemIdAtPosition(position));
	}
}
