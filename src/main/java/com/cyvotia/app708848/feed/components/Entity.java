package com.cyvotia.app708848.feed.components;

import com.cyvotia.app708848.orm.IEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A single feed entry.
 */
@DatabaseTable(tableName = "Entity")
public class Entity implements IEntity<String> {
    /**
     * The unique ID of the object, based on URL.
     */
    @DatabaseField(id = true)
    private String url = null;

    /**
     * The link to the item.
     */
    @DatabaseField
    private String link = null;

    /**
     * The title of the feed item.
     */
    @DatabaseField
    private String title = null;

    /**
     * The description, if set.
     */
    @DatabaseField
    private String content = null;

    /**
     * The summary, if set.
     */
    @DatabaseField
    private String summary = null;

    /**
     * The thumbnail URL, if set.
     */
    @DatabaseField
    private String thumbnailUrl = null;

    /**
     * The image, if set.
     */
    @DatabaseField
    private String imageUrl = null;

    /**
     * The category, if set.
     */
    @DatabaseField
    private String category = null;

    /**
     * The publication date.
     */
    @DatabaseField
    private Date pubdate = null;

    /**
     * The playable audio URL.
     */
    @DatabaseField
    private String playableAudioUrl = null;

    /**
     * The playable video URL.
     */
    @DatabaseField
    private String playableVideoUrl = null;

    /**
     * The playable media type.
     */
    @DatabaseField
    private String playableMediaType = null;

    /**
     * Geolocation data.
     */
    @DatabaseField
    private String geoPointLat = null;

    /**
     * Geolocation data.
     */
    @DatabaseField
    private String geoPointLong = null;

    /**
     * The author name.
     */
    @DatabaseField
    private String authorName = null;

    /**
     * The date record was created.
     */
    @DatabaseField
    private Date dateCreated;

    /**
     * The date record was modified.
     */
    @DatabaseField
    private Date dateModified;

    /**
     * The status.
     */
    @DatabaseField(canBeNull = false)
    private int status = 0;

    /**
     * This returns the same value as getUrl(), so an entity with no url has a null identifier.
     */
    @Override
    public String getIdentifier() {
        return url;
    }

    /**
     * @return the title
     */
    public final String getTitle() {
        return title;
    }

    /**
     * @param title the title to set
     */
    public final void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return the description
     */
    public final String getContent() {
        return content;
    }

    /**
     * @param description the description to set
     */
    public final void setContent(String description) {
        this.content = description;
    }

    /**
     * @return the summary
     */
    public final String getSummary() {
        return summary;
    }

    /**
     * @param summary the summary to set
     */
    public final void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * @return the thumbnail
     */
    public final String getThumbnailUrl() {
        return thumbnailUrl;
    }

    /**
     * @param thumbnail the thumbnail to set
     */
    public final void setThumbnailUrl(String thumbnail) {
        this.thumbnailUrl = thumbnail;
    }

    /**
     * @return the image
     */
    public final String getImageUrl() {
        return imageUrl;
    }

    /**
     * @param image the image to set
     */
    public final void setImageUrl(String image) {
        this.imageUrl = image;
    }

    /**
     * @return the uri
     */
    public final String getUrl() {
        return url;
    }

    /**
     * @param url the url to set
     */
    public final void setUrl(String url) {
        this.url = url;
    }

    /**
     * @return the category
     */
    public final String getCategory() {
        return category;
    }

    /**
     * @param category the category to set
     */
    public final void setCategory(String category) {
        this.category = category;
    }

    /**
     * @return the pubdate
     */
    public final Date getPubdate() {
        return pubdate;
    }

    /**
     * @param pubdate the pubdate to set
     */
    public final void setPubdate(Date pubdate) {
        this.pubdate = pubdate;
    }

    /**
     * @param playableAudioUrl the playableAudioUrl to set
     */
    public final void setPlayableAudioUrl(String playableAudioUrl) {
        // This is stored separately from the video URL. Nothing here keeps the two consistent with
        // playableMediaType.
        this.playableAudioUrl = playableAudioUrl;
    }

    /**
     * @return the playableAudioUrl
     */
    public final String getPlayableAudioUrl() {
        return playableAudioUrl;
    }

    /**
     * @param playableVideoUrl the playableVideoUrl to set
     */
    public final void setPlayableVideoUrl(String playableVideoUrl) {
        this.playableVideoUrl = playableVideoUrl;
    }

    /**
     * @return the playableVideoUrl
     */
    public final String getPlayableVideoUrl() {
        return playableVideoUrl;
    }

    /**
     * @param playableMediaType the playableMediaType to set
     */
    public final void setPlayableMediaType(String playableMediaType) {
        this.playableMediaType = playableMediaType;
    }

    /**
     * @return the playableMediaType
     */
    public final String getPlayableMediaType() {
        return playableMediaType;
    }

    /**
     * @return the geoPointLat
     */
    public final String getGeoPointLat() {
        // Coordinates are kept as text exactly as given. No parsing or range check happens here.
        return geoPointLat;
    }

    /**
     * @param geoPointLat the geoPointLat to set
     */
    public final void setGeoPointLat(String geoPointLat) {
        this.geoPointLat = geoPointLat;
    }

    /**
     * @return the geoPointLong
     */
    public final String getGeoPointLong() {
        return geoPointLong;
    }

    /**
     * @param geoPointLon the geoPointLong to set
     */
    public final void setGeoPointLong(String geoPointLon) {
        this.geoPointLong = geoPointLon;
    }

    /**
     * @return the authorName
     */
    public final String getAuthorName() {
        return authorName;
    }

    /**
     * @param authorName the authorName to set
     */
    public final void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    /**
     * @return the link
     */
    public final String getLink() {
        return link;
    }

    /**
     * @param link the link to set
     */
    public final void setLink(String link) {
        this.link = link;
    }

    /**
     * @return the status
     */
    @Override
    public final int getStatus() {
        return status;
    }

    /**
     * @param status the status to set
     */
    public final void setStatus(int status) {
        // Any int is accepted. The column cannot be null, so an unset status is stored as 0.
        this.status = status;
    }

    /**
     * @return the dateModified
     */
    public final Date getDateModified() {
        return dateModified;
    }

    /**
     * @param dateModified the dateModified to set
     */
    public final void setDateModified(Date dateModified) {
        // These dates are not set automatically here, so callers must fill dateCreated and
        // dateModified themselves.
        this.dateModified = dateModified;
    }

    /**
     * @return the dateCreated
     */
    public final Date getDateCreated() {
        return dateCreated;
    }

    /**
     * @param dateCreated the dateCreated to set
     */
    public final void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }
}
