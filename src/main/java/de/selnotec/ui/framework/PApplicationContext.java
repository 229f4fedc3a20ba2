package de.selnotec.ui.framework;

import de.selnotec.ui.interfaces.ActionsHandler;
import de.selnotec.ui.interfaces.AsynchronousActivityStateHandler;
import de.selnotec.ui.interfaces.ContentPanelHandler;
import de.selnotec.ui.interfaces.ExceptionHandler;
import de.selnotec.ui.interfaces.MessageHandler;

/**
 * <p>A micro container that stores relevant objects on application level</p>
 */
public class PApplicationContext {
    /** the content panel handler that manages the different content panel of a web application */
    private ContentPanelHandler contentPanelHandler;
    
    /** the actions handler that manages the different actions of an asynchronous action */
    private ActionsHandler actionsHandler;
    
    /** the exception handler that manages the different exceptions of an asynchronous action */
    private ExceptionHandler exceptionHandler;
    
    /** the message handler that manages the different messages of an asynchronous action */
    private MessageHandler messageHandler;
    
    /** the asynchonous activity state handler that manages the different actions of an asynchronous action indication */
    private AsynchronousActivityStateHandler asynchronousActivityStateHandler;    
    
    /**
     * creates an application context
     * @param contentPanelHandler The content panel handler
     * @param actionsHandler The actions handler
     * @param exceptionHandler The exception handler
     * @param messageHandler The message handler
     * @param asynchronousActivityStateHandler asynchonous activity state handler 
     */
    public PApplicationContext(ContentPanelHandler contentPanelHandler, ActionsHandler actionsHandler, ExceptionHandler exceptionHandler, MessageHandler messageHandler, AsynchronousActivityStateHandler asynchronousActivityStateHandler) {
        // No argument is checked. PAsyncAction requires a non-null exception handler, and the
        // activity methods below need a non-null state handler.
        this.contentPanelHandler = contentPanelHandler;
        this.actionsHandler = actionsHandler;
        this.exceptionHandler = exceptionHandler;
        this.messageHandler = messageHandler;
        this.asynchronousActivityStateHandler = asynchronousActivityStateHandler;
    }

    /**
     * returns the content panel handler of this application context
     * @return the content panel handler of this application context
     */
    public ContentPanelHandler getContentPanelHandler() {
        return contentPanelHandler;
    }

    /**
     * returns the actions handler of this application context
     * @return the actions handler of this application context
     */
    public ActionsHandler getActionsHandler() {
        return actionsHandler;
    }

    /**
     * returns the exception handler of this application context
     * @return the exception handler of this application context
     */
    public ExceptionHandler getExceptionHandler() {
        return exceptionHandler;
    }

    /**
     * returns the message handler of this application context
     * @return the message handler of this application context
     */
    public MessageHandler getMessageHandler() {
        return messageHandler;
    }
    
    /** marks the begin of an asynchronous activity */
    public void asynchronousActivityBegun() {
        // The state handler is called directly, so it must be non-null. Each begin must be paired
        // with a matching asynchronousActivityFinished.
        this.asynchronousActivityStateHandler.asynchronousActivityBegun();
    }

    /** marks the begin of an asynchronous activity with the following message to display*/
    public void asynchronousActivityBegun(String message) {
        // The message may be null. PAsyncAction always uses this overload and passes null when no
        // message was given.
        this.asynchronousActivityStateHandler.asynchronousActivityBegun(message);
    }
    
    /** marks the end of an asynchronous activity*/
    public void asynchronousActivityFinished() {
        // PAsyncAction calls this from both onSuccess and onFailure, so each registered activity
        // is finished exactly once per callback.
        this.asynchronousActivityStateHandler.asynchronousActivityFinished();
    }
}
