/*
 * Sets up the app's OrmLite database helper from config values and starts a background purge of
 * feed entities. Creation reads the database version and name, then installs a factory into a
 * shared singleton manager that builds the app's helper from them. It then fetches the helper from
 * that manager. Destroy cancels the purge, releases the helper and clears the DAO cache. Test mode
 * is read only during creation, so it must be set before then.
 */
package com.cyvotia.app708848.systems;

import android.content.Context;

import com.cyvotia.app708848.SystemManager;
import com.cyvotia.app708848.error.ErrorHandler;
import com.cyvotia.app708848.feed.FeedEntityPurgerTask;
import com.cyvotia.app708848.orm.CyvoTiaOrmLiteSqliteOpenHelper;
import com.cyvotia.app708848.orm.SingletonOpenHelperManager;
import com.cyvotia.app708848.util.Base64;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.DaoManager;

public class ORMSystem extends BaseSystem {

    private String dbName;
    private int dbVersion;
    private OrmLiteSqliteOpenHelper helper;
    private FeedEntityPurgerTask purger = null;
    private boolean testMode = false;
    
    @Override
    public boolean isAutoInit() {
        return false;
    }

    @Override
    protected boolean doOnCreate(Context context) throws Exception {

        dbVersion = SystemManager.getInstance().getConfigSystem().getSysConfig().getIntProperty("db.version", 1);
        
        if(testMode) {
            // In test mode the name is the Base64 of a random number's text, so each creation gets
            // a different database name.
            dbName = Base64.encodeBytes(String.valueOf(Math.random()).getBytes());
        } else {
            dbName = SystemManager.getInstance().getConfigSystem().getSysConfig()
                    .getStringProperty("db.name", "cyvotia.db");
        }
        
        OpenHelperManager.SqliteOpenHelperFactory factory = new OpenHelperManager.SqliteOpenHelperFactory() {
            @Override
            public OrmLiteSqliteOpenHelper getHelper(Context context) {
                // The anonymous factory reads dbName and dbVersion from the enclosing object when
                // it is called, not when it is built.
                return new CyvoTiaOrmLiteSqliteOpenHelper(context, dbName, null, dbVersion);
            }
        };

        SingletonOpenHelperManager.getInstance().setFactory(factory);
        helper = SingletonOpenHelperManager.getInstance().getHelper(context);

        if (helper != null && !testMode) {
            
            // Cancels any purge left from an earlier creation before the reference is replaced by
            // a new task.
            if (purger != null) {
                purger.cancel(true);
            }           
            
            purger = new FeedEntityPurgerTask();
            purger.execute(new Context[] { context });
        }
        
        return helper == null ? false : true;
    }

    @Override
    protected void doOnDestroy(Context context) throws Exception {
        try {
            if (purger != null) {
                purger.cancel(true);
                purger = null;
            }
            
            SingletonOpenHelperManager.getInstance().release();
        } catch (Exception e) {
            ErrorHandler.handleException(e);
        } finally {
            // Runs in finally, so the DAO cache is cleared even when cancelling or releasing
            // throws.
            DaoManager.clearCache();
        }
        super.doOnDestroy(context);
    }

    public final String getDbName() {
        return dbName;
    }

    public final int getDbVersion() {
        return dbVersion;
    }

    public final OrmLiteSqliteOpenHelper getHelper() {
        return helper;
    }

    public final boolean isTestMode() {
        return testMode;
    }

    public final void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }    
    
}
