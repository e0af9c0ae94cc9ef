/*
 * Reads a cached response file on a background executor and parses it through the callback. It
 * then delivers either onCache or onFail on the main thread, together with the request tag. Each
 * instance is meant to run one load task; cancel suppresses delivery because onPostExecute checks
 * isCancelled. loadSync does not load anything and returns null.
 */
package com.velvilor.wallet.base.net.cache;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.velvilor.wallet.base.appertizers.SPAssert;
import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.appertizers.SPLog;
import com.velvilor.wallet.base.base.SPThreadPoolManager;
import com.velvilor.wallet.base.net.SPINetResponse;
import com.velvilor.wallet.base.util.SPFileUtil;

public final class SPCacheCallImpl<T> implements SPICacheCall {

    private String mCacheFilePath;
    private Object mTag;

    private SPCacheLoadTask mTask;

    public SPCacheCallImpl(String cacheFilePath, Object tag) {
        mCacheFilePath = cacheFilePath;
        mTag = tag;
    }

    @Override
    public Object loadSync() {
        return null;
    }

    @Override
    public void loadAsync(SPGenericCacheCallback callback) {
        // The assertion flags a second call; the check below still cancels an earlier task that is
        // not yet cancelled before replacing it.
        SPAssert.assertTrue("Async Task should only be executed once!", mTask == null);

        // Just double check
        if (mTask != null && !mTask.isCancelled()) {
            mTask.cancel(true);
            mTask = null;
        }

        mTask = new SPCacheLoadTask(callback, mCacheFilePath, mTag);
        // Runs on the shared pool's inner executor instead of AsyncTask's default serial executor.
        mTask.executeOnExecutor(SPThreadPoolManager.getInstance().getInnerExecutor());
    }

    @Override
    public void cancel() {
        if (mTask != null) {
            mTask.cancel(true);
        }
    }

    static class SPCacheLoadTask extends AsyncTask<Void, Void, Object> {

        private SPGenericCacheCallback mCallback;
        private String mFilePath;
        private Object mTag;

        /**
         * Written on the worker thread in doInBackground and read in onPostExecute, which
         * AsyncTask runs after it.
         */
        private String mErrorMsg;

        public SPCacheLoadTask(SPGenericCacheCallback callback, String filePath, Object tag) {
            mCallback = callback;
            mFilePath = filePath;
            mTag = tag;
        }

        @Override
        protected void onPostExecute(Object result) {
            if (!isCancelled()) {
                // Fails when the result is null (empty file, parse error or cancel), is not an
                // SPINetResponse, or reports that it was not successful. If no error message was
                // recorded, the file content itself becomes the message under code "9999".
                if (! (result instanceof SPINetResponse) || !((SPINetResponse) result).isSuccessful()) {
                    String m = TextUtils.isEmpty(mErrorMsg) ? SPFileUtil.loadFileAsString(mFilePath) : mErrorMsg;
                    mCallback.onFail(new SPError("9999", m), mTag);
                } else {
                    mCallback.onCache(result, mTag);
                }
            }
        }

        @Override
        protected Object doInBackground(Void... voids) {
            Object t = null;

            if (!isCancelled()) {
                String rawCacheResp = SPFileUtil.loadFileAsString(mFilePath);

                try {
                    // Checked again after the file read so that a cancel during I/O skips parsing.
                    if (!isCancelled()) {
                        if (TextUtils.isEmpty(rawCacheResp)) {
                            mErrorMsg = "Cache file content is empty!";
                        } else {
                            t = mCallback.parseRawResponse(rawCacheResp);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The exception is not rethrown; t stays null, so onPostExecute reports onFail
                    // with this message.
                    mErrorMsg = e.getLocalizedMessage();
                    SPLog.w("NET", e.getLocalizedMessage());
                }
            }

            return t;
        }
    }
}
