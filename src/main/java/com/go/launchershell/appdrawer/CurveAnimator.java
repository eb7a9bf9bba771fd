/*
 * Applies a two-phase canvas transform driven by time since startTime. In the first 20% of
 * duration it translates linearly toward (offsetX, offsetY) on the y and z axes. In the remaining
 * 80% it holds that offset while rotating about the x axis, translating by (toX - fromX, -(toY -
 * fromY)) and shrinking toward endScale. Nothing happens while startTime is 0; true comes back
 * once the fraction reaches 1, with the final transform applied.
 */
package com.go.launchershell.appdrawer;

import android.view.animation.AnimationUtils;

import com.go.gl.render.GlCanvas;

public class CurveAnimator {

  private int fromAngle;
  private int toAngle;
  private float offsetX;
  private float offsetY;
  private float fromX;
  private float toX;
  private float fromY;
  private float toY;
  private float endScale;
  private long startTime;
  private long duration;
  private float fraction;

  public boolean applyTransform(GlCanvas canvas) {
    boolean finished = false;
    if (startTime > 0) {
      fraction = (AnimationUtils.currentAnimationTimeMillis() - startTime + 0.0f) / duration;
      if (fraction <= 0.2f && fraction > 0) {
        float fMarkX = offsetX * fraction * 5;
        float fMarkY = offsetY * fraction * 5;
        canvas.translate(0, fMarkX, fMarkY);
      }
      else if (fraction > 0.2f && fraction < 1f) {
        canvas.translate(0, offsetX, offsetY);
        // Multiplying by 1/0.8 maps fraction 0.2..1 onto 0..1; e.g. 0.6 becomes 0.5, halfway
        // between the two angles.
        canvas.rotate(fromAngle + (toAngle - fromAngle) * (fraction - 0.2f) * (1 / 0.8f), 1, 0, 0);
        canvas.translate((toX - fromX) * (fraction - 0.2f) * (1 / 0.8f), -(toY - fromY)
            * (fraction - 0.2f) * (1 / 0.8f), 0);
        float scale = 1 - (1 - endScale) * (fraction - 0.2f) * (1 / 0.8f);
        canvas.scale(scale, scale, scale);
      }
      else {
        // A fraction at or below zero also lands here and gets the final transform.
        canvas.translate(0, offsetX, offsetY);
        canvas.rotate(toAngle, 1, 0, 0);
        canvas.translate((toX - fromX), -(toY - fromY), 0);
        canvas.scale(endScale, endScale, endScale);
        finished = true;
      }
    }
    return finished;
  }
}
