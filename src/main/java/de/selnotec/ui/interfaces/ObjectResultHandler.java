package de.selnotec.ui.interfaces;

/**
 * Handler-Interface um auf ein Ergebnisobjekt zu reagieren.
 *
 * @param <O> Typus des zu behandelnden Ergebnisobjekts
 */
public interface ObjectResultHandler<O> {

	/**
	 * Behandelt das übergebene Ergebnisobjekt im aufrufenden Container.
	 *
	 * @param resultObject	Das zurückgegebene Objekt.
	 */
	public void handleResult(O resultObject);

}
