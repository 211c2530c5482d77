/*
 * Reads a whole file from the app's assets into a String in one pass. Every failure path (null
 * context or asset manager, open or read error, short read, unknown charset) is logged and turned
 * into an empty string, so callers never get null or an exception.
 */
package com.hihonor.aipluginengine.pdk.utils.tools;

import android.content.Context;
import android.content.res.AssetManager;

import com.hihonor.aipluginengine.pdk.utils.log.RunLog;

import java.io.IOException;
import java.io.InputStream;

/**
 * 文件操作工具类
 */
public class FileUtils {
    private static final String TAG = "FileUtils";

    private FileUtils() {}

    /**
     * 从assets目录中读文件返回文件内容
     *
     * @param context : context
     * @param fileName : 文件名
     * @param charsetName : 字符集
     * @return 文件内容
     */
    public static String readFromAssetsBy(Context context, String fileName, String charsetName) {
        RunLog.d(TAG, "readFromAssetsBy, fileName: " + fileName + ", charsetName: " + charsetName);
        // Declared outside the try so the finally block can close the stream whichever branch
        // leaves the method.
        InputStream inputStream = null;
        try {
            if (context == null) {
                RunLog.e(TAG, "context is null");
                return "";
            } else {
                AssetManager assetManager = context.getAssets();
                if (assetManager == null) {
                    RunLog.e(TAG, "assetManager is null");
                    return "";
                }
                inputStream = assetManager.open(fileName);
            }
            if (inputStream == null) {
                RunLog.e(TAG, "inputStream is null");
                return "";
            }
            // The buffer is sized from available(), and the text is accepted only when one read
            // fills it exactly: available 120 and read 120 decodes; read 80 logs and falls through
            // to the empty result.
            int fsize = inputStream.available();
            byte[] bytes = new byte[fsize];
            int resultBytes = inputStream.read(bytes);
            if (resultBytes == fsize) {
                // An unknown charset name throws UnsupportedEncodingException, which is an
                // IOException, so it is caught below and "" is returned.
                return new String(bytes, charsetName);
            }
            RunLog.e(TAG, "read failed: " + fsize);
        } catch (IOException unused) {
            RunLog.e(TAG, "IOException");
        } finally {
            if (inputStream != null) {
                try {
                    // A close failure is only logged; it does not change the value already chosen
                    // for return.
                    inputStream.close();
                } catch (IOException closeException) {
                    RunLog.e(TAG, "close inputStream IOException", closeException);
                }
            }
        }
        return "";
    }

}
