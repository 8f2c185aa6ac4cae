/*
 * Plain holder for one list row's views and its entity.
 */
package com.cyvotia.app708848.ui;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app708848.feed.components.Entity;

public final class ViewHolder {

	public ViewGroup row;
	public TextView title, authorName, pubDate, summary;
	public ImageView movieIcon, geoIcon, audioIcon, imageView;
	public Entity entry;
	/**
	 * Starts as an empty string rather than null.
	 */
	public String url = "";
	
}
