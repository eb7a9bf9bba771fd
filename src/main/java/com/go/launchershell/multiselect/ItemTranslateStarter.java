/*
 * This is the shake-free version of the gather step. It detaches the callback, notifies the
 * manager's listener, adds the item to pendingViews, and moves the item's position values from its
 * template position to an absolute stack slot over 500 ms. TranslateCompleteListener counts the
 * completions on the manager.
 */
package com.go.launchershell.multiselect;

import com.go.component.GLViewCallback;
import com.go.gl.animation.Animation;
import com.go.gl.view.GLView;
import com.go.launchershell.animations.TranslateValueAnimation;

/**
 * Listener class for starting translate animations for multi-selected items.
 * Implements GLViewCallback to handle view events.
 */
class ItemTranslateStarter implements GLViewCallback {

    final MultiSelectManager owner;
    private final int position;
    private final int offset;
    private final int count;

    ItemTranslateStarter(MultiSelectManager manager, int itemIndex, int xOffset, int totalCount) {
        owner = manager;
        position = itemIndex;
        offset = xOffset;
        count = totalCount;
    }

    @Override
    public void onGLViewEvent(GLView view) {
        MultiSelectView multiItem = (MultiSelectView) view;
        multiItem.setListener(null);

        int index = position >= 3 ? 2 : position;

        if (owner.listener != null) {
            owner.listener.onItemSelected(multiItem.getAnchorView(), owner.state);
        }

        owner.pendingViews.add(multiItem);

        float startX = multiItem.getTemplateParams().x;
        // The end points are absolute, not deltas, because the animation gets both start and end.
        // For example, originX 100, offset 10 and index 1 give 118.
        float endX = (float) (owner.originX + offset + index * 8);
        float startY = multiItem.getTemplateParams().y;
        float endY = (float) (owner.originY + (count - index - 1) * 8);

        // The duration goes to the constructor and is set again on the next lines.
        Animation animation = new TranslateValueAnimation(startX, endX, startY, endY, 500L);
        animation.setFillEnabled(true);
        animation.setFillAfter(true);
        animation.setDuration(500L);
        animation.setAnimationListener(new TranslateCompleteListener(this));
        multiItem.startAnimation(animation);
    }
}
