/*
 * Writes a feed's downloaded entries into the database through ORMLite, acting as the EntityMerger
 * for Entity rows keyed by their url string. The identifier queries report which urls are already
 * stored: either all urls linked to the bound feed, or those among a given batch. The update,
 * create and delete methods apply changes in batches, each batch inside one transaction. New
 * entries get both an Entity row and a FeedEntity join row tying them to the feed passed to the
 * constructor, while deletion only marks rows with the deleted status. SQL errors go to
 * ErrorHandler and are not rethrown, so callers see null sets or zero counts instead.
 */
package com.cyvotia.app708848.feed;

import android.content.Context;

import com.cyvotia.app708848.error.ErrorHandler;
import com.cyvotia.app708848.feed.components.Entity;
import com.cyvotia.app708848.feed.components.Feed;
import com.cyvotia.app708848.feed.components.FeedEntity;
import com.cyvotia.app708848.orm.EntityMerger;
import com.cyvotia.app708848.orm.SingletonOpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;

public class FeedEntryMerger extends EntityMerger<Entity, String>
{
    private OrmLiteSqliteOpenHelper helper;
    private Dao<Entity, String> entityDao;
    private Dao<FeedEntity, String> feedEntityDao;
    private static final String[] EMPTY_ARGS = new String[] {};

    private TransactionManager tx;

    /**
     * The feed that every created entry is joined to, and whose linked urls getAllIdentifiers
     * returns; it stays fixed for the life of this merger.
     */
    private Feed feed;

    public FeedEntryMerger(Context context, Feed feed) throws SQLException
    {
        super();
        helper = SingletonOpenHelperManager.getInstance().getHelper(context);
        entityDao = helper.getDao(Entity.class);
        feedEntityDao = helper.getDao(FeedEntity.class);
        this.feed = feed;
        // One TransactionManager over the helper's connection source serves all three batch
        // methods.
        tx = new TransactionManager(helper.getConnectionSource());
    }

    public Collection<String> getAllIdentifiers()
    {
        GenericRawResults<String[]> result = null;
        Set<String> set = null;
        try
        {
            // Follows the FeedEntity join rows from the feed's id to their Entity rows, so only
            // entries linked to this feed come back, whatever their status.
            String query = "SELECT E.url FROM Entity E INNER JOIN FeedEntity FE " +
                "ON FE.entity_id = E.url INNER JOIN Feed F ON F.id = FE.feed_id " +
                "WHERE F.id=?";
            result = entityDao.queryRaw(query, String.valueOf(feed.getId()));
            // A TreeSet drops duplicate urls and keeps them sorted; the set stays null if the
            // query throws.
            set = new TreeSet<String>();
            List<String[]> results = result.getResults();
            for(String[] row : results)
            {
                set.add(row[0]);
            }
        }
        catch(SQLException e)
        {
            ErrorHandler.handleException(e);
        }
        finally
        {
            // The raw results hold an open database cursor, so they are closed even when reading
            // them failed.
            if(result != null)
            {
                try
                {
                    result.close();
                }
                catch(SQLException e)
                {
                    ErrorHandler.handleException(e);
                }
            }
        }
        // Null on an SQL failure, and an empty set when the feed has no linked entries.
        return set;
    }

    public Collection<String> getMatchingIdentifiers(Collection<Entity> items)
    {
        GenericRawResults<String[]> result = null;
        Set<String> set = null;
        // Null or empty input returns null without querying, which also keeps the IN list from
        // ever being empty.
        if(items != null && items.size() > 0)
        {
            try
            {
                StringBuilder query = new StringBuilder();
                List<String> args = new ArrayList<String>();
                query.append("SELECT E.url FROM Entity E WHERE E.url IN (");
                // Builds one placeholder per entry with commas between them: three entries give IN
                // (?,?,?) and three url arguments, so urls are bound as parameters rather than
                // spliced into the SQL.
                int size = 0;
                for(Entity entry : items)
                {
                    if(size > 0)
                        query.append(",");
                    query.append("?");
                    args.add(String.valueOf(entry.getUrl()));
                    size++;
                }
                query.append(")");
                // EMPTY_ARGS only supplies the array type, and toArray allocates an array of the
                // right size. Only urls already present in the Entity table come back, whichever
                // feed they belong to.
                result = entityDao.queryRaw(query.toString(), args.toArray(EMPTY_ARGS));
                set = new TreeSet<String>();
                List<String[]> results = result.getResults();
                for(String[] row : results)
                {
                    set.add(row[0]);
                }
            }
            catch(SQLException e)
            {
                ErrorHandler.handleException(e);
            }
            finally
            {
                if(result != null)
                {
                    try
                    {
                        result.close();
                    }
                    catch(SQLException e)
                    {
                        ErrorHandler.handleException(e);
                    }
                }
            }
        }

        return set;
    }

    public int update(final Collection<Entity> entries)
    {
        int total = 0;
        if(entries != null)
        {
            try
            {
                // All updates run in one transaction; an exception inside rolls them all back and
                // lands in the catch below, leaving total at 0.
                total = tx.callInTransaction(new Callable<Integer>()
                {
                    @Override
                    public Integer call() throws Exception
                    {
                        int success = 0;
                        boolean result = false;
                        Calendar now = Calendar.getInstance();
                        for(Entity entry : entries)
                        {
                            // Each entry is stamped one second later than the previous one, so
                            // three entries starting at 12:00:00 get 12:00:01, 12:00:02 and
                            // 12:00:03 and keep distinct, ordered modification times.
                            now.add(Calendar.SECOND, 1);//fudge
                            entry.setDateModified(now.getTime());

                            // An entry counts as a success only if exactly one row changed; an
                            // entry whose url is not stored updates nothing and is simply not
                            // counted.
                            result = entityDao.update(entry) == 1;
                            if(result)
                            {
                                success++;
                            }
                        }
                        return success;
                    }
                });
            }
            catch(SQLException e)
            {
                ErrorHandler.handleException(e);
            }
        }
        return total;
    }


    public int create(final Collection<Entity> entries)
    {
        int total = 0;
        if(entries != null)
        {
            try
            {
                total = tx.callInTransaction(new Callable<Integer>()
                {
                    @Override
                    public Integer call() throws Exception
                    {
                        int success = 0;
                        boolean result = false;
                        Calendar now = Calendar.getInstance();
                        for(Entity entry : entries)
                        {
                            // Same one-second spacing as in update, applied here to the creation
                            // time.
                            now.add(Calendar.SECOND, 1);//fudge
                            entry.setDateCreated(now.getTime());

                            result = entityDao.create(entry) == 1;
                            FeedEntity entity = new FeedEntity();
                            entity.setFeed(feed);
                            entity.setEntity(entry);

                            // The join row is created even if the Entity insert returned another
                            // count, and the entry counts only when both inserts reported exactly
                            // one row.
                            result &= feedEntityDao.create(entity) == 1;
                            if(result)
                            {
                                success++;
                            }
                        }
                        return success;
                    }
                });
            }
            catch(SQLException e)
            {
                ErrorHandler.handleException(e);
            }
        }
        return total;
    }

    public int delete(final Collection<String> entries)
    {
        int total = 0;
        if(entries != null)
        {
            try
            {
                total = tx.callInTransaction(new Callable<Integer>()
                {
                    @Override
                    public Integer call() throws Exception
                    {
                        int success = 0;
                        // Unknown urls and failed updates are skipped rather than stopping the
                        // batch; the return value counts only entries actually marked.
                        for(String url : entries)
                        {
                            boolean result = false;
                            Entity entry = entityDao.queryForId(url);
                            if(entry != null)
                            {
                                // A soft delete: the row stays in the table with the deleted
                                // status until FeedEntryPurger removes it.
                                entry.setStatus(Entity.STATUS_DELETED);
                                entry.setDateModified(new Date());
                                result = entityDao.update(entry) == 1;
                            }

                            if(result)
                            {
                                success++;
                            }
                        }
                        return success;
                    }
                });
            }
            catch(SQLException e)
            {
                ErrorHandler.handleException(e);
            }
        }
        return total;
    }

    @Override
    public boolean delete(String url) {
        try {
            Entity entry = entityDao.queryForId(url);
            if(entry != null)
            {
                entry.setStatus(Entity.STATUS_DELETED);
                entry.setDateModified(new Date());
                if(entityDao.update(entry) == 1) {
                    return true;
                }
                else
                    return false;
            }
        } catch (SQLException e) {
            ErrorHandler.handleException(e);
        }
        return false;
    }


}
