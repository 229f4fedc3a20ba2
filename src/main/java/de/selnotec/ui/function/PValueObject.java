package de.selnotec.ui.function;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Wertobjekt mit Schlüssel, Beschreibung und Elternfunktionen.
 */
public class PValueObject implements Serializable {
	/**
	 * Serialized with its key, description, parent map and display fields.
	 */
	private static final long serialVersionUID = 1L;

	private PFunctionKey key;							// Key
	private String description = "";					// Beschreibung
	/**
	 * Keyed by PParentFunction.getName(). A later parent with the same name replaces the earlier
	 * one.
	 */
	private Map<String, PParentFunction> parentfunctions;	// Elternfunktionen

	private String suffix;
	private String prefix;
	private String display;

	public PValueObject(PFunctionKey key, String description) {
		this(key, description, null);
	}

	public PValueObject(PFunctionKey key, String description, List<PParentFunction> parents) {
		this.key = key;

		// Beschreibung
		setDescription(description);

		// Elternfunktionen
		this.parentfunctions = new HashMap<String, PParentFunction>();

		if(parents != null) {
			for(PParentFunction pf : parents) {
				// Duplicate names keep only the last entry of the list.
				parentfunctions.put(pf.getName(), pf);
			}
		}

		// Anzeige aktualisieren
		updateDisplay();
	}

	/**
	 * The key stays null and the description stays "", so display is empty.
	 */
	public PValueObject() {
		// Elternfunktionen
		parentfunctions = new HashMap<String, PParentFunction>();

		// Anzeige aktualisieren
		updateDisplay();
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String desc) {
		// A null description is ignored and the previous value is kept.
		if(desc != null) description = desc;

		// Anzeige aktualisieren
		updateDisplay();
	}

	public PFunctionKey getKey() {
		return key;
	}

	@Override
	public String toString() {
		// Returns the bare description, without prefix or suffix.
		return description;
	}

	/**
	 * Gibt die referenzierten Elternfunktionen zurück. Map hat den Namen der Elternfunktion als
	 * Key und die Elternfunktion als Value.
	 *
	 * @return Map aller Elternfunktionen.
	 */
	public Map<String, PParentFunction> getWParentFunctions() {
		// Returns the internal map itself, so changes by the caller change this object.
		return parentfunctions;
	}

	/**
	 * Gibt die Namen der referenzierten Elternfunktionen zurück.
	 *
	 * @return Namen der referenzierten Elternfunktionen.
	 */
	public Set<String> getWParentFunctionNames() {
		return parentfunctions.keySet();
	}

	/**
	 * Gibt die Elternfunktion mit dem übergebenen Namen zurück. Fehlt der Name oder wird keine
	 * Elternfunktion mit diesem Namen gefunden, wird eine RuntimeException geworfen.
	 *
	 * @param functionname Name der gesuchten Elternfunktion.
	 * @return Gesuchte Elternfunktion.
	 */
	public PParentFunction getWParentFunction(String functionname) {
		// A null or empty name throws before any lookup.
		if((functionname == null) || (functionname.length() <= 0)) {
			throw new RuntimeException("Parent function name missing.");
		} else {
			PParentFunction pf = parentfunctions.get(functionname);
			if(pf == null) throw new RuntimeException("Parent function '" + functionname + "' cannot be found.");
			else return pf;
		}
	}

	/**
	 * Setzt das "Suffix", wird in der Anzeige an die Beschreibung angehängt.
	 *
	 * @param suffix
	 */
	public void setSuffix(String suffix) {
		this.suffix = suffix;
		updateDisplay();
	}

	public String getSuffix() {
		return suffix;
	}

	/**
	 * Setzt das "Prefix", wird in der Anzeige vor die Beschreibung gesetzt.
	 *
	 * @param prefix
	 */
	public void setPrefix(String prefix) {
		this.prefix = prefix;
		updateDisplay();
	}

	public String getPrefix() {
		return prefix;
	}

	/**
	 * Joins prefix, description and suffix with single spaces, skipping nulls, then trims. Prefix
	 * "(", description "x" and suffix null give "( x " and then "( x".
	 */
	private void updateDisplay() {
		display = (prefix != null ? prefix + " " : "");
		display += (description != null ? description + " " : "");
		display += (suffix != null ? suffix : "");
		display = display.trim();
	}
}
