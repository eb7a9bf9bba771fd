/*
 * Base for drawer animators: subclasses animate the drawer's icons and the workspace, and can
 * reuse the 400 ms workspace offset animation built here for either direction. The protected state
 * field is shared with AppdrawerListener, which reads and resets it when the last icon animation
 * of a batch ends.
 */
package com.go.launchershell.appdrawer.animation;

import com.go.gl.animation.Animation;
import com.go.gl.widget.GLImageView;
import com.go.launchershell.appdrawer.Appdrawer;
import com.go.launchershell.workspace.Workspace;

import java.util.ArrayList;

public abstract class AppdrawerAnimator {
    /**
     * Written through setState; AppdrawerListener turns a value of 1 back to 0 once the final icon
     * animation finishes, and leaves any other value alone.
     */
    protected int state = 0;

    public abstract void animateIcons(Appdrawer paramAppdrawer, boolean paramBoolean, ArrayList paramArrayList, GLImageView[] paramArrayOfGLImageView);

    public abstract void animateWorkspace(boolean paramBoolean, Workspace paramWorkspace);

    protected Animation createWorkspaceAnimation(boolean paramBoolean, Workspace paramWorkspace) {
        Animation paramBooleanAnimation;
        if (paramBoolean) {
            paramBooleanAnimation = new WorkspaceShowAnimation(this, paramWorkspace);
            paramBooleanAnimation.setDuration(400L);
        } else {
            paramBooleanAnimation = new WorkspaceHideAnimation(this, paramWorkspace);
            paramBooleanAnimation.setDuration(400L);
        }
        return paramBooleanAnimation;
    }

    public void setState(int paramInt) {
        this.state = paramInt;
    }
}
