/*
 * Builds count containers named by index and answers each search at once, by slicing that list and
 * calling onSuccess before performSearch returns. context() gives a PApplicationContext whose
 * exception and activity handlers add their events to activity, so a test can check what it was
 * told and in what order.
 */
package de.selnotec.ui.test;

import de.selnotec.container.SearchResponse;
import de.selnotec.ui.framework.PApplicationContext;
import de.selnotec.ui.framework.PAsyncAction;
import de.selnotec.ui.interfaces.AsynchronousActivityStateHandler;
import de.selnotec.ui.interfaces.ExceptionHandler;
import de.selnotec.ui.interfaces.SearchRequestHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * A caller's search over containers named C0 to Cn-1, answering at once; it records each request
 * as "expression start+length" and the activity it is told of.
 */
public class TestSearch implements SearchRequestHandler<TestContainer> {

	public final List<String> requests = new ArrayList<String>();
	public final List<String> activity = new ArrayList<String>();
	public final List<TestContainer> containers = new ArrayList<TestContainer>();

	public TestSearch(int count) {
		for (int i = 0; i < count; i++) {
			containers.add(new TestContainer("C" + i));
		}
	}

	public PApplicationContext context() {
		// Only the exception handler and the activity handler are given; the other three arguments
		// are null.
		return new PApplicationContext(null, null, new ExceptionHandler() {
			public void handleException(PAsyncAction<?> action, Throwable exception) {
				activity.add("exception " + exception.getMessage());
			}
		}, null, new AsynchronousActivityStateHandler() {
			public void asynchronousActivityBegun() {
				activity.add("begun");
			}

			public void asynchronousActivityBegun(String text) {
				activity.add("begun " + text);
			}

			public void asynchronousActivityFinished() {
				activity.add("finished");
			}
		});
	}

	public void performSearch(String searchExpression, int startIndex, int resultLineCount, int sortIndex,
			boolean isSimpleExpression, PAsyncAction<SearchResponse<TestContainer>> action) {
		requests.add(searchExpression + " " + startIndex + "+" + resultLineCount);
		// With 5 containers, start 3 and count 4, end is min(5, 7) = 5, so C3 and C4 are returned
		// with a total of 5; with start 8 the lower bound becomes min(8, 5) = 5 and the slice is
		// empty.
		int end = Math.min(containers.size(), startIndex + resultLineCount);
		// The slice is copied into a new list, so the response does not share storage with
		// containers.
		action.onSuccess(new SearchResponse<TestContainer>(new ArrayList<TestContainer>(containers.subList(
				Math.min(startIndex, end), end)), containers.size()));
	}
}
