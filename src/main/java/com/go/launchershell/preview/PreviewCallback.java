/*
 * Callback with a single no-argument onResult method, which signals a result without passing any
 * data.
 */
package com.go.launchershell.preview;

public interface PreviewCallback {

    void onResult();
}
