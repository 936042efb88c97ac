package com.vallezo;

import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtil {
    public static String punctuation = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";

    /**
     * <li>功能描述：计算文件的 MD5 hash值
     * <li>(规则：选择文件开头、中间和结尾各512字节，上述取值作为buffer,并给出buffer的MD5 hash值),
     * 该算法以牺牲hash值精确度，换取计算速度
     *
     * @param file 待 hash的文件
     * @return 文件的 MD5 hash值
     */
    public static String computeMD5(File file)
            throws IOException, NoSuchAlgorithmException {
        if (!file.exists()) {
            throw new FileNotFoundException();
        }

        if (!file.isFile()) {
            throw new IllegalArgumentException();
        }

        //1.get digest buffer
        byte[] fileBuffer = getDigestBuffer(file);

        //2.get file hash value
        MessageDigest digest = MessageDigest.getInstance("MD5");

        digest.update(fileBuffer);
        byte[] md5Bytes = digest.digest();

        //3.return hash value
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        char[] hexChars = new char[md5Bytes.length * 2];
        for (int i = 0; i < md5Bytes.length; i++) {
            int pos = i << 1;
            byte b = md5Bytes[i];
            hexChars[pos] = hexDigits[b >> 4 & 0xf];
            hexChars[pos + 1] = hexDigits[b & 0xf];
        }
        return String.valueOf(hexChars);
    }

    public static byte[] getDigestBuffer(File file) throws IOException {
        final int MAX_PART_BYTES = 512;
        byte[] buffer = null;
        long bufferSize;

        RandomAccessFile access = null;
        // 1.get selective bytes;
        try {
            access = new RandomAccessFile(file, "r");
            bufferSize = access.length();

            if (bufferSize <= MAX_PART_BYTES * 3) {
                // if file bytes <= 3*MAX_PART_BYTES ;
                buffer = new byte[(int) bufferSize];

                access.read(buffer);
            } else {
                //else , buffer partition
                buffer = new byte[MAX_PART_BYTES * 3];

                // first partition
                access.seek(0);
                access.read(buffer, 0, MAX_PART_BYTES);

                // second partition
                access.seek(bufferSize / 2 - MAX_PART_BYTES / 2);
                access.read(buffer, MAX_PART_BYTES, MAX_PART_BYTES);

                // third partition
                access.seek(bufferSize - MAX_PART_BYTES);
                access.read(buffer, MAX_PART_BYTES * 2, MAX_PART_BYTES);
            }
        } finally {
            if (null != access) {
                access.close();
            }
        }

        return buffer;
    }

    public static String firstNotEmpty(String... s) {
        if (s == null || s.length == 0) {
            return "";
        }

        for (String item : s) {
            if (!TextUtils.isEmpty(item)) {
                return item;
            }
        }

        return "";
    }

    public static String getSortString(String... value) {
        if (value == null || value.length == 0) {
            return "";
        }

        StringBuilder result = new StringBuilder();
        for (String item : value) {
            if (TextUtils.isEmpty(item)) {
                continue;
            }
            if (result.length() > 0) {
                result.append(" ");
            }
            result.append(trimLeftPunctuation(item).toUpperCase());
        }
        return result.toString();
    }

    public static String joinString(String joiner, String... s) {
        if (s == null || s.length == 0) {
            return "";
        }

        String result;
        if (TextUtils.isEmpty(s[0])) {
            result = "";
        } else {
            result = s[0];
        }
        for (int i = 1; i < s.length; i++) {
            if (TextUtils.isEmpty(result)) {
                result = result + (TextUtils.isEmpty(s[i]) ? "" : s[i]);
            } else {
                result = result + (TextUtils.isEmpty(s[i]) ? "" : joiner + s[i]);
            }
        }
        return result;
    }

    public static String trim(String source) {
        return !TextUtils.isEmpty(source) ? source.trim().replace("\0", "").replace("\\u0000", "").replaceAll("\\u0000", "").replaceAll("\\\\u0000", "") : source;
    }

    public static String trimLeftPunctuation(String source) {
        source = trim(source);
        if (TextUtils.isEmpty(source)) {
            return source;
        }
        int i = 0;
        while (i < source.length() && punctuation.contains(String.valueOf(source.charAt(i)))) {
            i++;
        }
        if (i > source.length() - 1) {
            return "";
        }
        return source.substring(i, source.length());
    }
}
