/*
 * Wires the section list: initSections builds a fresh SectionAdapter, sets it and the click
 * listener on the list, and keeps the adapter in a static field that find reads.
 */
package com.cyvotia.app708848.section;

import android.app.Activity;
import android.widget.ListView;

import com.cyvotia.app708848.R;
import com.cyvotia.app708848.config.Section;

public final class Sections {
	private static SectionAdapter adapter;
	
	/**
	 * R.id.section_list is looked up in the source's current layout, so setContentView must
	 * already have run.
	 */
	public static final void initSections(final Activity source, final SectionOnClickListener listener) {
        ListView sectionList = (ListView) source.findViewById(R.id.section_list);
        initSections(source, sectionList, listener);
    }
	
	public static final void initSections(final Activity source, final ListView sectionList, final SectionOnClickListener listener) {
        adapter = new SectionAdapter(source);
        sectionList.setAdapter(adapter);
                
        sectionList.setOnItemClickListener(listener);
    }
	
	/**
	 * The source argument is ignored; lookup uses the adapter from the latest initSections call,
	 * and calling this before any init throws a NullPointerException.
	 */
	public static final Section find(Activity source, int position) {
    	return (Section) adapter.getItem(position);
    }	
}
