/*
 * Extends the editable number cell so that, once an Enter key-up has been handled, a registered
 * commit handler is notified; without a handler it behaves exactly like the base cell.
 */
package de.selnotec.ui.cellview;

import com.google.gwt.cell.client.ValueUpdater;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.event.dom.client.KeyCodes;

import de.selnotec.ui.interfaces.CommitHandler;
import de.selnotec.ui.interfaces.HasCommitHandler;

import java.math.BigDecimal;

public class ExtendedEditNumberCell extends EditNumberCell implements HasCommitHandler{

    private CommitHandler commitHandler;

    @Override
    protected void editEvent(Context context, Element parent, BigDecimal value, de.selnotec.ui.cellview.EditNumberCell.ViewData viewData,
        NativeEvent event, ValueUpdater<BigDecimal> valueUpdater) {
        super.editEvent(context, parent, value, viewData, event, valueUpdater);
        // Runs after the base class has committed and left edit mode; Escape, other keys and blur
        // commits never notify the handler.
        if(event.getType().equals("keyup") && event.getKeyCode() == KeyCodes.KEY_ENTER && commitHandler != null) {
            commitHandler.onCommit();
        }

    }

    @Override
    public void setCommitHandler(CommitHandler commitHandler){
        this.commitHandler = commitHandler;
    }
}
