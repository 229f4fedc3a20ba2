/*
 * Checks the order in which an async action, the application context and the handlers record their
 * activity, around both success and failure. A test recorder supplies the context and a shared
 * activity list, and the actions built here call onSuccess or onFailure synchronously inside
 * execute, so the whole sequence can be checked right after execute returns.
 */
package de.selnotec.ui.framework;

import de.selnotec.ui.test.TestSearch;
import de.selnotec.ui.test.UITestCase;

import java.util.List;

public class AsyncActionTest extends UITestCase {

	/**
	 * The recorder's context writes its begun, finished and exception events into the same list
	 * the actions append to.
	 */
	private final TestSearch recorder = new TestSearch(0);
	private final List<String> activity = recorder.activity;

	/** An action that answers its call with the given result, or fails without one. */
	private PAsyncAction<String> action(PApplicationContext context, boolean register, String message,
			final String result) {
		// Calls onSuccess or onFailure before execute returns, so the recorded order is fixed.
		return new PAsyncAction<String>(context, register, message) {
			@Override
			public void execute() {
				activity.add("execute");
				if (result != null) {
					onSuccess(result);
				} else {
					onFailure(new RuntimeException("kaputt"));
				}
			}

			@Override
			public void handleSuccess(String value) {
				activity.add("success " + value);
			}
		};
	}

	public void testActivityAroundSuccessAndFailure() {
		PApplicationContext context = recorder.context();
		action(context, true, "Lade", "ok").execute();
		// Registration logs "begun" with the message before execute runs, and "finished" comes
		// before the success handler.
		assertEquals("[begun Lade, execute, finished, success ok]", activity.toString());

		activity.clear();
		new PAsyncAction<String>(context) {
			@Override
			public void execute() {
				onFailure(new RuntimeException("kaputt"));
			}

			@Override
			public void handleSuccess(String value) {
				fail();
			}
		}.execute();
		// The constructor that takes only a context registers the action with a null message; a
		// failure is logged as an exception after "finished".
		assertEquals("[begun null, finished, exception kaputt]", activity.toString());

		// without registration nothing is told of the activity
		activity.clear();
		action(context, false, null, "ok").execute();
		action(context, false, null, null).execute();
		assertEquals("[execute, success ok, execute, exception kaputt]", activity.toString());
	}

	public void testMissingContextOrExceptionHandlerThrows() {
		try {
			// A null context is refused as soon as the action is constructed.
			new PAsyncAction<String>(null) {
				public void execute() {
				}

				public void handleSuccess(String result) {
				}
			};
			fail();
		} catch (IllegalStateException expected) {
		}
		try {
			// A context built only from nulls is refused as well, again during construction.
			action(new PApplicationContext(null, null, null, null, null), false, null, "ok");
			fail();
		} catch (IllegalStateException expected) {
		}
		// Neither refused action logged anything.
		assertTrue(activity.isEmpty());
	}
}
