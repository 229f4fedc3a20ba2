package de.selnotec.ui.cellview;

import com.google.gwt.core.client.Scheduler;
import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.user.cellview.client.ExtendedCellTable;
import com.google.gwt.user.client.Event;
import com.google.gwt.view.client.CellPreviewEvent;

import de.selnotec.ui.interfaces.CommitHandler;
import de.selnotec.ui.resources.cellview.ContainerTableResources;

/**
 * The data grid used to format the editable data table
 *
 * @param <T> the row value type
 */
public class PCellTable<T> extends ExtendedCellTable<T> implements CommitHandler {

    /**
     * After a commit, a deferred command dispatches a Down keydown. That keydown's own
     * handling then dispatches a click, moving to the next row and opening it.
     */
    private boolean dispatchClickEvent = false;
    private boolean dispatchArrowDownKeyUpEvent = false;


    /**
     * @param pageSize the page size
     * @param instance the table resources
     */
    public PCellTable(int pageSize, ContainerTableResources instance) {
        super(pageSize, instance);

        this.addCellPreviewHandler(new CellPreviewEvent.Handler<T>() {

            @Override
            public void onCellPreview(CellPreviewEvent<T> event) {
                event.isCellEditing();
            }
        });
    }

    @Override
    protected void onBrowserEvent2(Event event) {
        // The default handling runs before the synthetic events, so the commit is processed first.
        // The keydown is deferred until the table has taken back the focus the commit released.
        super.onBrowserEvent2(event);
        if(this.dispatchArrowDownKeyUpEvent){
            this.dispatchArrowDownKeyUpEvent = false;
            Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {
                @Override
                public void execute() {
                    fireKeyDownEvent();
                }
            });
        } else if(this.dispatchClickEvent){
            fireClickEvent();
        }
    }

    /**
     * After a commit, moves the keyboard selection to the next row if there is one.
     */
    @Override
    public void onCommit() {
        // Only when a row follows the selected one, e.g. with 5 visible rows, row 4 stays put.
        // Without keyboard selection (-1) there is no selected row.
        if(getKeyboardSelectedRow() >= 0 && getKeyboardSelectedRow() + 1 < getVisibleItemCount()){
            if(getKeyboardSelectedRow() < getVisibleItemCount() - 1){
                this.dispatchArrowDownKeyUpEvent = true;
            }
        }
    }

    /**
     * Keeps the focus in a cell that is still editing after its row was redrawn, e.g. when a click
     * selects the row.
     */
    @Override
    protected boolean resetFocusOnCell() {
        super.resetFocusOnCell();
        return isKeyboardNavigationSuppressed();
    }

    private void fireKeyDownEvent(){
        // Flags are switched before dispatching, because the dispatched event re-enters
        // onBrowserEvent2 synchronously.
        this.dispatchArrowDownKeyUpEvent = false;
        this.dispatchClickEvent = true;
        NativeEvent nEvent = Document.get().createKeyDownEvent(false, false, false, false, KeyCodes.KEY_DOWN);
        getKeyboardSelectedElement().dispatchEvent(nEvent);
    }

    private void fireClickEvent(){
        this.dispatchClickEvent = false;
        // A click on the newly selected row's element, which puts an editing cell there into edit
        // mode.
        NativeEvent nEvent = Document.get().createClickEvent(0, 0, 0, 0, 0, false, false, false, false);
        getKeyboardSelectedElement().dispatchEvent(nEvent);
    }

}
