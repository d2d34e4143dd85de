/*
 * Reads whole streams and files in fixed-size chunks. One method decodes an input stream into a
 * String in a given charset; the other computes a file's MD5 as hex. Both return null when reading
 * fails instead of throwing.
 */
package com.valtenix.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.io.IOUtils;

public class FileUtil {

    /**
     * Reads up to 102400 chars per call until read returns -1. An unknown encoding raises
     * UnsupportedEncodingException, which is an IOException, so that case also returns null.
     */
    public static String convertStreamToString(InputStream is, String encoding) {
        StringBuilder builder = new StringBuilder();
        char[] buffer = new char[1024 * 100];
        int readLength;
        try {
            Reader reader = new InputStreamReader(is, encoding);
            while ((readLength = reader.read(buffer)) != -1) {
                builder.append(buffer, 0, readLength);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return builder.toString();
    }

    /**
     * 获取文件的 md5.
     */
    public static String getMD5(File file) {
        MessageDigest digest = null;
        String result = null;
        FileInputStream fis = null;

        try {
            digest = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(file);
            byte[] byteArray = new byte[8192];
            int bytesCount = 0;
            System.out.println("开始算");
            // Feeds the digest 8192 bytes at a time, so a large file is hashed without being
            // loaded whole.
            while ((bytesCount = fis.read(byteArray)) != -1) {
                digest.update(byteArray, 0, bytesCount);
            }
            System.out.println("算完了");

            // The 16 digest bytes as 32 lower-case hex digits.
            result = String.format("%032x", new BigInteger(1, digest.digest()));

        } catch (IOException e) {
            // 读取失败时返回 null
        } catch (NoSuchAlgorithmException e) {
            // 不支持 MD5 时返回 null
        } finally {
            // Runs even when opening failed and fis is still null; closeQuietly ignores a null
            // stream and errors on close.
            IOUtils.closeQuietly(fis);
        }

        return result;
    }
}
