/*
 * Builds a network request whose response can be cached and reloaded. The cache file name is the
 * operation path, plus an MD5 of selected parameter values when getCacheParamsKey lists any.
 * buildNetCall, buildCacheCall and isCacheFileExisting each recompute that name, so they agree
 * only if the request's fields and extra params are unchanged between the calls. getParams strips
 * this class's own fields from the parameters that are sent.
 */
package com.velvilor.wallet.base.net.cache;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.velvilor.wallet.base.appertizers.SPAssert;
import com.velvilor.wallet.base.appertizers.SPLog;
import com.velvilor.wallet.base.net.SPBaseNetRequest;
import com.velvilor.wallet.base.net.SPINetCall;
import com.velvilor.wallet.base.util.SPCollectionUtil;
import com.velvilor.wallet.base.util.SPCryptoUtil;
import com.velvilor.wallet.base.util.SPFileUtil;
import com.velvilor.wallet.base.util.SPReflectUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cacheable request for Net.
 */
public abstract class SPBaseCacheableNetRequest extends SPBaseNetRequest implements SPICacheLoader {

    /**
     * Defaults to true; buildNetCall passes it to the builder, and buildCacheCall asserts it is
     * still true.
     */
    private boolean mShouldCacheResp = true;

    /**
     * When non-empty, this replaces the derived name entirely, so the operation part and the
     * parameter hash are both skipped.
     */
    private String mCustomCacheFilename;

    /**
     * @return CacheFilename of THIS request, can not guarantee unique.
     */
    @Override
    public String getCacheFilename() {
        // Custom cache file name should take priority.
        if (!TextUtils.isEmpty(mCustomCacheFilename)) {
            return mCustomCacheFilename;
        }

        // Slashes become underscores so the operation does not create subdirectories; for example
        // "user/info" gives "user_info" before any extension is stripped.
        String filename = SPFileUtil.getFilenameWithoutExtByPath(getOperation().replace("/", "_"));

        // Check cache params key, may be null.
        List<String> cacheParamsKey = getCacheParamsKey();
        String cacheParamString = null;
        if (cacheParamsKey != null && !cacheParamsKey.isEmpty()) {
            Map<String, Object> allValueFields = new HashMap<>();
            // Non-null field values of this request are checked first; mExtraParams is only
            // consulted for keys that no non-null field supplies.
            Map<String, Object> allNonNullValueFieldsMap = SPReflectUtil.getAllNonNullValueFieldsMap(this, false);

            for (String key : cacheParamsKey) {
                Object value;
                if (allNonNullValueFieldsMap.containsKey(key)) {
                    value = allNonNullValueFieldsMap.get(key);
                } else {
                    value = mExtraParams.get(key);
                }

                // A missing value becomes "" so every listed key still appears in the joined
                // string; for example, keys [id, page] with only id=7 give "id=7&page=".
                if (value == null) {
                    value = "";
                }
                allValueFields.put(key, value);
            }

            // Sorting by key makes the string independent of the list order and of HashMap
            // iteration order.
            cacheParamString = SPCollectionUtil.joinSortedKeyValue(allValueFields, "=", "&");
        }

        // The string is empty only when no keys are listed; the name is then just the operation
        // part.
        if (TextUtils.isEmpty(cacheParamString)) {
            filename = String.format("%s", filename);
        } else {
            // For example, "user_info-" followed by the MD5 of "id=7&page=", so different
            // parameter values get separate files while the name length stays bounded.
            filename = String.format("%s-%s", filename, SPCryptoUtil.md5(cacheParamString));
        }
        SPLog.i("NET", String.format("Cache file identity(Params joint:%s):%s", cacheParamString, filename));

        return filename;
    }

    @Override
    public void setCustomCacheFilename(@NonNull String customCacheFilename) {
        mCustomCacheFilename = customCacheFilename;
    }

    /**
     * @param shouldCacheResp setter(default enabled).
     */
    @Override
    public void setShouldCacheResp(boolean shouldCacheResp) {
        mShouldCacheResp = shouldCacheResp;
    }

    /**
     * @return shouldCacheResp getter.
     */
    @Override
    public boolean shouldCacheResp() {
        return mShouldCacheResp;
    }

    @Override
    public SPINetCall buildNetCall() {
        return generateBuilder()
                .shouldCache(mShouldCacheResp)
                .cacheIdentity(getCacheFilename())
                .build();
    }

    @Override
    public SPICacheCall buildCacheCall() {
        // The network call takes its shouldCache flag from the same field, so with caching off no
        // file would have been written under this name.
        SPAssert.assertTrue("You should set 'shouldCacheResp' to true!", mShouldCacheResp);
        return new SPCacheCallImpl(SPCacheHelper.getCacheFilePath(getCacheFilename()), getTag());
    }

    @Override
    public boolean isCacheFileExisting() {
        return SPFileUtil.exists(SPCacheHelper.getCacheFilePath(getCacheFilename()));
    }

    @Override
    public Map<String, Object> getParams() {
        Map<String, Object> params = super.getParams();

        // Don't forget to REMOVE all inheritedFields
        List<String> inheritedFields = SPReflectUtil.getDeclaredFields(SPBaseCacheableNetRequest.class, false);
        // Removes every entry whose name matches a field declared in this class, so cache settings
        // are not sent as request parameters.
        for (String field : inheritedFields) {
            params.remove(field);
        }

        return params;
    }

    /**
     * <p>保存被缓存文件名称的Params部分的key-set，当需要为不同的请求参数缓存不同的结果时使用本方法。</p>
     * <p>注意：如果需要构成缓存文件名称的某个参数存储在JsonObject中，而不是在Request的字段中(实现类似)，
     * 请使用{@link #setExtraParams(Map)}来保存key-value!!!</p>
     *
     * @return <br/>
     * - Null for cacheFileId as url path(eg: {appId}/net/{operation}).<br/>
     * - {@link List Non-Null} for cacheFileId with md5-128(params.toString()-key-set).
     * @apiNote 对于构成请求的某个参数提前以JsonObject的形式存储在请求中的情况(即某个被序列化后存储为字符串、对象或Map的字段)，
     * 如果此种情况下希望能够通过本接口返回该字段序列化的结果，那么应该使用{@link #setExtraParams(Map)}键值对的形式保存$
     * 该字段。
     */
    public abstract List<String> getCacheParamsKey();


}
