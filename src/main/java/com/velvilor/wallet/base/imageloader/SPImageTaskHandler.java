/*
 * Delivers finished load results on the main thread and applies them to the target ImageView only
 * while that view still belongs to the same URI. msg.what chooses between a Bitmap result and a
 * GIF byte result. Each one shows errorResId when its payload is missing and the id is nonzero.
 */
package com.velvilor.wallet.base.imageloader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.velvilor.wallet.base.appertizers.SPLog;
import com.velvilor.wallet.bizbase.ui.gif.SPGifImageView;

/**
 * 描述:将结果回写到ui接受回调类
 */
public class SPImageTaskHandler extends Handler {
    public static final int MESSAGE_POST_RESULT_BITMAP = 1;
    public static final int MESSAGE_POST_RESULT_GIF = 2;

    public SPImageTaskHandler() {
        // Binding to the main looper lets worker threads post results that touch views.
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        SPImageTaskResult result = (SPImageTaskResult) msg.obj;
        ImageView imageView = result.imageView;
        // The view's tag must be a String set to the requested URI before loading; a reused view
        // carries a newer tag, so results for its old URI are dropped below.
        String taskUri = (String) imageView.getTag();

        if (taskUri.equals(result.uri)) {
            if (MESSAGE_POST_RESULT_BITMAP == msg.what) {

                if (result.bitmap != null) {
                    imageView.setImageBitmap(result.bitmap);
                } else if (result.errorResId != 0) {
                    imageView.setImageResource(result.errorResId);
                }
            } else if (MESSAGE_POST_RESULT_GIF == msg.what) {
                // GIF results sent to a plain ImageView are ignored.
                if (imageView instanceof SPGifImageView) {
                    if (result.gifBytes != null && result.gifBytes.length > 0) {
                        ((SPGifImageView) imageView).setBytes(result.gifBytes);
                        ((SPGifImageView) imageView).startAnimation();
                    } else if (result.errorResId != 0) {
                        imageView.setImageResource(result.errorResId);
                    }
                }
            }
        } else {
            // 说明已经异步加载完新的数据，老数据过来了，就直接舍弃
            SPLog.d("IMAGE_LOADER", "不是最新数据");
        }
    }
}
