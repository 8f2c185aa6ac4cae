/*
 * Concrete feed adapter for the feed_entry row layout, with image loading handled by the base
 * class through ThumbnailLoadCallBack. initViewHolder finds the row's child views once and sets
 * their theme colours. updateViewHolder runs on every bind: it fills title, summary, author and
 * date, and shows the audio, video and map icons only for entries that have them. Every child view
 * is null-checked, so a layout lacking one of them still binds.
 */
package com.cyvotia.app708848.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app708848.R;
import com.cyvotia.app708848.SystemManager;
import com.cyvotia.app708848.config.AppConfig;
import com.cyvotia.app708848.feed.components.Entity;
import com.cyvotia.app708848.image.callback.ThumbnailLoadCallBack;
import com.cyvotia.app708848.ui.ViewHolder;
import com.cyvotia.app708848.util.DateUtils;
import com.cyvotia.app708848.util.StringUtils;

public class FeedAdapter extends AbstractFeedAdapter<ThumbnailLoadCallBack> {

    public FeedAdapter(Context context, ThumbnailLoadCallBack callback) {
        super(context, callback);
    }

    public void initViewHolder(View convertView, ViewHolder holder) {
        holder.row = (ViewGroup) convertView.findViewById(R.id.list_row);
        holder.title = ((TextView) convertView.findViewById(R.id.entryTitle));
        holder.summary = (TextView) convertView.findViewById(R.id.entryDescription);
        holder.authorName = (TextView) convertView.findViewById(R.id.authorName);
        holder.pubDate = (TextView) convertView.findViewById(R.id.pubDate);
        holder.audioIcon = (ImageView) convertView.findViewById(R.id.entryAudioIcon);
        holder.geoIcon = (ImageView) convertView.findViewById(R.id.entryGeoIcon);
        holder.movieIcon = (ImageView) convertView.findViewById(R.id.entryMovieIcon);

        // Theme colours are set again in updateViewHolder, so a recycled row also shows the
        // current theme.
        if (holder.summary != null) {
            holder.summary.setTextColor(SystemManager.getInstance().getConfigSystem().getAppConfig().getTheme()
                    .getDescriptionColor());
        }

        if (holder.title != null) {
            holder.title.setTextColor(SystemManager.getInstance().getConfigSystem().getAppConfig().getTheme()
                    .getDescriptionTitleColor());
        }

        if (holder.pubDate != null) {
            // The date uses a fixed resource colour rather than a Theme value.
            holder.pubDate.setTextColor(context.getResources().getColor(R.color.lightgray));
        }
    }

    public void updateViewHolder(View convertView, ViewHolder holder, Entity entry) {

        String audioUrl = entry.getPlayableAudioUrl();

        String movieUrl = entry.getPlayableVideoUrl();

        // Only the latitude is checked; a non-null latitude alone turns the map icon on.
        String geoPoint = entry.getGeoPointLat();

        AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig();

        // Each icon is set to both VISIBLE and GONE explicitly. A recycled row would otherwise
        // keep the icon state of its previous entry.
        if (holder.movieIcon != null) {
            if (!StringUtils.isNull(movieUrl)) {
                holder.movieIcon.setVisibility(View.VISIBLE);
            } else {
                holder.movieIcon.setVisibility(View.GONE);
            }
        }

        if (holder.audioIcon != null) {
            if (!StringUtils.isNull(audioUrl)) {
                holder.audioIcon.setVisibility(View.VISIBLE);
            } else {
                holder.audioIcon.setVisibility(View.GONE);
            }
        }

        if (holder.geoIcon != null) {
            if (!StringUtils.isNull(geoPoint)) {
                holder.geoIcon.setVisibility(View.VISIBLE);
            } else {
                holder.geoIcon.setVisibility(View.GONE);
            }
        }

        if (holder.title != null) {
            holder.title.setText(entry.getTitle());

            holder.title.setTextColor(appConfig.getTheme().getDescriptionTitleColor());
        }

        if (holder.summary != null) {
            holder.summary.setText(entry.getSummary());

            holder.summary.setTextColor(appConfig.getTheme().getDescriptionColor());

        }

        // Hiding the author view when there is no name stops a recycled row from showing the
        // previous entry's author.
        if (holder.authorName != null) {
            if (!StringUtils.isNull(entry.getAuthorName())) {
                holder.authorName.setVisibility(View.VISIBLE);
                holder.authorName.setTextColor(appConfig.getTheme().getDescriptionTitleColor());
                holder.authorName.setText(entry.getAuthorName());
            } else {
                holder.authorName.setVisibility(View.GONE);
            }
        }

        if (holder.pubDate != null) {

            // A missing publication date hides the view instead of leaving empty or stale text.
            if (entry.getPubdate() != null) {
                holder.pubDate.setVisibility(View.VISIBLE);
                holder.pubDate.setText(DateUtils.FEED_ENTRY_FORMATTER.format(entry.getPubdate()));
            } else {
                holder.pubDate.setVisibility(View.GONE);
            }

        }

    }

    public ImageView getImageView(View convertView) {
        return (ImageView) convertView.findViewById(R.id.entryIcon);
    }

    public View createView(LayoutInflater inflater) {
        // With a null root, the layout_ attributes on feed_entry's root element are not applied;
        // the ListView supplies its own row layout parameters.
        return inflater.inflate(R.layout.feed_entry, null);
    }
}
