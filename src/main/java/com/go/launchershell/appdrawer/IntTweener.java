/*
 * Interpolates an int linearly from `from` to `to`. The caller sets the start time and duration,
 * then polls update, which stores the result for getValue and returns true once the end is
 * reached.
 */
package com.go.launchershell.appdrawer;

import android.view.animation.AnimationUtils;

public class IntTweener {

  private long startTime;
  private long duration;
  private float fraction;
  private int from;
  private int to;
  private int value;
  private int delay;

  public IntTweener(int from, int to) {
    this.from = from;
    this.to = to;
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

  public int getValue() {
    return value;
  }

  public void setDelay(int delay) {
    this.delay = delay;
  }

  public boolean update() {
    boolean bFinished = false;
    // With startTime 0, nothing changes and false is returned.
    if (startTime > 0) {
      long time = AnimationUtils.currentAnimationTimeMillis();
      long delta = time - startTime;
      // During the delay the value holds at `from`, and time is counted from the delay's end; e.g.
      // delay 100, duration 200 and 200 ms elapsed give fraction 0.5.
      if (delay > 0) {
        if (delta < delay) {
          value = from;
          return false;
        }
        else {
          delta = delta - delay;
        }
      }
      fraction = (float) (delta) / duration;
      if (fraction < 1) {
        // The cast truncates toward zero.
        value = (int) (from + (to - from) * fraction);
      }
      else {
        value = to;
        bFinished = true;
      }
    }
    return bFinished;
  }

}
