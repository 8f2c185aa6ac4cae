package com.cyvotia.app708848.phonegap;

import android.os.Bundle;

import com.cyvotia.app708848.util.HashUtils;
import com.phonegap.DroidGap;

public class PhoneGapActivity extends DroidGap{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        String section = getIntent().getExtras().getString("section");
        // each section's web content lives in a folder named by the MD5 of the section name
        section = HashUtils.getMd5Hash(section);
        // The asset folder comes from the hashed section name, so renaming a section changes which
        // folder's index.html is loaded.
        String path = "file:///android_asset/www/" + section + "/index.html";
        super.loadUrl(path);
	}
	
}
