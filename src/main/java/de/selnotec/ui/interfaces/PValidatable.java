package de.selnotec.ui.interfaces;

import java.util.ArrayList;

/**
 * getInvalidComponentDescriptions describes the violations behind a false result of isValid.
 */
public interface PValidatable {

	/**
	 * Gibt zurück, ob der aktuelle Zustand der Komponente "valide" ist und keine Verstöße vorliegen.
	 *
	 * @return True, wenn es keine Verstöße gibt, ansonsten False.
	 */
	public boolean isValid();

	/**
	 * Gibt die Beschreibungen der ungültigen Komponenten zurück.
	 *
	 * @return Beschreibungen der ungültigen Komponenten.
	 */
	public ArrayList<String> getInvalidComponentDescriptions();

}
