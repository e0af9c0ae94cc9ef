package com.velvilor.wallet.home.code.util;

import com.google.gson.reflect.TypeToken;
import com.velvilor.wallet.bizbase.bean.SPPayCard;

import java.util.List;

/**
 * Generic type information is erased at runtime. This subclass keeps List<SPPayCard> so Gson can
 * rebuild the element type.
 */
final class SPStorageUtil$1 extends TypeToken<List<SPPayCard>> {
}
