/*
 * Creates and upgrades the SQLite database by running the db_create.xml and db_update.xml scripts
 * through SqlLiteRunner. onCreate runs the creation script and then calls onUpgrade from 0 to 1,
 * so a new database always gets the update script too. Script failures go to ErrorHandler and are
 * not rethrown, so opening the database carries on even when a script fails.
 */
package com.cyvotia.app708848.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app708848.error.DBException;
import com.cyvotia.app708848.error.ErrorHandler;
import com.cyvotia.app708848.sql.SqlLiteRunner;
import com.cyvotia.app708848.systems.LogSystem;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

public class CyvoTiaOrmLiteSqliteOpenHelper extends OrmLiteSqliteOpenHelper {
	private Context context;
	private String databaseName;
	
	private static final String SCRIPT_CREATE_NAME = "db_create.xml";
	private static final String SCRIPT_UPDATE_NAME = "db_update.xml";


	public CyvoTiaOrmLiteSqliteOpenHelper(Context context, String databaseName,
			SQLiteDatabase.CursorFactory factory, int databaseVersion) {
		super(context, databaseName, factory, databaseVersion);
		this.context = context;
		this.databaseName = databaseName;
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		LogSystem.getLogger().info("CyvoTiaOrmLiteSqliteOpenHelper creating DB " + databaseName);
		
		SqlLiteRunner runner = new SqlLiteRunner(db, SCRIPT_CREATE_NAME);
		try {
			runner.execute(context);
		} catch (DBException e) {
			ErrorHandler.handleException(e);
		}
		
		// Passing 0 and 1 makes newVersion exceed oldVersion, so the update script runs whatever
		// version the constructor received.
		onUpgrade(db,connectionSource,0,1);
	}


	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		LogSystem.getLogger().info("CyvoTiaOrmLiteSqliteOpenHelper onUpgrade");
		
		// One update script covers every rise in version: it runs once for 2 to 5 as for 1 to 2,
		// and not at all when the versions are equal.
		if (newVersion > oldVersion) {
			SqlLiteRunner runner = new SqlLiteRunner(db, SCRIPT_UPDATE_NAME);
			try {
				runner.execute(context);
			} catch (DBException e) {
				ErrorHandler.handleException(e);
			}
		}
		
	}

}
