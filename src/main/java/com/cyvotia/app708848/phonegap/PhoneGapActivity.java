package com.cyvotia.app708848.phonegap;

import android.os.Bundle;

import com.cyvotia.app708848.util.CryptoUtils;
import com.phonegap.DroidGap;

public class PhoneGapActivity extends DroidGap{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        String section = getIntent().getExtras().getString("section");
        // each section's web content lives in a folder named by the MD5 of the section name
        section = CryptoUtils.md5Hash(section);
        // The asset folder comes from the hashed section name, so renaming a section changes which
        // folder's index.html is loaded.
        String path = "file:///android_asset/www/" + section + "/index.html";
        super.loadUrl(path);
	}
	
}
