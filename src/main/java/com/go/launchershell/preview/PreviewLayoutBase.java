/*
 * Abstract contract with no state or code of its own; subclasses supply every operation. The
 * operations fall into setters for geometry and appearance, lifecycle controls (begin and end,
 * pause, resume, stop, release) and getters for current position, scale, state, matrix and
 * animation. Only setBoundsWithDuration and computeDelay are public, so callers outside this
 * package can reach just those two.
 */
package com.go.launchershell.preview;

import com.go.gl.animation.AnimationTransform;
import com.go.gl.render.GlCanvas;

public abstract class PreviewLayoutBase {

    abstract void reset();

    abstract void setAlpha(float alpha);

    abstract void setTranslation(float offsetX, float offsetY);

    abstract void setSize(int width, int height);

    abstract void setBounds(int left, int top, int width, int height);

    public abstract void setBoundsWithDuration(int left,int top, int width, int height, int duration);

    abstract void setTarget(GlCanvas target);

    abstract void setVisible(boolean visible);

    abstract void setFlags(boolean flag1, boolean flag2);

    abstract void begin();

    abstract void setScale(float scale);

    abstract void setPivot(float pivotX, float pivotY);

    abstract void setIndex(int index);

    abstract void setRange(int start, int end);

    abstract void end();

    abstract void setRotation(float degrees);

    abstract void setColor(int color);

    abstract void setOffset(int offsetX, int offsetY);

    abstract float getCurrentX();

    abstract float getCurrentY();

    abstract void refresh();

    abstract void setDepth(float depth);

    abstract void pause();

    abstract void setSpeed(float speed);

    abstract void resume();

    abstract void stop();

    abstract AnimationTransform getAnimation();

    abstract float[] getMatrix();

    abstract void setWidth(float width);

    abstract void setHeight(float height);

    abstract float getScale();

    public abstract double computeDelay(int index);

    abstract int getState();

    abstract void release();

    abstract void setOpacity(float opacity);
}
