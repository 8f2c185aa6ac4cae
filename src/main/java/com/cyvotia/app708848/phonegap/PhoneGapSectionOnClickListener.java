/*
 * Replaces slider navigation for web sections: picking a section finishes the source activity with
 * the tapped list position as its result code and no closing animation.
 */
package com.cyvotia.app708848.phonegap;

import android.app.Activity;
import android.view.View;

import com.cyvotia.app708848.config.Section;
import com.cyvotia.app708848.section.SectionOnClickListener;

public class PhoneGapSectionOnClickListener extends SectionOnClickListener{

	public PhoneGapSectionOnClickListener(Activity source, View ad) {
		super(source, ad);
	}

	@Override
	protected void goToSection(Section section, int position) {
        source.setResult(position);
        source.finish();
        source.overridePendingTransition(0, 0);
		
	}
	
	
}
