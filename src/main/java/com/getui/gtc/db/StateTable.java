/*
 * Declares a table for the AbstractTable base by supplying only its name and its creation SQL
 * statement.
 */
package com.getui.gtc.db;

import apkmanager.stringen.v1.H1eac45a2;

import com.getui.gtc.base.db.AbstractTable;

public class StateTable extends AbstractTable {

    @Override
    public String createSql() {
        return H1eac45a2._se_v1("").intern();
    }

    @Override
    public String getTableName() {
        return H1eac45a2._se_v1("").intern();
    }
}
