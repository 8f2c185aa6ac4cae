/*
 * Handles a tap on a section row. It closes the slider drawer if the source layout has one and
 * requests a fresh ad when an ad view was supplied. It then picks the section by position and
 * passes it to goToSection, which subclasses override.
 */
package com.cyvotia.app708848.section;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SlidingDrawer;

import com.cyvotia.app708848.R;
import com.cyvotia.app708848.SystemManager;
import com.cyvotia.app708848.activity.BaseActivity;
import com.cyvotia.app708848.config.Section;

import java.util.ArrayList;
import java.util.List;

public class SectionOnClickListener implements AdapterView.OnItemClickListener {
    
    /**
     * Protected so that subclass overrides of goToSection can act on the activity.
     */
    protected Activity source;
	private List<Section> sections;
	private View adView;

	public SectionOnClickListener(Activity source, View ad) {
       	this.source = source;
       	// Snapshotted exactly like SectionAdapter's list, so the position passed to onItemClick
       	// selects the same section the row shows.
       	sections = new ArrayList<Section>(SystemManager.getInstance().getConfigSystem().getAppConfig().getSections().values());
        adView = ad;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		SlidingDrawer drawer = (SlidingDrawer) source.findViewById(R.id.slider);
		if (drawer != null) {
        	drawer.close();
		}
		
		if (adView != null) {
    		SystemManager.getInstance().getAdSystem().triggerAdUpdate(adView, null);
		}

		Section section = sections.get(position);

		goToSection(section, position);

	}
	
	/**
	 * The default navigation maps the section type to a view type and routes through the history
	 * system. The cast requires source to be a BaseActivity, otherwise a ClassCastException is
	 * thrown.
	 */
	protected void goToSection(Section section, int position) {
		int type = SystemManager.getInstance().getViewSystem().getViewForType(section.getSectionType());
		SystemManager.getInstance().getHistorySystem().go((BaseActivity)source, section.getUrl(), section.getSectionName(), type);	
	}
	
	
}
