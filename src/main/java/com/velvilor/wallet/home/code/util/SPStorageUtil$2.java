package com.velvilor.wallet.home.code.util;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * This captures List<String> for Gson, because the element type would otherwise be lost to
 * erasure.
 */
final class SPStorageUtil$2 extends TypeToken<List<String>> {
}
