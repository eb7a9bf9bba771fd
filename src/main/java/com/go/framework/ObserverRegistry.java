/*
 * Keeps message handlers by id and routes an event either to one handler or to all of them.
 * Handlers are held through weak references, so registering one does not keep it alive, and a
 * collected handler is treated as if it were not registered.
 */
package com.go.framework;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Observer registry.
 *
 */
public class ObserverRegistry {
	private HashMap listeners = new HashMap();
	
	/**
	 * register an observer
	 * @param l
	 */
	public  void register(MessageHandler l) {
		WeakReference weakL=new WeakReference(l);
		// A handler whose id is already present replaces the earlier entry.
		listeners.put(l.getId(), weakL);
	}
	
	/**
	 * unregister observer
	 * @param l
	 */
	public  void unregister(MessageHandler l) {
		// Removes whatever is stored under this id, even if a different handler registered it.
		listeners.remove(l.getId());
	}
	
	private  MessageHandler findById(int id) {
		WeakReference weak = null;

		weak =(WeakReference) listeners.get(id);

		if (weak == null) {
			return null;
		} else {
			return (MessageHandler) weak.get();
		}
	}
	
	/**
	 * dispatchById
	 * @param handlerId
	 * @param src
	 * @param eventType
	 * @param loaderType
	 * @param eventArgs
	 * @return
	 */
	
	public  boolean dispatchById(int handlerId, Object src, int eventType,
			int loaderType, Object ...eventArgs){
		MessageHandler handler = findById(handlerId);
		// Returns false for an unknown id or a collected handler; otherwise returns the handler's
		// own result.
		if (handler == null) {
			return false;
		} else {
			return handler.handleEvent(src, eventType,
					loaderType, eventArgs);
		}
	}
	
	
	
	
	/**
	 * dispatchAll
	 * @param src
	 * @param eventType
	 * @param loaderType
	 * @param eventArgs
	 * @return
	 */
	public  boolean dispatchAll(Object src, int eventType, int loaderType, Object ...eventArgs) {
		// Handler results are ignored and true comes back in every case; an exception from one
		// handler ends the loop, so handlers not yet reached miss the event.
		try {
			Set keySet = listeners.keySet();
			WeakReference weak = null;
			MessageHandler handler = null;
			Iterator it = keySet.iterator();
			Integer id = null;
			while (it.hasNext()) {
				id = (Integer) it.next();
				weak = (WeakReference) listeners.get(id);
				if (weak != null && weak.get() != null) {
					handler = (MessageHandler) weak.get();
					handler.handleEvent(src, eventType, loaderType, eventArgs);
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();

			return true;
		}
	}

}
