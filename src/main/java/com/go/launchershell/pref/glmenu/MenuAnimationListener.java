/*
 * Callback for GLSettingMenu's zoom-and-dim set, where only onAnimationEnd acts. It resets the
 * menu's alpha to 0, hides the container and runs the follow-up chosen by menu.selectedIndex, so
 * selectedIndex must be set before the set starts.
 */
package com.go.launchershell.pref.glmenu;

import android.view.View;

import com.go.framework.LauncherApplication;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationCallback;

class MenuAnimationListener implements AnimationCallback {
    private final MenuContainer container;
    final GLSettingMenu menu;

    MenuAnimationListener(GLSettingMenu menu, MenuContainer container) {
        this.menu = menu;
        this.container = container;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        menu.alpha = 0;
        if (menu.selectedIndex == 0) {
            container.setVisibility(View.GONE);
            // Positions 0, 1 and 4 dispatch event 1108 with different arguments: (1, 0), (1, 2)
            // and (0).
            LauncherApplication.dispatchEvent(1, this, 1108, 0,
                    new Object[]{Integer.valueOf(1), Integer.valueOf(0)});
        } else if (menu.selectedIndex == 1) {
            container.setVisibility(View.GONE);
            LauncherApplication.dispatchEvent(1, this, 1108, 0,
                    new Object[]{Integer.valueOf(1), Integer.valueOf(2)});
        } else if (menu.selectedIndex == 2) {
            container.setVisibility(View.GONE);
            // Sharing is not run inline but posted with postOnFrameRendered through ShareRunnable.
            menu.postOnFrameRendered(new ShareRunnable(this));
        } else if( menu.selectedIndex == 4){
            container.setVisibility(View.GONE);
            LauncherApplication.dispatchEvent(1, this, 1108, 0,
                    new Object[]{Integer.valueOf(0)});
        }else if (menu.selectedIndex == 3) {
            // The container stays locked until CloseDockRunnable unlocks it from the model's task
            // queue.
            container.setLocked(true);
            container.setVisibility(View.GONE);
            LauncherApplication.getModel().postTask(new CloseDockRunnable(this, container));
        } else {
            // Any other index only hides the container.
            container.setVisibility(View.GONE);
        }
    }
}
