/*
 * Applies screen changes requested by the preview to the launcher. It holds weak references to the
 * host activity and its workspace view, so it keeps neither alive, and pushes each add, remove,
 * move or selection to the workspace loader model, the activity or the workspace view. setActivity
 * must run first, because the other methods read the references it sets. Indexes are checked or
 * clamped against the workspace's current child count.
 */
package com.go.launchershell.preview;

import com.go.framework.IdleTaskQueue;
import com.go.framework.LauncherApplication;
import com.go.data.settings.ScreenTable;
import com.go.gl.view.GLViewGroup;
import com.go.launchershell.LauncherActivity;
import com.go.launchershell.LauncherHost;
import com.go.launchershell.workspace.Workspace;
import com.go.utils.ViewUtils;

import java.lang.ref.WeakReference;

public class PreviewWorkspaceController {

    private WeakReference activityRef;
    private IdleTaskQueue helper = new IdleTaskQueue();
    private WeakReference workspaceRef;

    public void setActivity(LauncherHost activity) {
        this.activityRef = new WeakReference(activity);
        if(activity instanceof LauncherActivity) {
            // The workspace is taken as the activity's view at index 1, and only for a
            // LauncherActivity; any other host leaves workspaceRef as it was.
            this.workspaceRef = new WeakReference((Workspace) ((LauncherActivity) activity).getViewAt(1));
        }

    }

    /**
     * Adds a screen with index -1 to both the loader and the activity, and always returns true.
     */
    boolean showPreview() {
        LauncherApplication.getModel().getWorkspaceLoader().addScreen(-1);
        LauncherActivity activity = (LauncherActivity) this.activityRef.get();
        if(activity != null) {
            activity.addWorkspaceScreen(-1);
        }

        return true;
    }

    void setCurrentScreen(int index) {
        // Removes the index from the loader and then from the activity. If the workspace has been
        // collected, only the lower bound is checked.
        if(index >= 0 && (this.workspaceRef.get() == null || index < ((Workspace) this.workspaceRef.get()).getChildCount())) {
            LauncherApplication.getModel().getWorkspaceLoader().removeScreen(index);
            LauncherActivity activity = (LauncherActivity) this.activityRef.get();
            if(activity != null) {
                activity.removeWorkspaceScreen(index);
            }
        }

    }

    void deleteScreen(int index) {
        Workspace workspace = (Workspace) this.workspaceRef.get();
        // Requests with an out-of-range index, or made after the workspace was collected, are
        // ignored silently.
        if(workspace != null && index >= 0 && index < workspace.getChildCount()) {
            workspace.removeScreen(index);
        }

    }

    /**
     * Clamps the index into range: with 5 screens, 7 selects 4 and -3 selects 0.
     */
    void selectScreen(int index) {
        if(index < 0) {
            index = 0;
        }

        if(this.workspaceRef != null) {
            Workspace workspace = (Workspace) this.workspaceRef.get();
            if(workspace != null) {
                if(index >= workspace.getChildCount()) {
                    index = workspace.getChildCount() - 1;
                }

                workspace.setCurrentScreen(index);
            }
        }

    }

    void insertScreen(int index) {
        if(index < 0) {
            index = 0;
        }

        if(this.workspaceRef != null) {
            Workspace workspace = (Workspace) this.workspaceRef.get();
            if(workspace != null) {
                // Clamps to the child count, not count - 1, so the index may equal the count and
                // the new screen is appended at the end.
                if(index > workspace.getChildCount()) {
                    index = workspace.getChildCount();
                }

                if(workspace != null) {
                    workspace.addScreen(index);
                }
            }
        }

    }

    void moveScreen(int from, int to) {
        if(from >= 0 && to >= 0 && this.workspaceRef != null && this.workspaceRef.get() != null) {
            // Only to is clamped to the last screen; from is passed on as given.
            if(to >= ((Workspace) this.workspaceRef.get()).getChildCount()) {
                to = ((Workspace) this.workspaceRef.get()).getChildCount() - 1;
            }

            ViewUtils.moveChild((GLViewGroup) this.workspaceRef.get(), from, to, true);
            LauncherApplication.getModel().getWorkspaceLoader().moveScreen(to, from);
            LauncherApplication.getModel().moveItem(ScreenTable.CONTENT_URI, to, from, "", "idx");
            // The current screen is read back from the workspace after the view move, mapped
            // through resolveMovedIndex, and then reselected.
            int currentScreen = this.resolveMovedIndex(from, to);
            this.selectScreen(currentScreen);
        }

    }

    /**
     * Returns where the current screen ends up after moving the screen at {@code from} to {@code to},
     * or -1 without a workspace.
     */
    public int resolveMovedIndex(int from, int to) {
        int result;
        if(this.workspaceRef != null && this.workspaceRef.get() != null) {
            result = ((Workspace) this.workspaceRef.get()).getCurrentScreen();
            // Moving backward shifts screens in [to, from) up one: moving from 3 to 1, current
            // screen 2 becomes 3. Moving forward shifts screens in (from, to] down one: moving
            // from 1 to 3, current screen 2 becomes 1. The moved screen itself lands at to.
            if(result != from) {
                if(to < from) {
                    if(result < to || result >= from) {
                        return result;
                    }

                    ++result;
                } else {
                    if(result <= from || result > to) {
                        return result;
                    }

                    --result;
                }
            } else {
                result = to;
            }
        } else {
            result = -1;
        }

        return result;
    }
}
