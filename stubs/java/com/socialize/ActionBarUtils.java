// Stand-in for the Socialize SDK's com.socialize.ActionBarUtils: puts a plain bar naming the entity
// under the given layout (no like/share/comment services behind it).
package com.socialize;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.socialize.entity.Entity;
import com.socialize.ui.actionbar.ActionBarOptions;

public final class ActionBarUtils {

	private ActionBarUtils() {
	}

	/**
	 * Returns a vertical layout holding the inflated layout (in a ScrollView when the options ask
	 * for one) above a bar showing the entity's display name. The listener is not used.
	 */
	public static View showActionBar(Activity parent, int layoutId, Entity entity, ActionBarOptions options,
			Object listener) {
		LinearLayout root = new LinearLayout(parent);
		root.setOrientation(LinearLayout.VERTICAL);

		View content = LayoutInflater.from(parent).inflate(layoutId, root, false);
		if (options == null || options.isAddScrollView()) {
			ScrollView scroll = new ScrollView(parent);
			scroll.addView(content);
			content = scroll;
		}
		root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

		TextView bar = new TextView(parent);
		bar.setText(entity.getDisplayName());
		bar.setTag(entity);
		root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return root;
	}
}
