/*
 * When its animation ends, posts a DropRunnable to the preview with the stored drop position and
 * dragged item, so the drop runs later from the preview's queue rather than inside the callback.
 */
package com.go.launchershell.appdrawer;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallback;

class DropAnimationListener implements AnimationCallback {
  final AppdrawerPreview preview;
  private final int[] positions;
  private final Object item;

  DropAnimationListener(AppdrawerPreview previewWindow, int[] ds, Object dragData) {
    preview = previewWindow;
    positions = ds;
    item = dragData;
  }

  @Override
  public void onAnimationStart(Animation animation) {
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    preview.post(new DropRunnable(this, positions, item));
  }
}
