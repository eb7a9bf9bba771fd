/*
 * Runnable that starts the preview's scroll animator over the negated scrollDistance for 500 ms,
 * then invalidates the preview so it redraws.
 */
package com.go.launchershell.preview;

class PreviewScrollTask implements Runnable {

    final Preview preview;

    PreviewScrollTask(Preview preview) {
        this.preview = preview;
    }

    @Override
    public void run() {
        this.preview.scrollAnimator.startScroll(-this.preview.scrollDistance, 500L);
        this.preview.invalidate();
    }
}
