/*
 * Runnable that turns the preview one screen left or right. It then reposts the preview's own
 * edge-scroll task every 1000 ms while a drag stays left or right of the content rect, so holding
 * a drag at an edge gives repeated page turns.
 */
package com.go.launchershell.preview;

class EdgeScrollTask implements Runnable {

    /**
     * 0 moves to the previous screen; any other value moves to the next.
     */
    private int direction;
    final Preview preview;

    EdgeScrollTask(Preview preview) {
        this.preview = preview;
    }

    @Override
    public void run() {
        // No page turn happens while state is 65538, but the repost check below still runs.
        if (this.preview.state != 65538) {
            if (this.direction == 0) {
                this.preview.scroller.gotoScreen(this.preview.currentScreen - 1, 600, true);
            } else {
                this.preview.scroller.gotoScreen(this.preview.currentScreen + 1, 600, true);
            }
        }

        // keep scrolling while the drag stays beyond the content edge
        if (this.preview.dragging && this.preview.dragX >= 0) {
            // A negative dragX, or one inside the rect, posts nothing, so the repeats stop.
            if (this.preview.dragX < this.preview.contentRect.left) {
                this.preview.edgeScrollTask.setDirection(0);
                this.preview.handler.postDelayed(this.preview.edgeScrollTask, 1000L);
            } else if (this.preview.dragX > this.preview.contentRect.right) {
                this.preview.edgeScrollTask.setDirection(1);
                this.preview.handler.postDelayed(this.preview.edgeScrollTask, 1000L);
            }
        }

    }

    void setDirection(int direction) {
        this.direction = direction;
    }
}
