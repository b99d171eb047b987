/*
 * Compares dotted version strings numerically. isVersionNewer removes a leading v or V and splits
 * both strings on dots. It compares each pair of segments by the integer value of their leading
 * digits, via extractNumericPrefix and then parseVersionPart. Segments that yield no number count
 * as 0.
 */
package com.example.nn20.utils;

/**
 * 版本号处理工具类
 * 
 */
public class VersionUtils {

    /**
     * 从字符串中提取数字前缀
     * 例如: "120test" -> "120", "test123" -> ""
     * 
     * @param version 原始版本号字符串
     * @return 提取出的数字前缀，字符串为空时返回"0"
     */
    public static String extractNumericPrefix(String version) {
        if (version == null || version.isEmpty()) {
            return "0";
        }
        
        // 寻找第一个非数字字符的位置
        int i = 0;
        // Only null or empty input yields "0". A segment with no leading digit yields an empty
        // string, which parseVersionPart maps to 0.
        while (i < version.length() && Character.isDigit(version.charAt(i))) {
            i++;
        }
        
        // 如果整个字符串都是数字，返回原字符串
        if (i == version.length()) {
            return version;
        }
        
        // 返回数字前缀部分
        return version.substring(0, i);
    }

    /**
     * 比较当前版本与目标版本
     * 
     * @param currentVerName 当前版本
     * @param newVerName   目标版本
     * @return 如果目标版本大于当前版本则返回true，否则返回false
     * @throws IllegalArgumentException 版本号为null时抛出异常
     */
    public static boolean isVersionNewer(String currentVerName, String newVerName) {
        if (newVerName == null || currentVerName == null) {
            throw new IllegalArgumentException("版本号不能为空");
        }

        // 去除版本号前缀和空白字符
        String version1 = newVerName.trim().replaceFirst("^[vV]", "").trim();
        String version2 = currentVerName.trim().replaceFirst("^[vV]", "").trim();

        // 分割版本号
        String[] v1Parts = version1.split("\\.");
        String[] v2Parts = version2.split("\\.");

        // 比较各部分版本号
        int minLength = Math.min(v1Parts.length, v2Parts.length);
        for (int i = 0; i < minLength; i++) {
            // 提取数字前缀后再比较
            String v1NumPart = extractNumericPrefix(v1Parts[i]);
            String v2NumPart = extractNumericPrefix(v2Parts[i]);
            
            int v1 = parseVersionPart(v1NumPart);
            int v2 = parseVersionPart(v2NumPart);
            
            // The first differing segment decides. If all shared segments match, the longer string
            // wins, so "1.2.0" counts as newer than "1.2", and equal strings return false.
            if (v1 != v2) {
                return v1 > v2;
            }
        }

        // 如果前面的部分都相同，则版本号更长的更新
        return v1Parts.length > v2Parts.length;
    }

    /**
     * 安全地解析版本号的数字部分
     * 
     * @param part 版本号的某一部分
     * @return 解析后的整数值，解析失败返回0
     */
    public static int parseVersionPart(String part) {
        try {
            // Null or empty gives 0. A digit run too large for int, such as "99999999999", throws
            // NumberFormatException and also gives 0.
            return part != null && !part.isEmpty() ? Integer.parseInt(part) : 0;
        } catch (NumberFormatException e) {
            KLog.log(5, "解析版本号失败：".concat(part), new Object[]{e});
            return 0;
        }
    }
}
