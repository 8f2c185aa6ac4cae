/*
 * Picks a storage manager by platform level on creation, using the API 8 version on Froyo or later
 * and the older one below it, and drops it on destroy.
 */
package com.cyvotia.app708848.systems;

import android.content.Context;
import android.os.Build;

import com.cyvotia.app708848.storage.ExternalStorageManager;
import com.cyvotia.app708848.storage.ExternalStorageManagerAPI8;
import com.cyvotia.app708848.storage.IStorageManager;

public class StorageSystem extends BaseSystem {

    private IStorageManager manager;

    @Override
    protected boolean doOnCreate(Context context) throws Exception {

        // An existing manager is kept on repeated creation; because destroy sets it to null, a
        // creation after destroy builds a fresh one.
        if (manager == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                manager = new ExternalStorageManagerAPI8();
            } else {
                manager = new ExternalStorageManager();
            }
        }

        return true;

    }

    @Override
    protected void doOnDestroy(Context context) throws Exception {
        manager = null;
    }

    public IStorageManager getManager() {
        return manager;
    }
    
}
