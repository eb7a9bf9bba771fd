/*
 * When a selected item's view fires its event, this callback detaches itself, tells the manager's
 * listener, and animates the item into a small stack near the manager's origin. For 500 ms the
 * item turns from its stored angle back to zero, grows to 1.21 times its size, and slides to its
 * stack slot. A 250 ms shake then runs around the item's new centre. The item is added to the
 * manager's pendingViews. ShakeCompleteListener counts finished sets on the manager and creates
 * the gather view when the last one ends.
 */
package com.go.launchershell.multiselect;

import com.go.component.GLViewCallback;
import com.go.data.ItemInfo;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.RotateAnimation;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.view.GLView;
import com.go.launchershell.animations.ShakeAnim;

class ItemShakeStarter implements GLViewCallback {
    final MultiSelectManager owner;
    private final int position;
    private final int offset;
    private final int count;
    private final GLView itemView;
    private final GLView targetView;

    ItemShakeStarter(MultiSelectManager manager, int itemIndex, int xOffset, int totalCount, 
                     GLView sourceView, GLView anchor) {
        owner = manager;
        position = itemIndex;
        offset = xOffset;
        count = totalCount;
        itemView = sourceView;
        targetView = anchor;
    }

    @Override
    public void onGLViewEvent(GLView view) {
        MultiSelectView multiItem = (MultiSelectView) view;
        multiItem.setListener(null);

        // Slots are clamped to 0..2, so every item from the fourth on shares the third slot; for
        // example, position 5 gives index 2.
        int index = position >= 3 ? 2 : position;

        if (owner.listener != null) {
            owner.listener.onItemSelected(multiItem.getAnchorView(), owner.state);
        }

        // The translation is relative to the item's current template position, and each slot
        // shifts 8 px right. For example, originX 100, offset 10, template x 60 and index 2 give
        // 100 + 10 - 60 + 16 = 66.
        int toX = owner.originX + offset - multiItem.getTemplateParams().x + index * 8;
        // Earlier slots sit lower: with count 3, index 0 gets +16 and index 2 gets +0.
        int toY = owner.originY - multiItem.getTemplateParams().y + (count - index - 1) * 8;

        owner.pendingViews.add(multiItem);

        // The rotation pivot's Y is a fraction of the item's own height. For example, item height
        // 80 with the anchor's top at 20 and height 140 gives 40 / 160 = 0.25.
        float pivot = 0.5F * itemView.getHeight() / (targetView.getTop() + targetView.getHeight());
        AnimationSet animSet = new AnimationSet(true);

        TranslateAnimation translate = new TranslateAnimation(0.0F, toX, 0.0F, toY);
        translate.setFillEnabled(true);
        translate.setFillAfter(true);
        translate.setDuration(500L);

        // Pivot types 1 are relative to the view itself
        RotateAnimation rotate = new RotateAnimation(((ItemInfo) itemView.getTag()).angle, 0.0F,
                RotateAnimation.RELATIVE_TO_SELF, 0.5F,
                RotateAnimation.RELATIVE_TO_SELF, pivot);
        rotate.setFillEnabled(true);
        rotate.setFillAfter(true);
        rotate.setDuration(500L);

        ScaleAnimation scale = new ScaleAnimation(1.0F, 1.21F, 1.0F, 1.21F,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5F,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5F);
        scale.setFillEnabled(true);
        scale.setFillAfter(true);
        scale.setDuration(500L);

        // The shake pivots on the item's centre at its translated spot, because the translation
        // keeps its end state.
        ShakeAnim shake = new ShakeAnim(-30.0F, 30.0F,
                toX + 0.5F * multiItem.getWidth(),
                toY + 0.5F * multiItem.getHeight());
        shake.setDuration(250L);
        // The shake waits 500 ms, so it starts only after the move has finished.
        shake.setStartOffset(500L);
        shake.setFillAfter(true);

        animSet.addAnimation(rotate);
        animSet.addAnimation(scale);
        animSet.addAnimation(translate);
        animSet.setInterpolator(InterpolatorFactory.getInterpolator(5, 1));
        animSet.addAnimation(shake);
        // The listener sits on the whole set, so each item is counted once, after its shake ends.
        animSet.setAnimationListener(new ShakeCompleteListener(this));
        multiItem.startAnimation(animSet);
    }
}
