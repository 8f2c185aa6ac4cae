/*
 * Serves as the central entry point for loading and refreshing feeds, shared as a single instance.
 * The UI methods show a loading message and loader view, then hand a FeedLoadCallBack to the feed
 * store, which fetches the feed. The refresh path runs either on the calling thread or in an
 * AsyncTask. It loads the stored Feed by url, fetches fresh data from the feed system's provider,
 * creates the Feed row if it is new, merges entries with FeedEntryMerger and saves the feed,
 * reporting through an ICallback. The query helpers read feeds and entries through ORMLite DAOs
 * from the ORM system's helper.
 */
package com.cyvotia.app708848.feed;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app708848.R;
import com.cyvotia.app708848.SystemManager;
import com.cyvotia.app708848.activity.BaseActivity;
import com.cyvotia.app708848.cache.Result;
import com.cyvotia.app708848.error.ErrorHandler;
import com.cyvotia.app708848.event.ICallback;
import com.cyvotia.app708848.feed.callback.FeedLoadCallBack;
import com.cyvotia.app708848.feed.components.Entity;
import com.cyvotia.app708848.feed.components.Feed;
import com.cyvotia.app708848.feed.components.FeedEntity;
import com.cyvotia.app708848.feed.provider.FeedProviderResult;
import com.cyvotia.app708848.provider.SimpleUrlProvidable;
import com.cyvotia.app708848.section.SectionAdapter;
import com.cyvotia.app708848.systems.LogSystem;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class FeedManager
{
    private final static FeedManager instance = new FeedManager();

    /**
     * The most recent loadFeed callback, which is the only one cancelled when another feed loads;
     * it is shared between calls without synchronization.
     */
    private FeedLoadCallBack currentCallback;

    public final static FeedManager getInstance()
    {
        return instance;
    }

    public final FeedLoadCallBack loadFeed(BaseActivity activity, String url, String section, boolean recordHistory)
    {
        LogSystem.getLogger().info("Loading feed [" + url + "]");

        TextView slider = (TextView) activity.findViewById(R.id.slider_text);
        slider.setText("Loading...");

        View refresh = activity.findViewById(R.id.slider_refresh);
        View progress = activity.findViewById(R.id.slider_progress);
        progress.setVisibility(View.VISIBLE);
        refresh.setVisibility(View.GONE);

        // Cancels the previous loadFeed request, both its callback and the store's last request,
        // before starting this one.
        if (currentCallback != null) {
            currentCallback.cancel();
            SystemManager.getInstance().getFeedSystem().getFeedStore().cancelLast();
        }
        SystemManager.getInstance().getViewSystem().showView(R.id.loaderview);

        currentCallback = new FeedLoadCallBack(activity, url, section, R.id.feedview, R.id.slider, 10001, 10006, recordHistory);
        SystemManager.getInstance().getFeedSystem().getFeedStore().getFeed(url, currentCallback);

        return currentCallback;
    }

    public final void loadAlbum(BaseActivity activity, String url, String section, boolean recordHistory)
    {
        LogSystem.getLogger().info("Loading album [" + url + "]");

        TextView slider = (TextView) activity.findViewById(R.id.slider_text);
        slider.setText("Loading...");

        SystemManager.getInstance().getViewSystem().showView(R.id.loaderview);
        // Unlike in loadFeed, the album callback is not stored in currentCallback, so a later load
        // does not cancel it and it does not cancel earlier ones.
        FeedLoadCallBack callback = new FeedLoadCallBack(activity, url, section, R.id.albumview, R.id.slider, 10003, 10006, recordHistory);
        SystemManager.getInstance().getFeedSystem().getFeedStore().getFeed(url, callback);
    }

    public final Feed loadFeedByUrl(String url) throws SQLException
    {
        Dao<Feed, String> feedDao = getFeedDao();
        QueryBuilder<Feed, String> builder = feedDao.queryBuilder();
        PreparedQuery<Feed> build = builder.where().eq("url", url).prepare();
        // queryForFirst returns null when no feed has that url, which getAndMerge treats as a feed
        // not yet stored.
        return feedDao.queryForFirst(build);
    }

    public final Entity loadEntryByUrl(String uri) throws SQLException
    {
        Dao<Entity, String> entriesDao = getFeedEntryDao();
        QueryBuilder<Entity, String> builder = entriesDao.queryBuilder();
        PreparedQuery<Entity> build = builder.where().eq("url", uri).prepare();
        return entriesDao.queryForFirst(build);
    }

    public final Dao<Feed, String> getFeedDao() throws SQLException
    {
        OrmLiteSqliteOpenHelper helper = SystemManager.getInstance().getORMSystem().getHelper();
        return helper.getDao(Feed.class);
    }

    public final Dao<Entity, String> getFeedEntryDao() throws SQLException
    {
        OrmLiteSqliteOpenHelper helper = SystemManager.getInstance().getORMSystem().getHelper();
        return helper.getDao(Entity.class);
    }


    public final List<Entity> loadByFeed(Feed feed) throws SQLException
    {
        OrmLiteSqliteOpenHelper helper = SystemManager.getInstance().getORMSystem().getHelper();
        Dao<Entity, String> entriesDao = helper.getDao(Entity.class);
        Dao<FeedEntity, Integer> feedEntriesDao = helper.getDao(FeedEntity.class);

        QueryBuilder<FeedEntity, Integer> feQB = feedEntriesDao.queryBuilder();
        feQB.selectColumns("entity_id");
        Where<FeedEntity, Integer> where = feQB.where();
        where.eq("feed_id", feed.getId());
        QueryBuilder<Entity, String> eQB = entriesDao.queryBuilder();
        Where<Entity, String> entityWhere = eQB.where();
        // Uses the feed's FeedEntity rows as a subquery of entity ids and drops soft-deleted
        // entries.
        entityWhere.in("url", feQB);
        entityWhere.and().ne("status", Entity.STATUS_DELETED);
        // Newest publication date comes first, and ties are broken by earliest creation time.
        eQB.orderBy("pubdate", false);
        eQB.orderBy("dateCreated", true);
        return entriesDao.query(eQB.prepare());
    }

    public final Map<String, Entity> loadAsMap(Feed feed) throws SQLException
    {
        Map<String, Entity> all = null;
        List<Entity> list = loadByFeed(feed);
        if(list != null)
        {
            // A TreeMap keyed by url iterates in url order rather than the date order of
            // loadByFeed; a repeated url keeps the last entry.
            all = new TreeMap<String, Entity>();
            for(Entity entity : list)
            {
                all.put(entity.getUrl(), entity);
            }
        }
        return all;
    }

    public final void updateFeedAsync(Context context, String url, ICallback<Feed> callback)
    {
        // The AsyncTask runs getAndMerge off the UI thread; see FeedUpdateTask.
        FeedUpdateTask task = new FeedUpdateTask(context, callback);
        task.execute(url);
    }

    public final FeedProviderResult updateFeed(Context context, String url, ICallback<Feed> callback)
    {
        // Synchronous variant that blocks the calling thread for the whole download and merge.
        return getAndMerge(context, url, callback);
    }

    public final void loadSections(BaseActivity activity, AdapterView.OnItemClickListener callback)
    {
        ListView list = (ListView) activity.findViewById(R.id.section_list);
        SectionAdapter adapter = new SectionAdapter(activity);
        list.setAdapter(adapter);
        list.setOnItemClickListener(callback);
    }

    private final FeedProviderResult getAndMerge(Context context, String url, ICallback<Feed> callback)
    {
        Feed stored = null;
        FeedProviderResult presult = null;
        try
        {
            // Loaded before the download so an existing Feed row is reused; null marks a feed not
            // yet stored.
            stored = loadFeedByUrl(url);

            SimpleUrlProvidable url_ref = new SimpleUrlProvidable(url);

            presult = SystemManager.getInstance().getFeedSystem().getProvider().getData(context, url_ref, callback);
            // Only the bits under Result.MASK are compared, so other bits in the result code do
            // not affect success.
            if((presult.getResult() & Result.MASK) == Result.SUCCESS)
            {
                if(callback != null)
                {
                    callback.onMessage("Saving...");
                }

                Feed fresh = presult.getData();
                if(fresh != null)
                {
                    if(stored == null)
                    {
                        // On a first download the fresh feed itself becomes the stored Feed row.
                        stored = fresh;
                        OrmLiteSqliteOpenHelper helper = SystemManager.getInstance().getORMSystem().getHelper();
                        Dao<Feed, String> feedDao = helper.getDao(Feed.class);
                        feedDao.create(stored);
                    }
                    List<Entity> entries = fresh.getEntries();
                    // Entries are merged against the stored feed, so their join rows point at the
                    // stored Feed's id.
                    FeedEntryMerger merger = new FeedEntryMerger(context, stored);
                    merger.merge(entries, callback);
                }

                if(stored != null)
                {
                    // Reloads entries from the database so the feed carries the merged,
                    // non-deleted list rather than the downloaded one, then records the update
                    // time.
                    stored.setEntries(loadByFeed(stored));
                    stored.setLastUpdated(new Date());
                    getFeedDao().update(stored);
                }

                if(callback != null)
                {
                    // onCompleteImmediate runs on the thread doing the merge; FeedUpdateTask later
                    // calls onCompleteUI on the UI thread.
                    callback.onCompleteImmediate(stored, presult.getResult());
                }
            }
            else
            {
                if(callback != null)
                {
                    callback.onError(new Exception("Feed download failed with result [" + Result.decode(presult.getResult()) + "]"), presult.getResult());
                }
            }
        }
        catch(SQLException e)
        {
            // An SQL failure reports RESULT_FAIL_INTERNAL_ERROR to the callback, but the returned
            // result keeps whatever code the provider gave if it got that far.
            ErrorHandler.handleException(e);
            if(callback != null)
            {
                callback.onError(e, Result.RESULT_FAIL_INTERNAL_ERROR);
            }
        }

        // A returned result carries the stored feed as its data, which may be null. If presult was
        // never assigned, a new result reporting RESULT_FAIL_NOT_FOUND is returned instead.
        if(presult != null)
        {
            presult.setData(stored);//hand the stored feed back as the data object since the stored feed will have the entry merge
        }
        else
        {
            presult = new FeedProviderResult();
            presult.setResult(Result.RESULT_FAIL_NOT_FOUND);
        }

        return presult;
    }

    /**
     * Runs getAndMerge on a background thread and delivers its result to the callback on the UI
     * thread.
     */
    private final class FeedUpdateTask extends AsyncTask<String, Void, Feed>
    {
        private ICallback<Feed> callback;
        private Context context;
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask orders these two steps so
         * the UI side sees the value.
         */
        private FeedProviderResult presult;

        public FeedUpdateTask(Context context, ICallback<Feed> callback)
        {
            this.callback = callback;
            this.context = context;
        }

        @Override
        protected Feed doInBackground(String... params)
        {
            // params[0] is the feed url passed to execute.
            presult = getAndMerge(context, params[0], callback);
            return presult.getData();
        }

        @Override
        protected void onPostExecute(Feed stored)
        {
            if(callback != null)
            {
                callback.onCompleteUI(stored, presult.getResult());
            }
        }
    }
}
