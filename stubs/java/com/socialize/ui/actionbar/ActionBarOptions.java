// Stand-in for the Socialize SDK's com.socialize.ui.actionbar.ActionBarOptions: how ActionBarUtils
// wraps a layout.
package com.socialize.ui.actionbar;

public class ActionBarOptions {

	private boolean addScrollView = true;

	public boolean isAddScrollView() {
		return addScrollView;
	}

	public void setAddScrollView(boolean addScrollView) {
		this.addScrollView = addScrollView;
	}
}
