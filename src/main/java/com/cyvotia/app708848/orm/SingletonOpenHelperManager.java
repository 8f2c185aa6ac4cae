/*
 * Keeps one shared OrmLite open helper per process, built lazily from a factory under
 * double-checked locking. release closes it and clears the field, so the next getHelper builds a
 * new one.
 */
package com.cyvotia.app708848.orm;

import android.content.Context;

import com.j256.ormlite.android.apptools.ClassNameProvidedOpenHelperFactory;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

public class SingletonOpenHelperManager {

	private static final SingletonOpenHelperManager instance = new SingletonOpenHelperManager();
	
	private OpenHelperManager.SqliteOpenHelperFactory factory;
	
	/**
	 * volatile lets the unlocked first check see a fully built helper.
	 */
	private volatile OrmLiteSqliteOpenHelper helper = null;
	
	private SingletonOpenHelperManager() {
	}
	
	public static final SingletonOpenHelperManager getInstance() {
		return instance;
	}
	
	public final OpenHelperManager.SqliteOpenHelperFactory getFactory() {
		return factory;
	}

	public final void setFactory(OpenHelperManager.SqliteOpenHelperFactory factory) {
		this.factory = factory;
	}
	
	public OrmLiteSqliteOpenHelper getHelper(final Context applicationContext) {
		if (helper == null) {
			synchronized (this) {
				if (helper == null) {
					// Without a set factory, ClassNameProvidedOpenHelperFactory is used;
					// setFactory must run before the first getHelper to change which helper is
					// built.
					if (factory == null) {
						setFactory(new ClassNameProvidedOpenHelperFactory());
					}
					helper = factory.getHelper(applicationContext);
				}
			}
		} 
		return helper;
	}
	
	public void release() {
		synchronized (this) {
			if (helper != null) {
				try {
					helper.close();
				} catch (NullPointerException npe) {
				}
				helper = null;
			}
		}
	}
}
