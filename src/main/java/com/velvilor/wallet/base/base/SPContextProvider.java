/*
 * Gives global access to the Application without passing it in by hand. The nested ContentProvider
 * stores its context in a static field when Android creates it. getInstance then lazily wraps that
 * context in a singleton. The provider returns null or 0 for every data operation and exists only
 * for its onCreate hook. getInstance must not run before that onCreate, or it throws.
 */
package com.velvilor.wallet.base.base;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * 自动初始化全局ApplicationContext的类
 * <ul>
 * <li>所有结合Application工作的组件，都应该尽量用{@link SPContextProvider}来获取Application</li>
 * <li>优点：不用手动传入Application进行初始化</li>
 * </ul>
 */
public class SPContextProvider {

    @SuppressLint("StaticFieldLeak")
    private static volatile SPContextProvider instance;
    private Context mContext;

    private SPContextProvider(Context context) {
        this.mContext = context;
    }

    public static SPContextProvider getInstance() {
        if (null == instance) {
            synchronized (SPContextProvider.class) {
                if (null == instance) {
                    // Calling this before the provider's onCreate throws IllegalStateException.
                    // The instance stays null, so a later call after the provider has started
                    // succeeds.
                    if (null == ApplicationContextProvider.mContext) {
                        throw new IllegalStateException("context == null");
                    }
                    instance = new SPContextProvider(ApplicationContextProvider.mContext);
                }
            }
        }
        return instance;
    }

    public Application getApplication() {
        // The cast relies on the application context of an app being the Application object
        // itself.
        return (Application) this.mContext.getApplicationContext();
    }

    /**
     * 用来方便获取全局Application的ContentProvider
     */
    public static class ApplicationContextProvider extends ContentProvider {
        @SuppressLint("StaticFieldLeak")
        static Context mContext;

        @Override
        public boolean onCreate() {
            // This static field is the only link getInstance uses to obtain a context.
            mContext = getContext();
            return false;
        }

        @Nullable
        @Override
        public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
            return null;
        }

        @Nullable
        @Override
        public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
            return null;
        }

        @Override
        public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
            return 0;
        }

        @Override
        public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
            return 0;
        }

        @Nullable
        @Override
        public String getType(@NonNull Uri uri) {
            return null;
        }
    }
}
