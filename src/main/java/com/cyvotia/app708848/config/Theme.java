/*
 * Holds the app's colour and header settings and applies the header part of them to an activity's
 * title area. apply() looks up the title text and title image views, then picks one of three
 * states. In landscape, both views are hidden and the window goes fullscreen. Otherwise, hasHeader
 * chooses between the bundled header image and the app name drawn on headerBGColor. Other classes
 * read the colour getters to tint their own views, as FeedAdapter does for list rows.
 */
package com.cyvotia.app708848.config;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app708848.R;

public class Theme {
    private int headerBGColor = Color.WHITE;

    private int sectionHeaderBGColor = Color.WHITE;

    private int headerTitleColor = Color.BLACK;

    private int descriptionColor = Color.BLACK;

    private int descriptionTitleColor = Color.BLACK;

    /**
     * Stored apart from descriptionTitleColor, and neither setter updates the other, so callers
     * that change one must keep the other in step themselves.
     */
    private String descriptionTitleColorHTMLRGB = "#000000";

    private boolean hasHeader = false;

    /**
     * apply() shows the packaged R.drawable.header rather than loading this URL.
     */
    private String headerImageUrl;

    public final int getHeaderBGColor() {
        return headerBGColor;
    }

    public final void setHeaderBGColor(int headerBGColor) {
        this.headerBGColor = headerBGColor;
    }

    public final int getSectionHeaderBGColor() {
        return sectionHeaderBGColor;
    }

    public final void setSectionHeaderBGColor(int sectionHeaderBGColor) {
        this.sectionHeaderBGColor = sectionHeaderBGColor;
    }

    public final int getHeaderTitleColor() {
        return headerTitleColor;
    }

    public final void setHeaderTitleColor(int headerTitleColor) {
        this.headerTitleColor = headerTitleColor;
    }

    public final int getDescriptionColor() {
        return descriptionColor;
    }

    public final void setDescriptionColor(int descriptionColor) {
        this.descriptionColor = descriptionColor;
    }

    public final int getDescriptionTitleColor() {
        return descriptionTitleColor;
    }

    public final void setDescriptionTitleColor(int descriptionTitleColor) {
        this.descriptionTitleColor = descriptionTitleColor;
    }

    public final String getDescriptionTitleColorHTMLRGB() {
        return descriptionTitleColorHTMLRGB;
    }

    public final void setDescriptionTitleColorHTMLRGB(
            String descriptionTitleColorHTMLRGB) {
        this.descriptionTitleColorHTMLRGB = descriptionTitleColorHTMLRGB;
    }

    public final boolean isHasHeader() {
        return hasHeader;
    }

    public final void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    public final String getHeaderImageUrl() {
        return headerImageUrl;
    }

    public final void setHeaderImageUrl(String headerImageUrl) {
        this.headerImageUrl = headerImageUrl;
    }

    /**
     * Needs the activity's current layout to contain R.id.titletext and R.id.titleimage, so call
     * it after setContentView. If either view is missing, findViewById gives null and the
     * visibility calls throw.
     */
    public final void apply(Activity activity, String appName) {
        TextView titletext = (TextView) activity.findViewById(R.id.titletext);
        ImageView titleimage = (ImageView) activity.findViewById(R.id.titleimage);
        // Landscape wins over hasHeader: both title views are hidden to free the whole screen for
        // content.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            titleimage.setVisibility(View.GONE);
            titletext.setVisibility(View.GONE);
            // Passing FLAG_FULLSCREEN as both value and mask sets only that bit and leaves the
            // window's other flags as they were.
            activity.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            // Any orientation other than landscape, including undefined, lands here.
            if (hasHeader) {

                titletext.setVisibility(View.GONE);
                titleimage.setImageResource(R.drawable.header);
                titleimage.setVisibility(View.VISIBLE);
            } else {
                titleimage.setVisibility(View.GONE);
                titletext.setVisibility(View.VISIBLE);
                titletext.setText(appName);

                // The background colour is set only in the text branch, so headerBGColor has no
                // effect when the header image is shown.
                titletext.setBackgroundColor(headerBGColor);
            }
        }
    }
}
