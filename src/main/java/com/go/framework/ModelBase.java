package com.go.framework;

import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * data model base
 *
 */
public abstract class ModelBase {

	protected final boolean enabled;
	protected Object lock;
	protected boolean stopped;
	public LauncherProvider host;	
	
	
	/**
	 * enabled is always true and stopped starts false, so a new model answers getCallbacksFor
	 * before start() has been called.
	 */
	public ModelBase(LauncherProvider laucherProvider){
	   enabled=true;
	   stopped =false;
	   lock = new Object();
	   this.host =laucherProvider;
	}

    /**
     * The flag change and onStart run under lock, so getCallbacksFor blocks until the hook
     * finishes rather than seeing a half-started model.
     */
    public void start() {
       synchronized (lock) {
           stopped = false;
           onStart();
       }
    }
    /**
     * Start data model
     */
    public abstract void onStart();

    public void stop() {
        synchronized (lock) {
            stopped = true;
            onStop();
        }
    }
    /**
     * Stop data model
     */
    public abstract void onStop();
    /**
     * Callbacks registered by owner.
     */
    public WeakReference<LauncherCallbacks> callbacks;
    /**
     * Set callbacks for the model
     * @param callbacks
     */
    public void setCallbacks(WeakReference<LauncherCallbacks> callbacks) {
       this.callbacks = callbacks;
    }

    /**
     * Get the callbacks of the model if the target totally match it.
     * @param target for matching.
     * @return
     */
    public LauncherCallbacks getCallbacksFor(LauncherCallbacks target) {
       // Matching is by reference identity: an equal but distinct object returns null. A null
       // target never gets a result, because a null referent fails the check below.
       synchronized (lock) {
           // If the model is stopped, just return null
           if (stopped){
               return null;
           }
           // If no callbacks are registered, just return null
           if (callbacks == null){
               return null;
           }
           LauncherCallbacks callbacksTmp = (LauncherCallbacks) callbacks.get();
           if (callbacksTmp != target) {
	               Log.w("storescreen", "Callbacks not match");
	               return null;
	           }	           
           if (callbacksTmp == null){
	               Log.w("storescreen", "no mCallbacks");
               return null;
           }
            // return that callbacks if it match the target
           return callbacksTmp;
       }
    }
}
