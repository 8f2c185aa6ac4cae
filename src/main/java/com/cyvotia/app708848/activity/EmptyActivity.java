/*
 * Shows the fortestsonly layout with only the shared BaseActivity setup.
 */
package com.cyvotia.app708848.activity;

import android.os.Bundle;

import com.cyvotia.app708848.R;

public class EmptyActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.fortestsonly);
	}
	
	

}
