/*
 * Base for models that hands every subclass the one shared JDBCTemplate, fetched once when this
 * class loads.
 */
package com.valtenix.model;

import com.valtenix.db.JDBCTemplate;

public abstract class AbstractModel<T> implements Model<T> {

    private static JDBCTemplate template = JDBCTemplate.getInstance();

    public static JDBCTemplate getJDBCTemplate() {
        return template;
    }
}
