package com.cyvotia.app708848.feed.components;

import com.j256.ormlite.field.DatabaseField;

/**
 * The join table between Feeds and Entities.
 */
public class FeedEntity {
    /**
     * Each row links one Feed to one Entity. The feed_id and entity_id columns hold those objects'
     * ids.
     */
    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField(foreign = true, columnName = "feed_id")
    private Feed feed;

    @DatabaseField(foreign = true, columnName = "entity_id")
    private Entity entity;

    /**
     * The ORM needs a no-argument constructor to build rows it reads back.
     */
    public FeedEntity() {

    }

    /**
     * Constructor.
     *
     * @param feed   -
     *               the feed.
     * @param entity -
     *               the entity.
     */
    public FeedEntity(Feed feed, Entity entity) {
        // Both objects should have their ids set before saving: the generated id for the feed and
        // the url for the entity.
        this.feed = feed;
        this.entity = entity;
    }

    /**
     * @return the feed
     */
    public final Feed getFeed() {
        return feed;
    }

    /**
     * @param feed the feed to set
     */
    public final void setFeed(Feed feed) {
        this.feed = feed;
    }

    /**
     * @return the entity
     */
    public final Entity getEntity() {
        return entity;
    }

    /**
     * @param entity the entity to set
     */
    public final void setEntity(Entity entity) {
        this.entity = entity;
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
}
