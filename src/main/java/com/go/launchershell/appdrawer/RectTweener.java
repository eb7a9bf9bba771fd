/*
 * Animates a nine-patch renderer's bounds from one rect to another, with the same timing, delay
 * and polling rules as IntTweener, writing the bounds into the target on every update.
 */
package com.go.launchershell.appdrawer;

import android.graphics.Rect;
import android.view.animation.AnimationUtils;

import com.go.gl.render.NinePatchRenderer;

public class RectTweener {

  private long startTime;
  private long duration;
  private float fraction;
  private Rect from;
  private Rect to;
  private int delay;
  private NinePatchRenderer target;

  public RectTweener(Rect from, Rect to, NinePatchRenderer target) {
    this.from = from;
    this.to = to;
    this.target = target;
  }

  public void setStartTime(long time) {
    startTime = time;
  }

  public long getStartTime() {
    return startTime;
  }

  public void setDuration(long duration) {
    this.duration = duration;
  }

  public void setDelay(int delay) {
    this.delay = delay;
  }

  public boolean update() {
    boolean bFinished = false;
    if (startTime > 0) {
      long time = AnimationUtils.currentAnimationTimeMillis();
      long delta = time - startTime;
      // During the delay the target's bounds are left untouched rather than set to `from`.
      if (delay > 0) {
        if (delta < delay) {
          return false;
        }
        else {
          delta = delta - delay;
        }
      }
      fraction = (float) (delta) / duration;
      if (fraction < 1) {
        // Each edge is interpolated and truncated on its own; e.g. left 0 to 100 at fraction 0.25
        // gives 25.
        int l = (int) (from.left + (to.left - from.left) * fraction);
        int t = (int) (from.top + (to.top - from.top) * fraction);
        int r = (int) (from.right + (to.right - from.right) * fraction);
        int b = (int) (from.bottom + (to.bottom - from.bottom) * fraction);
        target.setBounds(l, t, r, b);
      }
      else {
        // Ends on the exact `to` rect, free of truncation.
        target.setBounds(to);
        bFinished = true;
      }
    }
    return bFinished;

  }
}
