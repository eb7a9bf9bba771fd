package com.go.launchershell.operationguide;

/**
 * Sent as metadata with the 5000 event that GuidePanel dispatches.
 */
class GuideHolder {
    final GuidePanel panel;

    /**
     * Creates a new GuideHolder wrapping a GuidePanel.
     *
     * @param guidePanel the panel to hold
     */
    GuideHolder(GuidePanel guidePanel) {
        panel = guidePanel;
    }
}
