/*
 * Rotates a canvas about the y axis from fromAngle to toAngle, linearly over duration from
 * startTime. Nothing is applied while startTime is 0, and true is returned once time passes the
 * end, with the final angle applied. With accelerate, the rotation pivots at boundary plus the
 * offset difference, translating there and back. Otherwise the canvas shifts by boundary plus the
 * offset difference scaled by cos(angle) x 1.154, without translating back.
 */
package com.go.launchershell.appdrawer;

import android.view.animation.AnimationUtils;

import com.go.gl.render.GlCanvas;

public class FlipAnimator {

  private int fromAngle;
  private int toAngle;

  private int fromOffset;
  private int toOffset;
  private long startTime;
  private long duration;
  private float fraction;

  public FlipAnimator(int fromDegree, int toDegree, int offset1, int offset2) {
    fromAngle = fromDegree;
    toAngle = toDegree;
    fromOffset = offset1;
    toOffset = offset2;
  }

  public void setStartTime(long time) {
    startTime = time;
  }

  public void setDuration(long duration) {
    this.duration = duration;
  }

  public boolean applyTransform(GlCanvas canvas, int boundary, int lastDragX, boolean accelerate) {
    boolean bFinished = false;
    if (startTime > 0) {
      fraction = (float) (AnimationUtils.currentAnimationTimeMillis() - startTime) / duration;
      if (fraction < 1) {
        if (accelerate) {
          canvas.translateFlipY(boundary + toOffset - fromOffset, 0);
          canvas.rotate(fromAngle + (toAngle - fromAngle) * fraction, 0, 1, 0);
          canvas.translateFlipY(-boundary - (toOffset - fromOffset), 0);
        }
        else {
          float fMarkAngle = fromAngle + (toAngle - fromAngle) * fraction;
          // Example: angles 0 to 90 at fraction 0.5 give 45 degrees; cos 45 x 1.154 is about
          // 0.816, so an offset difference of 100 shifts by 81.6 plus boundary.
          float fMarkOffset = (float) (Math.cos(fMarkAngle * Math.PI / 180) * 1.154f) * (toOffset - fromOffset);
          canvas.translateFlipY(fMarkOffset + boundary, 0);
          canvas.rotate(fMarkAngle, 0, 1, 0);
        }
      }
      else {
        if (accelerate) {
          canvas.translateFlipY(boundary + toOffset - fromOffset, 0);
          canvas.rotate(toAngle, 0, 1, 0);
          canvas.translateFlipY(-boundary - (toOffset - fromOffset), 0);
        }
        else {
          float fMarkOffset = boundary + (float) ((toOffset - fromOffset) * Math.cos(toAngle * Math.PI / 180) * 1.154f);
          canvas.translateFlipY(fMarkOffset, 0);
          canvas.rotate(toAngle, 0, 1, 0);
        }
        bFinished = true;
      }
    }
    return bFinished;
  }
}
