package com.go.framework;

/**
 * The category arrives as a string and the data is untyped.
 */
public interface EventHandler {
       /**
        * handle a event.
        * @param category
        *      event category
        * @param data
        *      event data
        * @return
        */
       public boolean handleEvent(String category, Object data);
}
