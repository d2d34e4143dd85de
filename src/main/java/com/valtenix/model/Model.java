/*
 * Contract for persisted models: save, update, delete and table metadata.
 */
package com.valtenix.model;

public interface Model<T> {

	void save();

    void update();

    void delete();

    String getCreateTableSql();

    String getTableName();
}
