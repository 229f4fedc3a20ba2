/*
 * Lets a component accept the CommitHandler it notifies after its contents commit.
 */
package de.selnotec.ui.interfaces;

public interface HasCommitHandler {

	public void setCommitHandler(CommitHandler commitHandler);

}
