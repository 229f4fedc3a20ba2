package de.selnotec.ui.interfaces;

/**
 * Installed through HasCommitHandler.setCommitHandler and notified through onCommit.
 */
public interface CommitHandler {

	/**
	 * Ereignis, welches aufgerufen wird, wenn die enthaltenen Komponenten einen Commit durchgeführt haben.
	 */
	public void onCommit();

}
