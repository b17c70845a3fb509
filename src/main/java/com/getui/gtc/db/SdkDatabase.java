/*
 * Declares the database for the AbstractDb base by supplying its name and the fixed schema version
 * 1.
 */
package com.getui.gtc.db;

import apkmanager.stringen.v1.H1eac45a2;

import com.getui.gtc.base.db.AbstractDb;

public class SdkDatabase extends AbstractDb {

    @Override
    public String getDbName() {
        return H1eac45a2._se_v1("").intern();
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
