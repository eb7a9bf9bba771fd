/*
 * Applies to a GlCanvas the translation, and in some modes an X-axis rotation, that places an icon
 * partway along a slide from (startX, startY) to (endX, endY). The caller sets a duration and a
 * positive start time, then calls applyTransform each frame. Each call adds transforms to the
 * canvas without undoing them and returns false until the duration has elapsed, then applies the
 * end-position transform and returns true.
 */
package com.go.launchershell.drag;

import android.view.animation.AnimationUtils;

import com.go.gl.render.GlCanvas;

/**
 * 图标的平移动画，通过canvas变换实现，在使用时必须先实例化一个动画对象
 * 通过applyTransform方法的返回值判断动画是否已结束
 */
public class SlideAnimation {
    /**动画开始的时刻*/
    private long startTime = 0;
    /**规定动画的持续时间*/
    private long duration = 0;
    /**动画执行的当前进度*/
    private float progress = 0.0f;
    private final int maxAngle = 180;

    /**
     * 获得图标平移动画的参数，包括平移的起止坐标
     * @param sX
     * @param eX
     * @param sY
     * @param eY
     */
    public SlideAnimation(float sX, float eX, float sY, float eY){
        startX = sX;
        endX = eX;
        startY = sY;
        endY = eY;
    }
    /**图标开始平移的横坐标*/
    private float startX;
    /**图标开始平移的纵坐标*/
    private float startY;
    /**图标结束平移的横坐标*/
    private float endX;
    /**图标结束平移的纵坐标*/
    private float endY;

    public void setDuration(long du){
        duration = du;
    }

    /**
     * 获得动画即将开始执行的时刻
     * @param time
     */
    public void setStartTime(long time){
        startTime = time;
    }

    /**
     *
     * @param canvas
     * @param angle
     *                      旋转角度
     * @param canvasHeight
     * @param offset
     *                      类型4时两次旋转之间的纵向偏移
     * @param oritation
     *                      用于指定动画的类型：1、4为平移加旋转，2、3为平移
     * @return 动画是否已结束
     */
    public  boolean applyTransform(GlCanvas canvas, float angle, int canvasHeight, int offset, float oritation){
        boolean qualEnd;
        // A start time of 0 or below means no real start time has been set, so the canvas is left
        // untouched and false is returned.
        if(startTime > 0){
            //计算动画当前进度
            progress = (float)(AnimationUtils.currentAnimationTimeMillis() - startTime)/(float)duration;
            // Cosine of the angle in degrees, used only as the z factor in modes 2 and 3 when
            // startY is negative; at 180 degrees it is -1.
            float cosineOfTangetAngle = (float)Math.cos(angle * Math.PI / 180.0f);
            if(progress < 1.0f){
                // Other oritation values apply no transform but still return whether time is up.
                if((oritation == 2) || (oritation == 3)){
                    if(startY < 0){
                        // Instead of translateFlipY, y is negated by hand and a z shift is added
                        // that grows from 0 to cos(angle) * startY.
                        canvas.translate((endX - startX)*progress, -(endY - startY)*progress, cosineOfTangetAngle * startY * progress);
                    }else{
                        canvas.translateFlipY((endX - startX)*progress, (endY - startY)*progress);
                    }

                } else if (oritation == 1){
                    canvas.translateFlipY((endX - startX)*progress, (endY - startY)*progress);
                    // Interpolated y, e.g. startY -100, endY 200 and progress 0.5 give 50.
                    float currentY = startY + (endY - startY)*progress;
                    if(startY < 0){
                        // An icon starting above the top only translates until it reaches y >= 0;
                        // from then on it also rotates.
                        if(currentY >=0){
                            float angleTemp = (float)Math.asin(currentY/canvasHeight);
                            float currentAngle = (float) -(angleTemp * 180.0f / Math.PI);
                            if(Math.abs(currentAngle) > Math.abs(angle)){

                            }

                            // 绕当前纵坐标处的X轴旋转
                            canvas.translateFlipY(0, -currentY);
                            canvas.rotate(angle, 1, 0, 0);

                            canvas.translateFlipY(0, currentY);

                        }
                    } else if(startY > 0){
                        canvas.translateFlipY(0, -currentY);
                        canvas.rotate(angle, 1, 0, 0);

                        canvas.translateFlipY(0, currentY);
                    }

                } else if(oritation == 4){
                    canvas.translateFlipY((endX - startX)*progress, (endY - startY)*progress);
                    float currentY = startY + (endY - startY)*progress;
                    if(startY < 0){
                        if(currentY >=0){
                            // Mode 4 composes a rotation by angle about the line at currentY with
                            // one by -angle about a pivot moved by offset, each placed by the
                            // translations around it.
                            canvas.translateFlipY(0, -currentY);
                            canvas.rotate(angle, 1, 0, 0);

                            canvas.translateFlipY(0, currentY + offset);
                            canvas.rotate(-angle, 1, 0, 0);
                            canvas.translateFlipY(0, -currentY - offset);

                            canvas.translateFlipY(0, currentY);
                        }
                    } else if(startY > 0){
                        canvas.translateFlipY(0, -currentY);
                        canvas.rotate(angle, 1, 0, 0);

                        canvas.translateFlipY(0, currentY + offset);
                        canvas.rotate(-angle, 1, 0, 0);
                        canvas.translateFlipY(0, -currentY - offset);

                        canvas.translateFlipY(0, currentY);
                    }

                }
                qualEnd = false;
            } else{
                // Past the end the same transforms are applied at full progress, but modes 1 and 4
                // rotate about endY whatever the sign of startY, unlike the in-progress branch,
                // which skips rotation when startY is 0.
                if((oritation == 2) || (oritation == 3)){
                    if(startY < 0){
                        canvas.translate(endX - startX, -(endY - startY), cosineOfTangetAngle * startY);
                    }else{
                        canvas.translateFlipY(endX - startX, endY - startY);
                    }
                }else if(oritation == 1){
                    canvas.translateFlipY(endX - startX, endY - startY);
                    canvas.translateFlipY(0,-endY);
                    canvas.rotate(angle, 1, 0, 0);
                    canvas.translateFlipY(0, endY);
                }else if(oritation == 4){
                    canvas.translateFlipY(endX - startX, endY - startY);
                    canvas.translateFlipY(0,-endY);
                    canvas.rotate(angle, 1, 0, 0);
                    canvas.translateFlipY(0, endY + offset);
                    canvas.rotate(-angle, 1, 0, 0);
                    canvas.translateFlipY(0, -endY - offset);
                    canvas.translateFlipY(0, endY);
                }
                qualEnd = true;
            }
        } else{
            qualEnd = false;
        }
        return qualEnd;
    }

}
