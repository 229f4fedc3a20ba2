package de.selnotec.ui.cellview;

import com.google.gwt.cell.client.EditTextCell;
import com.google.gwt.cell.client.ValueUpdater;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.event.dom.client.KeyCodes;

import de.selnotec.ui.interfaces.CommitHandler;
import de.selnotec.ui.interfaces.HasCommitHandler;

/**
 * Commits like EditTextCell and also notifies a commit handler after an Enter commit.
 */
public class ExtendedEditTextCell extends EditTextCell implements HasCommitHandler {

	private CommitHandler commitHandler;

	@Override
	public void onBrowserEvent(Context context, Element parent, String value, NativeEvent event,
			ValueUpdater<String> valueUpdater) {
		// Only an Enter that ends an edit notifies; the Enter that starts one does not.
		boolean editing = isEditing(context, parent, value);
		super.onBrowserEvent(context, parent, value, event, valueUpdater);
		if (editing && event.getType().equals("keyup") && event.getKeyCode() == KeyCodes.KEY_ENTER
				&& commitHandler != null) {
			commitHandler.onCommit();
		}
	}

	@Override
	public void setCommitHandler(CommitHandler commitHandler) {
		this.commitHandler = commitHandler;
	}
}
