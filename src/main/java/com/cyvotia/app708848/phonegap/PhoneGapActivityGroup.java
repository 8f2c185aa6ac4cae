/*
 * Embeds PhoneGapActivity as a child activity of this group: the launching intent's extras,
 * including the "section" name, are copied onto the child's intent, and the child's decor view
 * becomes this group's whole content.
 */
package com.cyvotia.app708848.phonegap;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class PhoneGapActivityGroup extends ActivityGroup {    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent newActivity = new Intent(this, PhoneGapActivity.class);
        newActivity.putExtras(getIntent().getExtras());
        View v = getLocalActivityManager().startActivity("PhoneGapActivity", newActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
        setContentView(v);
    }    
}
