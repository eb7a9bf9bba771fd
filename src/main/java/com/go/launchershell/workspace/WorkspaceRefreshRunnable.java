/*
 * Runnable that calls refreshWorkspace on the owner workspace whenever it runs.
 */
package com.go.launchershell.workspace;

class WorkspaceRefreshRunnable implements Runnable {
	final Workspace owner;

	WorkspaceRefreshRunnable(Workspace owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.refreshWorkspace();
	}
}
