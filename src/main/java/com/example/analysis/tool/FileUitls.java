/*
 * Persists analytics records as an encrypted JSON array, one text file per source, in an
 * "analytics" folder under the app's files directory. saveCustomFile reads and decrypts the
 * current file through getDatafromFile and getLocalJsonArrayStr. It puts the new record ahead of
 * the stored ones with joinJSONArray and passes the text to saveLogFile, which clears an oversized
 * file before saveDataToFile encrypts and overwrites it. Both the reading and the writing take
 * their key from SpUtil under Constants.STORE_KEY_DATA_ENC, so with no key stored no records are
 * decoded and nothing is written.
 */
package com.example.analysis.tool;

import android.content.Context;
import android.text.TextUtils;

import com.example.analysis.constans.Constants;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileUitls {

    /**
     * Size limit in bytes: 2 * 1024 * 1024 = 2,097,152; a file counts as big only when it is
     * strictly longer, and a missing file never is.
     */
    private static final long BIG_FILE_SIZE = 2 * 1024 * 1024;

    /**
     * 获取文件下的路径
     *
     * @param context
     * @return
     */
    public static String getFilePath(Context context) {
        // A null context gives the empty string rather than an exception, and getDotFilePath then
        // builds its folder from that empty path.
        if (context == null) {
            return "";
        }
        return context.getFilesDir().getPath();
    }

    /**
     * 专门给保存Json串使用
     *
     * @param context
     * @return 若目录没有创建可以为程序创建该目录
     */
    public static File getDotFilePath(Context context) {
        String dir = getFilePath(context);
        File file = new File(dir, "analytics");
        // The result of mkdirs is not checked, so the File is returned even if the folder could
        // not be made.
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * 本地文件存储 分析数据
     *
     * @param obj       分析数据
     * @param mContext  上下文
     * @param dotSource 埋点源
     */
    public static void saveCustomFile(JSONObject obj, final Context mContext, String dotSource) {
        try {
            // The new record starts its own one-element array, so joinJSONArray places it first,
            // before the stored records.
            JSONArray mJSONArray = new JSONArray();//json数组
            mJSONArray.put(obj);

            // The stored records are read decrypted (none from an oversized file). Any parse or
            // join failure drops this save and is only logged.
            JSONArray jsonArray = getLocalJsonArrayStr(mContext, dotSource);//获取对应埋点源的json数组
            // Example: stored [B, C] and new A give [A, B, C]. When the stored array is null (no
            // key, or bad JSON), the one-element array [A] is passed on unchanged.
            mJSONArray = joinJSONArray(mJSONArray, jsonArray);// 数组追加
            String logStr = mJSONArray.toString();//json数组转换为字符串
            saveLogFile(logStr, dotSource, mContext);//保存数据到本地文件
        } catch (Exception e) {
            ALogger.w(e.getLocalizedMessage());
        }
    }

    /**
     * 存储分析数据到本地文件
     */
    public synchronized static void saveLogFile(String logStr, String dotSource, Context mContext) {
        try {
            // The method is synchronized on the class, so two calls through here never write the
            // same file at once.
            String fileName = getAnalysisFileName(dotSource);
            File file = new File(getDotFilePath(mContext), fileName);//判断是否为大文件
            // An oversized file is deleted and then overwritten with the array passed in, which
            // then holds no old entries; the size check only decides whether the old file is removed first.
            if (isBigFile(file)) {//超过2M删除
                file.delete();
                // 创建文件
                file = new File(getDotFilePath(mContext), fileName);
            }
            saveDataToFile(file, logStr, mContext);//保存数据到本地文件
        } catch (Exception e) {
            ALogger.w(e.getLocalizedMessage());
        }
    }

    /**
     * Encrypts data with the key stored under Constants.STORE_KEY_DATA_ENC and writes the result
     * in UTF-8. The file is created first, so with no key or an empty encryption result a new file
     * stays empty and an existing file keeps its old content.
     */
    public static void saveDataToFile(File file, String data, Context mContext) {
        BufferedWriter out = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            String deviceID = SpUtil.getInstance(mContext).getData(Constants.STORE_KEY_DATA_ENC, "");
            // 没有加密密钥或加密结果为空时不写入
            if (!TextUtils.isEmpty(deviceID)) {
                String enc = EncryptUtil.encrypt(data, deviceID);
                if (!TextUtils.isEmpty(enc)) {
                    // Append is false, so the whole file is replaced by the full merged array on
                    // every save.
                    out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, false), "UTF-8"));// 文件输出流
                    out.write(enc);
                }
            }
        } catch (Exception e) {
            ALogger.w(e.getLocalizedMessage());
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                ALogger.w(e.getLocalizedMessage());
            }
        }
        System.out.println("文件写入成功！");
    }

    public static boolean isBigFile(File file) {
        return file.exists() && file.length() > BIG_FILE_SIZE;
    }

    /**
     * @param context
     * @param dotSource
     * @return 解密后的json数组；没有加密密钥或解析失败时返回null. An oversized file reads as empty,
     * so the next save writes only the new records.
     */
    public static JSONArray getLocalJsonArrayStr(Context context, String dotSource) {
        try {
            // The read comes first, so it creates an empty file for a new source even when no key
            // is stored.
            String fileStr = getDatafromFile(context, dotSource);
            String deviceID = SpUtil.getInstance(context).getData(Constants.STORE_KEY_DATA_ENC, "");
            if (!TextUtils.isEmpty(deviceID)) {
                // The size check comes after the read, so a file over 2,097,152 bytes is still
                // read in full before its content is set aside.
                if (isBigFile(new File(getDotFilePath(context), getAnalysisFileName(dotSource)))) {
                    return new JSONArray();
                }
                String jsonStr = EncryptUtil.decrypt(fileStr, deviceID);
                // Empty decrypted text gives an empty array, not null, so the next save writes
                // just the new records.
                if (TextUtils.isEmpty(jsonStr)) {
                    return new JSONArray();
                } else {
                    return new JSONArray(jsonStr);
                }
            }
        } catch (JSONException j) {
            ALogger.w(j.getLocalizedMessage());
        }
        return null;
    }

    /**
     * 这里可以封装一下读取匹配
     *
     * @param mContext  上下文
     * @param dotSource 埋点源
     * @return 字符流数据
     */
    public static String getDatafromFile(Context mContext, String dotSource) {
        String blackString;//字节流数据
        StringBuilder were = new StringBuilder();
        String fileName = getAnalysisFileName(dotSource);
        File file = new File(getDotFilePath(mContext), fileName);//生成文件路径
        BufferedReader reader = null;
        try {
            // A missing file is created empty, so a first read returns the empty string.
            if (!file.exists()) {
                file.createNewFile();
            }
            // 读取文件
            FileInputStream fis = new FileInputStream(file);//文件输入流
            InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
            reader = new BufferedReader(isr);// 读取缓冲区
            //释放缓冲区数据 ，将数据写入字符流
            while ((blackString = reader.readLine()) != null) {// 逐行读取，直到数据读完。
                were.append(blackString);//向缓冲区中写入数据
            }
            reader.close();//关闭缓冲区
        } catch (IOException e) {
            ALogger.w(e.getLocalizedMessage());
        } finally {
            // 释放缓冲区资源。
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                ALogger.w(e.getLocalizedMessage());
            }
        }
        // On an I/O error, the text read so far (possibly none) is returned, never null.
        return were.toString();
    }

    /**
     * @param dotSource 埋点源
     * @return 匹配路径
     */
    public static String getAnalysisFileName(String dotSource) {
        // Example: dotSource "click" gives analysis_jsonArray_click.txt, and a null source gives
        // analysis_jsonArray_null.txt because string concatenation writes null as text.
        return "analysis_jsonArray" + "_" + dotSource + ".txt";
    }

    public static void deleteDotFile(Context mContext, String dotSource) {
        String fileName = getAnalysisFileName(dotSource);
        new File(getDotFilePath(mContext), fileName).delete();
    }

    /**
     * @param fileDirectoryStr 文件路径
     * @return true：删除成功 false：删除失败
     */
    public static boolean delete(String fileDirectoryStr) {
        File file = new File(fileDirectoryStr);
        // Directories and missing paths give false without any attempt to delete; deleteFile
        // repeats the same check.
        if (file.exists() && file.isFile()) {
            return deleteFile(fileDirectoryStr);
        }
        return false;
    }

    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            return file.delete();
        }
        return false;
    }

    /**
     * @param arrayLocal 本地json数据
     * @param jsonArray  读取json数据
     * @return json数据
     */
    public static JSONArray joinJSONArray(JSONArray arrayLocal, JSONArray jsonArray) {
        // When one side is null, the other array itself is returned with no parsing.
        if (arrayLocal == null && jsonArray == null) {
            return null;
        } else if (jsonArray == null && arrayLocal != null) {
            return arrayLocal;
        } else if (arrayLocal == null && jsonArray != null) {
            return jsonArray;
        }
        // The arrays are merged as text: each element's toString is joined with commas, wrapped in
        // brackets and parsed again.
        StringBuilder strBuffer = new StringBuilder();
        try {
            //追加arrayLocal数据
            int lengthLocal = arrayLocal.length();//arrayLocal元素数量
            for (int i = 0; i < lengthLocal; i++) {
                // Each element must be a JSONObject; any other element throws ClassCastException,
                // and the catch below makes the whole join return null.
                JSONObject object = (JSONObject) arrayLocal.get(i);//获取arrayLocal下标元素
                if (i == lengthLocal - 1) {//最后一个元素后不加逗号
                    strBuffer.append(object.toString());
                } else {
                    strBuffer.append(object.toString());
                    strBuffer.append(",");
                }
            }
            //追加jsonArray数据，合并数据
            int lengthDevice = jsonArray.length();//jsonArray元素数量
            // Example: [A] and [B, C] build "A" + "," + "B,C", then "[A,B,C]". With an empty
            // second array no separating comma is added, and the result is "[A]".
            if (lengthDevice > 0) {//两段数据之间加逗号
                strBuffer.append(",");
            }
            for (int i = 0; i < lengthDevice; i++) {
                JSONObject object = (JSONObject) jsonArray.get(i);//获取jsonArray下标元素
                if (i == lengthDevice - 1) {//最后一个元素后不加逗号
                    strBuffer.append(object.toString());
                } else {
                    strBuffer.append(object.toString());
                    strBuffer.append(",");
                }
            }
            strBuffer.insert(0, "[");//头部添加 [
            strBuffer.append("]");//尾部追加 ]
            return new JSONArray(strBuffer.toString());
        } catch (Exception e) {
            return null;
        }
    }

}
