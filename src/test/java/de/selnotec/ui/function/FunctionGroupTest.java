/*
 * Builds a function cache holding a LAND list and a STADT list that depends on LAND, and ties both
 * to list boxes through PFunctionGroup. Selecting a parent value reloads the child from the cache
 * under the hash of the parent key. The group controls whether lists start empty or on their first
 * value, whether an empty entry leads each list, and how default keys, reloads and resets set the
 * selections. The last test checks that the group and the cache reject inconsistent setups and
 * unknown parents.
 */
package de.selnotec.ui.function;

import de.selnotec.ui.components.PValueListBox;
import de.selnotec.ui.test.UITestCase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FunctionGroupTest extends UITestCase {

	/**
	 * Created anew in gwtSetUp, so each test starts with fresh, empty boxes.
	 */
	private PValueListBox countries;
	private PValueListBox cities;

	private static PValueObject value(int key, String description) {
		return new PValueObject(new PFunctionKey(key), description);
	}

	/**
	 * Fields are filled directly. values maps a hash of the parent keys to the list that is valid
	 * for them.
	 */
	private static PFunction function(Set<String> parents) {
		PFunction function = new PFunction();
		function.parents = parents;
		function.values = new HashMap<String, PFunctionValue>();
		return function;
	}

	/** The hash under which a value list for the given parent keys is cached. */
	private static String hash(String parent, int key) {
		return PFunctionCache.generateKeyHash(new ArrayList<String>(Arrays.asList(parent + new PFunctionKey(key)
				.hashCode())));
	}

	/** LAND without parents, STADT under LAND: 1 Deutschland (Berlin, Hamburg), 2 Oesterreich (Wien). */
	private static PFunctionCache cache() {
		// LAND has no parents, so its single list is stored under the empty string.
		PFunctionCache cache = new PFunctionCache();
		PFunction land = function(new HashSet<String>());
		land.values.put("", new PFunctionValue(Arrays.asList(value(1, "Deutschland"), value(2, "\u00d6sterreich")),
				new ArrayList<PParentFunction>()));
		PFunction stadt = function(new HashSet<String>(Arrays.asList("LAND")));
		stadt.values.put(hash("LAND", 1), new PFunctionValue(Arrays.asList(value(10, "Berlin"), value(11, "Hamburg")),
				new ArrayList<PParentFunction>()));
		stadt.values.put(hash("LAND", 2), new PFunctionValue(Arrays.asList(value(20, "Wien")),
				new ArrayList<PParentFunction>()));
		cache.putWFunction("LAND", land);
		cache.putWFunction("STADT", stadt);
		// Parent sets are registered apart from the functions themselves.
		cache.putParentFunctions("LAND", land.parents);
		cache.putParentFunctions("STADT", stadt.parents);
		return cache;
	}

	private static String items(PValueListBox box) {
		return box.getValueObjects() + "@" + box.getSelectedDescription();
	}

	@Override
	protected void gwtSetUp() {
		countries = new PValueListBox("Land");
		cities = new PValueListBox("Stadt");
	}

	public void testParentSelectionReloadsChildren() {
		// STADT comes before its parent LAND in the array, and the group still links them.
		PFunctionGroup group = new PFunctionGroup(cache(), new PClientFunction[] {
				new PClientFunction("STADT", cities, null, false, -1),
				new PClientFunction("LAND", countries, null, false, -1) }, PFunctionGroup.INITIAL_NONE_SELECTED);
		// the empty entry comes first, and an empty parent leaves the child with only that
		assertEquals("[, Deutschland, \u00d6sterreich]@", items(countries));
		// Without a parent selection the child has no items at all, not even the empty entry.
		assertEquals("[]@", items(cities));

		// Key 1 (Deutschland) loads Berlin and Hamburg, with the empty entry first.
		countries.setSelectedKeyValue(1);
		assertEquals("[, Berlin, Hamburg]@", items(cities));
		cities.setSelectedKeyValue(11);
		// Switching to key 2 replaces the child's list, so the Hamburg selection is lost.
		countries.setSelectedKeyValue(2);
		assertEquals("[, Wien]@", items(cities));
		// Index 0 is the empty entry, which empties the child again.
		countries.setSelectedIndex(0);
		assertEquals("[]@", items(cities));

		// updateFunctions keeps the selections while reloading
		countries.setSelectedKeyValue(1);
		cities.setSelectedKeyValue(11);
		group.updateFunctions();
		assertEquals("Deutschland", countries.getSelectedDescription());
		assertEquals("Hamburg", cities.getSelectedDescription());
		// A reload that starts at LAND also keeps the child's selection.
		group.updateFunctions("LAND");
		assertEquals("Hamburg", cities.getSelectedDescription());

		// setKey selects the matching value on reload, resetFunctions falls back to the defaults
		group.setKey("LAND", new PFunctionKey(2));
		group.updateFunctions();
		assertEquals("\u00d6sterreich", countries.getSelectedDescription());
		assertEquals("", cities.getSelectedDescription());
		// Without default keys, a reset selects the empty entry.
		group.resetFunctions();
		assertEquals("", countries.getSelectedDescription());

		// released components no longer drive the group
		group.releaseFuntions();
		countries.setSelectedKeyValue(1);
		assertEquals("[]@", items(cities));
	}

	public void testInitialModesAndDefaultKeys() {
		// mandatory lists start on their first value
		new PFunctionGroup(cache(), new PClientFunction[] { new PClientFunction("LAND", countries, null, true, -1),
				new PClientFunction("STADT", cities, null, true, -1) }, PFunctionGroup.INITIAL_FIRST_SELECTED);
		assertEquals("[Deutschland, \u00d6sterreich]@Deutschland", items(countries));
		assertEquals("[Berlin, Hamburg]@Berlin", items(cities));

		// a parent that is not first-selected downgrades its child
		PValueListBox otherCountries = new PValueListBox();
		PValueListBox otherCities = new PValueListBox();
		// LAND overrides the group's mode with INITIAL_NONE_SELECTED; even after Deutschland is
		// picked, STADT stays without a selection.
		new PFunctionGroup(cache(), new PClientFunction[] {
				new PClientFunction("LAND", otherCountries, null, true, PFunctionGroup.INITIAL_NONE_SELECTED),
				new PClientFunction("STADT", otherCities, null, true, -1) }, PFunctionGroup.INITIAL_FIRST_SELECTED);
		assertEquals(-1, otherCountries.getSelectedIndex());
		otherCountries.setSelectedKeyValue(1);
		assertEquals(-1, otherCities.getSelectedIndex());

		// a default key selects its value; a parent given only by a default key feeds its child
		PValueListBox austrianCities = new PValueListBox();
		// LAND has no box, only default key 2, which loads Wien into the child; STADT's default
		// key 20 selects it.
		PFunctionGroup group = new PFunctionGroup(cache(), new PClientFunction[] {
				new PClientFunction("LAND", new PFunctionKey(2), true, -1),
				new PClientFunction("STADT", austrianCities, new PFunctionKey(20), true, -1) },
				PFunctionGroup.INITIAL_NONE_SELECTED);
		assertEquals("[Wien]@Wien", items(austrianCities));
		// New default keys apply only on resetFunctions, which loads Berlin and Hamburg and
		// selects Hamburg.
		group.setDefaultKey("LAND", new PFunctionKey(1));
		group.setDefaultKey("STADT", new PFunctionKey(11));
		group.resetFunctions();
		assertEquals("[Berlin, Hamburg]@Hamburg", items(austrianCities));
	}

	public void testErrorPaths() {
		PFunctionCache cache = cache();
		// A function name the cache does not hold.
		try {
			new PFunctionGroup(cache, new PClientFunction[] { new PClientFunction("FEHLT", countries, null, false, -1) },
					0);
			fail("function missing from the cache");
		} catch (RuntimeException expected) {
		}
		// STADT without its parent LAND in the group; the message names the missing parent.
		try {
			new PFunctionGroup(cache, new PClientFunction[] { new PClientFunction("STADT", cities, null, false, -1) },
					0);
			fail("parent missing from the group");
		} catch (RuntimeException expected) {
			assertTrue(expected.getMessage().contains("LAND"));
		}
		// One box may not serve two functions.
		try {
			new PFunctionGroup(cache, new PClientFunction[] { new PClientFunction("LAND", countries, null, false, -1),
					new PClientFunction("STADT", countries, null, false, -1) }, 0);
			fail("one component for two functions");
		} catch (RuntimeException expected) {
		}
		try {
			// A function needs either a box or a default key.
			new PFunctionGroup(cache, new PClientFunction[] { new PClientFunction("LAND", null, null, false, -1) }, 0);
			fail("neither component nor default key");
		} catch (RuntimeException expected) {
		}
		try {
			// An empty function array fails with a NullPointerException rather than a descriptive
			// error.
			new PFunctionGroup(cache, new PClientFunction[0], 0);
			fail();
		} catch (NullPointerException expected) {
		}

		// the cache answers for matching parents only
		Map<String, PFunctionKey> parents = new HashMap<String, PFunctionKey>();
		parents.put("LAND", new PFunctionKey(2));
		assertEquals("[Wien]", cache.executeSQLFunction("STADT", parents).getWValueObjects().toString());
		assertNull(cache.executeSQLFunction("STADT", Collections.singletonMap("LAND", new PFunctionKey(3))));
		try {
			cache.executeSQLFunction("STADT", Collections.singletonMap("ORT", new PFunctionKey(2)));
			fail();
		} catch (RuntimeException expected) {
		}
		try {
			cache.executeSQLFunction("STADT", null);
			fail();
		} catch (RuntimeException expected) {
		}
		try {
			cache.executeSQLFunction("FEHLT", null);
			fail();
		} catch (RuntimeException expected) {
		}
		// An empty cache answers null for LAND instead of throwing.
		assertNull(new PFunctionCache().executeSQLFunction("LAND", null));
	}
}
