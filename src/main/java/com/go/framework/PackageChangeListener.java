package com.go.framework;

/**
 * Listener for getting notifications about package installation,
 * uninstallation, and update.
 */

public interface PackageChangeListener {

    /**
     * These packages have been added.
     */
    boolean onPackagesAdded(String[] packages);

    /**
     * These packages have been updated.
     */
    boolean onPackagesUpdated(String[] packages);

    /**
     * These packages have been removed.
     */    
    boolean onPackagesRemoved(String[] packages);    
    
    /**
     * These packages are available.
     */   
    void onPackagesAvailable(String[] packages);

    /**
     * These packages are not currently available.
     */
    void onPackagesUnavailable(String[] packages);
}
