/*
 * Builds a demo page when the module loads: a mandatory name text box, a date box, a quick search
 * panel over four fixed people, and a table of chosen people that starts with the fourth person.
 * The search handler filters the fixed array in memory by a case-insensitive substring of the
 * name. It slices the hits to the requested page and answers at once through the action. Picking a
 * result appends it to the chosen table. The context given to the panel logs failures with GWT.log
 * and ignores activity notifications.
 */
package de.selnotec.example.client;

import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.ui.RootPanel;

import de.selnotec.container.SearchResponse;
import de.selnotec.sharedcontainer.interfaces.FieldConstraints;
import de.selnotec.sharedcontainer.interfaces.PContainer;
import de.selnotec.ui.cellview.ColumnsConfiguration;
import de.selnotec.ui.cellview.ContainerTable;
import de.selnotec.ui.cellview.SimpleContainerColumn;
import de.selnotec.ui.components.PDateBox;
import de.selnotec.ui.components.PTextBox;
import de.selnotec.ui.framework.PApplicationContext;
import de.selnotec.ui.framework.PAsyncAction;
import de.selnotec.ui.interfaces.AsynchronousActivityStateHandler;
import de.selnotec.ui.interfaces.ExceptionHandler;
import de.selnotec.ui.interfaces.SearchRequestHandler;
import de.selnotec.ui.interfaces.SearchResultHandler;
import de.selnotec.ui.search.QuickSearchPanel;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts a mandatory text box, a date box and a container table fed by a quick search on the page.
 */
public class Example implements EntryPoint {

	/** A person with a name and a city, both plain text fields. */
	static class Person implements PContainer, FieldConstraints {
		/**
		 * Both fields are read directly by the search handler below as well as through getValue.
		 */
		private final String name;
		private final String city;

		Person(String name, String city) {
			this.name = name;
			this.city = city;
		}

		/**
		 * Any field name other than "name" yields the city, so a column for an unknown field shows
		 * the city rather than null.
		 */
		public Object getValue(String fieldName) { return "name".equals(fieldName) ? name : city; }
		/**
		 * Every field shares one constraints object, the person itself, so all fields read as
		 * optional, unbounded String values with no default.
		 */
		public FieldConstraints getConstraints(String fieldName) { return this; }
		public Class<?> getFieldClass() { return String.class; }
		public boolean isMandatory() { return false; }
		public boolean isUpperCase() { return false; }
		public int getMinCharacters() { return -1; }
		public int getMaxCharacters() { return -1; }
		public Object getDefaultValue() { return null; }
		public Object getMinValue() { return null; }
		public Object getMaxValue() { return null; }
		public int getDecimalFormat() { return 0; }
		public int getPreDecimals() { return 0; }
		public int getPostDecimals() { return 0; }
		public int getDateFormat() { return 0; }
	}

	/**
	 * The fixed data the in-memory search runs over; index 3 seeds the chosen table.
	 */
	private static final Person[] PEOPLE = { new Person("Anna Schmidt", "Berlin"),
			new Person("Bernd Schmitz", "Köln"), new Person("Clara Schmieder", "Dresden"),
			new Person("Dieter Meyer", "Hamburg") };

	public void onModuleLoad() {
		// Only the exception handler and the activity handler are given; the other arguments are
		// null.
		PApplicationContext context = new PApplicationContext(null, null, new ExceptionHandler() {
			public void handleException(PAsyncAction<?> action, Throwable exception) {
				GWT.log("search failed", exception);
			}
		}, null, new AsynchronousActivityStateHandler() {
			public void asynchronousActivityBegun() {}
			public void asynchronousActivityBegun(String text) {}
			public void asynchronousActivityFinished() {}
		});

		PTextBox name = new PTextBox("Name");
		name.setMandatory(true);
		name.setHintText("Name (Pflichtfeld)");
		RootPanel.get().add(name);

		RootPanel.get().add(new PDateBox("Geburtstag"));

		// Final so the anonymous result handler can capture it; it is created before the panel and
		// added to the page after it.
		final ContainerTable<Person> chosen = new ContainerTable<Person>();
		chosen.addColumn(new SimpleContainerColumn<Person>("name"), "Name");
		chosen.addColumn(new SimpleContainerColumn<Person>("city"), "Ort");
		chosen.addContainer(PEOPLE[3]);

		ColumnsConfiguration<Person> columns = new ColumnsConfiguration<Person>();
		columns.addColumn(new SimpleContainerColumn<Person>("name"), "Name");
		columns.addColumn(new SimpleContainerColumn<Person>("city"), "Ort");
		RootPanel.get().add(new QuickSearchPanel<Person>(context, "Suche", "mindestens 5 Zeichen", columns,
				new SearchRequestHandler<Person>() {
					public void performSearch(String searchExpression, int startIndex, int resultLineCount,
							int sortIndex, boolean isSimpleExpression, PAsyncAction<SearchResponse<Person>> action) {
						List<Person> hits = new ArrayList<Person>();
						for (Person person : PEOPLE) {
							// The expression is trimmed and lowercased for each person, so "
							// schmi" matches Anna Schmidt, Bernd Schmitz and Clara Schmieder.
							if (person.name.toLowerCase().contains(searchExpression.trim().toLowerCase())) {
								hits.add(person);
							}
						}
						// end clamps the page to the hits: with 3 hits, startIndex 0 and
						// resultLineCount 10, end is 3 and all three are returned.
						int end = Math.min(hits.size(), startIndex + resultLineCount);
						// Math.min(startIndex, end) keeps subList from throwing when the start
						// lies past the hits, e.g. start 5 with 3 hits gives the empty range 3 to
						// 3. The total is the full hit count, not the page size.
						action.onSuccess(new SearchResponse<Person>(
								new ArrayList<Person>(hits.subList(Math.min(startIndex, end), end)), hits.size()));
					}
				}, new SearchResultHandler<Person>() {
					public void handleSearchResult(Person selectedResult) {
						chosen.addContainer(selectedResult);
					}
				}));
		RootPanel.get().add(chosen);
	}
}
