/*
 * Permanently removes entries already marked deleted, while keeping a limited number of them. It
 * reads the urls of deleted Entity rows with a raw SQLite cursor, skips past the first maxNumber
 * in query order and collects the rest. The cursor is closed before any writes. All collected urls
 * are then deleted inside one transaction, join rows first, and the return value counts the Entity
 * rows removed.
 */
package com.cyvotia.app708848.feed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app708848.feed.components.Entity;
import com.cyvotia.app708848.feed.components.FeedEntity;
import com.cyvotia.app708848.orm.SingletonOpenHelperManager;
import com.cyvotia.app708848.systems.LogSystem;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

public final class FeedEntryPurger
{
    private OrmLiteSqliteOpenHelper helper;
    private Dao<Entity, String> entityDao;
    private Dao<FeedEntity, String> feedEntityDao;

    private TransactionManager tx;

    public FeedEntryPurger(Context context) throws SQLException
    {
        super();
        helper = SingletonOpenHelperManager.getInstance().getHelper(context);
        entityDao = helper.getDao(Entity.class);
        feedEntityDao = helper.getDao(FeedEntity.class);
        tx = new TransactionManager(helper.getConnectionSource());
    }

    /**
     * Returns 0 when there are at most maxNumber deleted entries; SQL errors propagate to the
     * caller instead of being handled here.
     */
    public final int purge(int maxNumber) throws SQLException
    {
        int total = 0;
        Cursor cursor = null;
        boolean close = false;
        try
        {
            Set<String> entries = null;
            String query = "SELECT E.url FROM Entity E where E.status=?";
            SQLiteDatabase db = helper.getReadableDatabase();
            cursor = db.rawQuery(query, new String[] { String.valueOf(Entity.STATUS_DELETED) });

            // With fewer than maxNumber deleted rows, nothing is collected and nothing is purged.
            if(cursor.getCount() >= maxNumber)
            {
                int i = 0;
                // Steps up to maxNumber+1 times, leaving the cursor on the row at index maxNumber.
                // For maxNumber 2 and five deleted rows it stops on the third row, so rows three
                // to five are purged and the first two are kept. With exactly two rows the third
                // moveToNext fails, the cursor ends after the last row and nothing is collected.
                while(i <= maxNumber)
                {
                    boolean more = cursor.moveToNext();
                    if(!more)
                    {
                        break;
                    }
                    i++;
                }
                if(!cursor.isAfterLast())
                {
                    entries = new HashSet<String>();

                    // The do-while adds the row the cursor already sits on before moving to the
                    // next one.
                    do
                    {
                        entries.add(cursor.getString(0));
                    }
                    while(cursor.moveToNext());
                }
            }

            // Setting close records that the cursor was closed here, so the finally block does not
            // close it a second time.
            cursor.close();
            close = true;
            cursor = null;

            if(entries != null && entries.size() > 0)
            {
                final Set<String> fentries = entries;
                total = tx.callInTransaction(new Callable<Integer>()
                {
                    @Override
                    public Integer call() throws Exception
                    {
                        int success = 0;
                        for(String url : fentries)
                        {
                            LogSystem.getLogger().info("FeedEntryPurger purging entry " + url);

                            // remove the feed join rows first, then the entry itself
                            DeleteBuilder<FeedEntity, String> deleteBuilder = feedEntityDao.deleteBuilder();
                            // Deleting by entity_id removes this entry's links from every feed,
                            // not from just one.
                            PreparedDelete<FeedEntity> delete = (PreparedDelete<FeedEntity>) deleteBuilder.where().eq("entity_id", url).prepare();
                            feedEntityDao.delete(delete);

                            DeleteBuilder<Entity, String> deleteBuilderE = entityDao.deleteBuilder();
                            PreparedDelete<Entity> prepareE = (PreparedDelete<Entity>) deleteBuilderE.where().eq("url", url).prepare();
                            // Only Entity deletions are added to success; the join rows removed
                            // above are not counted.
                            success += entityDao.delete(prepareE);
                        }
                        return success;
                    }
                });
            }
        }
        finally
        {
            // An open cursor is left here only when an exception skipped the early close.
            if (!close)
                if ((cursor != null) && !cursor.isClosed())
                    cursor.close();
        }
        return total;
    }
}
