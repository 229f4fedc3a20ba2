package de.selnotec.ui.framework;

import com.google.gwt.user.client.rpc.AsyncCallback;

/**
 * <p>Each asynchronous call to the server is an <i>asynchronous
 * action</i>.</p>
 * <p>These asynchronous actions are async callbacks for both
 * success- and failure hooks and an executable runnable.</p>
 * <p>Please note:<BR>Each asynchronous action optionally marks
 * the begin and the end of its activity in the application context
 * (applicationContext.asynchronousActivityBegun(),
 * applicationContext.asynchronousActivityFinished()).</p>
 */
public abstract class PAsyncAction<T> implements AsyncCallback<T> {
    /** 
     * the applicationContext of this manager and of all
     * its asynchronous action
     */
    private PApplicationContext applicationContext = null;

    /** 
     * indicates whether to register the start of
     * the asynchronous activity of this action
     */
    private boolean registerAsynchronousActivity = true;

    /**
     * creates a new asynchronous action object
     * @param applicationContext the applicationContext of
     * this manager and of all its asynchronous action, 
     * must not be null
     */
    public PAsyncAction(PApplicationContext applicationContext) {
        // By default an action registers its activity, which starts the activity indication.
        this(applicationContext, true);
    }

    /**
     * creates a new asynchronous action object with the given message
     * @param applicationContext the applicationContext of
     * this manager and of all its asynchronous action, 
     * must not be null
     * @param message the message of the asynchronous activity
     */
    public PAsyncAction(PApplicationContext applicationContext, String message) {
        this(applicationContext, true, message);
    }
    
    /**
     * creates a new asynchronous action object<br>
     * registers the start of this activity if 
     * registerAsynchronousActivity has value <code>true</code>
     * @param applicationContext the applicationContext of
     * this manager and of all its asynchronous action, 
     * must not be null
     * @param registerAsynchronousActivity whether
     * to indicate the start of this activity
     */
    public PAsyncAction(PApplicationContext applicationContext, boolean registerAsynchronousActivity) {
        // No message is passed on, so the state handler receives null.
        this(applicationContext, registerAsynchronousActivity, null);
    }

    /**
     * creates a new asynchronous action object<br>
     * registers the start of this activity if 
     * registerAsynchronousActivity has value <code>true</code>
     * @param applicationContext the applicationContext of
     * this manager and of all its asynchronous action, 
     * must not be null
     * @param registerAsynchronousActivity whether
     * to indicate the start of this activity
     * @param message the message of the asynchronous activity
     */
    public PAsyncAction(PApplicationContext applicationContext, boolean registerAsynchronousActivity, String message) {
        // Both checks run at construction, so onFailure can use the exception handler without
        // further checks.
        if (applicationContext == null) {
            throw new IllegalStateException("applicationContext is required");
        }
        if (applicationContext.getExceptionHandler() == null) {
            throw new IllegalStateException("exceptionhandler is required");
        }
        this.applicationContext = applicationContext;
        this.registerAsynchronousActivity = registerAsynchronousActivity;
        // The activity begins when the action is constructed, not when execute runs. An action
        // that is built but never executed leaves the activity open, so build actions only right
        // before executing them.
        if (registerAsynchronousActivity) {
            applicationContext.asynchronousActivityBegun(message);
        }
    }

    /**
     * the asynchronous call failed, so handover the throwable
     * to the exceptionHandler. Optionally, this action finishes
     * the activity indication
     */
    public void onFailure(Throwable caught) {
        // The activity is finished before the exception handler runs, so the indication ends even
        // if handling throws.
        if (registerAsynchronousActivity) {
            applicationContext.asynchronousActivityFinished();
        }
        applicationContext.getExceptionHandler().handleException(this, caught);
    }

    /**
     * this is the central success handler for all asynchronous calls. <br>
     * Forwards control to the handleSuccess(result) method. Optionally,
     * this action finishes the activity indication
     */
    public void onSuccess(T result) {
        // The activity is finished before handleSuccess runs, so an action started from
        // handleSuccess begins after this one has finished.
        if (registerAsynchronousActivity) {
            applicationContext.asynchronousActivityFinished();
        }
        handleSuccess(result);
    }

    /**
     * the method to start an asynchronous client 
     * to server communication. There should be no
     * other code in this method.
     */
    public abstract void execute();

    /**
     * implement this method to handle the asynchronous
     * call success. This method is called by onSuccess
     * if the asynchronous call to the server succeeded.
     * @param result the result of the asynchronous call
     */
    public abstract void handleSuccess(T result);
}
