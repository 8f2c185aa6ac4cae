package com.cyvotia.app708848.feed.components;

import com.cyvotia.app708848.orm.IEntity;
import com.cyvotia.app708848.util.StringUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Basic feed class.
 */
@DatabaseTable(tableName = "Feed")
public class Feed implements IEntity<String> {
    /**
     * The generated database id.
     */
    @DatabaseField(generatedId = true)
    private Integer id;

    /**
     * The feed ID.
     */
    @DatabaseField
    private String feedId;

    /**
     * The title to display for the feed.
     */
    @DatabaseField
    private String title;

    /**
     * The link back to the feed.
     */
    @DatabaseField
    private String baseUrl;

    /**
     * The URL of the feed.
     */
    @DatabaseField
    private String url;

    /**
     * The publication date.
     */
    @DatabaseField
    private Date publicationDate;

    /**
     * Last updated date.
     */
    @DatabaseField
    private Date lastUpdated;

    /**
     * The status of the feed.
     */
    @DatabaseField(canBeNull = false)
    private int status = 0;

    /**
     * The entries in this feed.
     */
    private List<Entity> entries;

    /**
     * Search by identifier.
     */
    private Map<String, Entity> idMap;

    /**
     * The ORM key is the generated id, but the identifier is url, so two rows with the same url
     * share one identifier.
     */
    @Override
    public String getIdentifier() {
        return url;
    }

    /**
     * @return the items
     */
    public final List<Entity> getEntries() {
        // This is null until setEntries or addItem is called. Entries and idMap have no database
        // field, so they are not stored in this table.
        return entries;
    }

    /**
     * @param entries the items to set
     */
    public final void setEntries(List<Entity> entries) {
        // This does not rebuild idMap, so findByUrl sees only items added through addItem.
        this.entries = entries;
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
     * @return the publicationDate
     */
    public final Date getPublicationDate() {
        return publicationDate;
    }

    /**
     * @param publicationDate the publicationDate to set
     */
    public final void setPublicationDate(Date publicationDate) {
        this.publicationDate = publicationDate;
    }

    /**
     * @return the uri
     */
    public final String getUrl() {
        return url;
    }

    /**
     * @param uri the uri to set
     */
    public final void setUrl(String uri) {
        this.url = uri;
    }

    /**
     * @return the id
     */
    public final Integer getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public final void setId(Integer id) {
        this.id = id;
    }

    /**
     * @return the feedId
     */
    public final String getFeedId() {
        return feedId;
    }

    /**
     * @param feedId the feedId to set
     */
    public final void setFeedId(String feedId) {
        this.feedId = feedId;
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
        this.status = status;
    }

    /**
     * @return the link
     */
    public final String getBaseUrl() {
        return baseUrl;
    }

    /**
     * @param link the link to set
     */
    public final void setBaseUrl(String link) {
        this.baseUrl = link;
    }

    /**
     * @return the lastUpdated
     */
    public final Date getLastUpdated() {
        return lastUpdated;
    }

    /**
     * @param lastUpdated the lastUpdated to set
     */
    public final void setLastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    /**
     * Get by index.
     */
    public final Entity get(int index) {
        Entity item = null;

        // An index at or past the end returns null. A negative index still reaches List.get and
        // throws.
        if (entries != null && entries.size() > index) {
            item = entries.get(index);
        }

        return item;
    }

    /**
     * Get by URL.
     */
    public final Entity findByUrl(String id) {
        // This returns null when no item with a non-empty url has been added.
        return idMap != null ? idMap.get(id) : null;
    }

    /**
     * Add an item.
     */
    public synchronized void addItem(Entity rssItem) {
        // The list is created lazily, so an empty feed has null entries rather than an empty list.
        if (entries == null) {
            entries = new LinkedList<Entity>();
        }

        entries.add(rssItem);

        // Items without a url go only into the list. This also keeps null keys out of the TreeMap.
        if (!StringUtils.isEmpty(rssItem.getUrl())) {
            if (idMap == null) {
                idMap = new TreeMap<String, Entity>();
            }

            // A duplicate url replaces the earlier map entry, while the list keeps both, so
            // findByUrl returns the last one added.
            idMap.put(rssItem.getUrl(), rssItem);
        }
    }
}
