package de.selnotec.ui.interfaces;

import de.selnotec.ui.framework.PAsyncAction;

/**
 * Interface für das Handling von nicht abgefangenen Exceptions bei der Abarbeitung innerhalb des User Interfaces.
 */
public interface ExceptionHandler {

	/**
	 * Verarbeitet die aufgetretene Exception.
	 *
	 * @param action Betroffenes Action-Objekt.
	 * @param exception Original-Exception.
	 */
	void handleException(final PAsyncAction<?> action, final Throwable exception);
}
