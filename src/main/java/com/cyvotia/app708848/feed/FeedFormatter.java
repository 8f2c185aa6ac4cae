/*
 * Builds the HTML body shown for one feed entry. It emits an inline style block, header paragraphs
 * for title, author and publication date, and buttons for audio, video and map when the entry has
 * them. Last comes the entry content, with web and email addresses turned into links. Each header
 * and button appears only when its value is present.
 */
package com.cyvotia.app708848.feed;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.util.Linkify;

import com.cyvotia.app708848.R;
import com.cyvotia.app708848.SystemManager;
import com.cyvotia.app708848.feed.components.Entity;
import com.cyvotia.app708848.util.DateUtils;
import com.cyvotia.app708848.util.StringUtils;

public class FeedFormatter {

    public String format(Context context, Entity entry) {

        StringBuilder buff = new StringBuilder();

        buff.append("<style>");

        // All three header styles use the theme's description title colour and differ only in font
        // size.
        buff.append("#cyvotia-header-title {font-size:16pt;color:");
        buff.append(SystemManager.getInstance().getConfigSystem().getAppConfig().getTheme().getDescriptionTitleColorHTMLRGB());
        buff.append("}");
        buff.append("#cyvotia-header-author {font-size:12pt;color:");
        buff.append(SystemManager.getInstance().getConfigSystem().getAppConfig().getTheme().getDescriptionTitleColorHTMLRGB());
        buff.append("}");
        buff.append("#cyvotia-header-date {font-size:10pt;color:");
        buff.append(SystemManager.getInstance().getConfigSystem().getAppConfig().getTheme().getDescriptionTitleColorHTMLRGB());
        buff.append("}");

        buff.append("</style>");

        if(!StringUtils.isNull(entry.getTitle()))
        {
            buff.append("<p id='cyvotia-header-title'>");
            // Title and author are HTML-encoded so any markup in them shows as text; the content
            // appended at the end is not encoded.
            buff.append(TextUtils.htmlEncode(entry.getTitle()));
            buff.append("</p>");
        }

        if(!StringUtils.isNull(entry.getAuthorName()))
        {
            buff.append("<p id='cyvotia-header-author'>");
            buff.append(TextUtils.htmlEncode(entry.getAuthorName()));
            buff.append("</p>");
        }
        if(entry.getPubdate() != null)
        {
            buff.append("<p id='cyvotia-header-date'>");
            buff.append(DateUtils.FEED_ENTRY_FORMATTER.format(entry.getPubdate()));
            buff.append("</p>");
        }

        // attach the media-related links
        if (!StringUtils.isNull(entry.getPlayableAudioUrl())) {
            // The three buttons differ only in their link scheme, id and class, and each label
            // comes from a string resource.
            buff.append("<a href='playaudio://this-does-not-matter' id='cyvotia-media-audio' class='UIButton UIButton-audio'><span>");
            buff.append(context.getString(R.string.button_audio));
            buff.append("</span></a>");
        }

        if (!StringUtils.isNull(entry.getPlayableVideoUrl())) {
            buff.append("<a href='playvideo://this-does-not-matter' id='cyvotia-media-video' class='UIButton UIButton-video'><span>");
            buff.append(context.getString(R.string.button_video));
            buff.append("</span></a>");
        }

        // The map button depends on the latitude alone; the longitude is not checked.
        if (!StringUtils.isNull(entry.getGeoPointLat())) {
            buff.append("<a href='showmap://this-does-not-matter' id='cyvotia-media-geo' class='UIButton UIButton-geo'><span>");
            buff.append(context.getString(R.string.button_map));
            buff.append("</span></a>");
        }

        // clean up the content
        String content = entry.getContent().replaceAll("\n", " ");
        // fromHtml followed by toString strips every tag, leaving plain text for Linkify to scan.
        Spanned spanned = Html.fromHtml(content);
        Spannable spannable = new SpannableString(spanned.toString());
        boolean linked = Linkify.addLinks(spannable, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
        // The content is replaced only when Linkify found an address, using the linked plain text
        // converted back to HTML. Otherwise the original markup, with newlines turned into spaces,
        // is appended as it is.
        if (linked)
            content = Html.toHtml(spannable);

        buff.append(content);

        return buff.toString();
    }
}
