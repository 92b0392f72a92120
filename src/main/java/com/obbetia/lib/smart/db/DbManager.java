/*
 * Static helpers that pass entity reads and writes to the database handle from
 * MyApplication.getDbUtils(), fetching it anew on every call. Each helper catches DbException and
 * only prints its stack trace, so a failure never reaches the caller. After a failure the two
 * finders return null and the two writers return as if they had succeeded.
 */
package com.obbetia.lib.smart.db;

import com.lidroid.xutils.exception.DbException;
import com.obbetia.lib.smart.base.MyApplication;

import java.util.List;

/**
 *  数据存储工具类
 */
public class DbManager {

    public static <T> List<T> findAll(Class<T> entityType) {
        List<T> entityList = null;
        try {
            entityList = MyApplication.getDbUtils().findAll(entityType);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return entityList;
    }

    public static <T> T findById(Class<T> entityType,Object id){
        T object=null;
        try {
            object = MyApplication.getDbUtils().findById(entityType,id);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return object;
    }

    public static void delete(Object entity){
        try {
            MyApplication.getDbUtils().delete(entity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static void saveOrUpdate(Object entity){
        try {
            MyApplication.getDbUtils().saveOrUpdate(entity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
