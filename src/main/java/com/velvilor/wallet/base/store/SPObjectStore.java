/*
 * Process-wide registry that holds object references under ids so they can be handed around by id
 * and looked up later. String ids and int ids live in two separate collections, so the same value
 * used as a String and as an int refers to different entries. Each collection is locked on its
 * own, and an entry stays referenced until it is removed.
 */
package com.velvilor.wallet.base.store;

import android.util.SparseArray;

import com.velvilor.wallet.base.appertizers.SPAssert;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class SPObjectStore {

    private SPObjectStore() {
    }

    /**
     * Static, so entries live as long as the class is loaded, shared by every caller.
     */
    private static Map<String, Object> mObjects = new HashMap<>();
    private static SparseArray<Object> mSparseArray = new SparseArray<Object>();

    public static String add(Object object) {
        // A random UUID makes a fresh id for each call; the caller must keep it to get or remove
        // the object later.
        String id = UUID.randomUUID().toString();

        synchronized (mObjects) {
            mObjects.put(id, object);
        }

        return id;
    }

    /**
     * Overwrites any object already stored under the same id.
     */
    public static void add(String id, Object object) {
        synchronized (mObjects) {
            mObjects.put(id, object);
        }
    }

    public static void add(int id, Object object) {
        synchronized (mSparseArray) {
            mSparseArray.put(id, object);
        }
    }

    public static Object get(int id) {
        synchronized (mSparseArray) {
            return mSparseArray.get(id);
        }
    }

    public static Object get(String id) {
        SPAssert.assertNotNull(id);

        synchronized (mObjects) {
            return mObjects.get(id);
        }
    }

    public static Object remove(String id) {
        SPAssert.assertNotNull(id);

        synchronized (mObjects) {
            return mObjects.remove(id);
        }
    }

    /**
     * 同add配套使用
     */
    public static void remove(int id) {
        synchronized (mSparseArray) {
            mSparseArray.remove(id);
        }
    }
}
