package com.velvilor.wallet.base.net;

import java.io.IOException;

public interface SPINetCall {
    /**
     * 同步请求服务端 SPINetResponse 或者 String, 根据是否需要解密
     *
     * @throws IOException
     */
    Object sendSync(Class clazz) throws IOException;

    /**
     * call 异步发送请求并自动parse response & callback on main thread
     */
    <T> void sendAsync(final SPINetCallback<T> callback);

    /**
     * 取消当前请求
     */
    void cancel();
}
