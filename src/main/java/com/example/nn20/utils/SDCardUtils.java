/*
 * Turns an Android Uri into a local file path, trying cheaper sources first. getFilePathFromUri
 * returns file-scheme paths as they are. For content Uris it first tries a path embedded in the
 * Uri, then the _data column from a ContentResolver query, and finally copies the content into the
 * app cache directory, naming the copy with getFileNameFromUri and getExtensionFromUri. An
 * embedded path is accepted only when isAppPrivateFile places the file outside the app's data
 * directory. Query results are dropped when isSyntheticPath matches or the file does not exist.
 * Failures inside a step are caught and logged, and the method moves on to the next step.
 */
package com.example.nn20.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import app.callback2.ErrorLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * SDCard工具类，用于从Uri获取文件路径
 */
public class SDCardUtils {
    /**
     * 从Uri根据MIME类型获取文件扩展名
     */
    public static String getExtensionFromUri(Context context, Uri uri) {
        // When the resolver reports no type, or a type other than these four, the path-based
        // fallback runs. Matching uses contains, so a type string with extra parameters still
        // maps.
        String mimeType = context.getContentResolver().getType(uri);
        if (mimeType != null) {
            if (mimeType.contains("image/jpeg") || mimeType.contains("image/jpg")) {
                return ".jpg";
            } else if (mimeType.contains("image/png")) {
                return ".png";
            } else if (mimeType.contains("image/gif")) {
                return ".gif";
            } else if (mimeType.contains("video/mp4")) {
                return ".mp4";
            }
        }
        // 如果无法从MIME获取，尝试从URI路径中提取
        String path = uri.getPath();
        if (path != null) {
            // lastDot > 0 rejects a dot at index 0, and the upper bound rejects a trailing dot. So
            // "/v/clip.mkv" gives ".mkv", while "/v/clip." falls through to ".tmp".
            int lastDot = path.lastIndexOf('.');
            if (lastDot > 0 && lastDot < path.length() - 1) {
                return path.substring(lastDot);
            }
        }
        return ".tmp";
    }

    /**
     * 从Uri获取实际的文件名（尝试获取原始文件名，包括扩展名）
     */
    public static String getFileNameFromUri(Context context, Uri uri) {
        String fileName = null;
        // Only content Uris are queried, and DISPLAY_NAME is read from the first row only if the
        // provider returns that column.
        if (uri.getScheme() != null && uri.getScheme().equals("content")) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    int nameIndex = cursor.getColumnIndex(android.provider.OpenableColumns.DISPLAY_NAME);
                    if (nameIndex >= 0) {
                        fileName = cursor.getString(nameIndex);
                    }
                }
            } finally {
                // The cursor is closed even when getString throws.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // Fallback for other schemes or providers without DISPLAY_NAME is the last path segment,
        // e.g. "/docs/report.pdf" gives "report.pdf". A path ending in '/' gives an empty string,
        // and a path with no slash leaves the result null.
        if (fileName == null) {
            String path = uri.getPath();
            if (path != null) {
                int lastSlash = path.lastIndexOf('/');
                if (lastSlash != -1) {
                    fileName = path.substring(lastSlash + 1);
                }
            }
        }
        return fileName;
    }

    // 从Uri获取文件路径，无法直接获取时复制到缓存目录
    public static String getFilePathFromUri(Context context, Uri uri) {
        // Null inputs give null instead of throwing.
        if (uri == null || context == null) {
            KLog.error("getFilePathFromUri: uri或context为null");
            return null;
        }

        String scheme = uri.getScheme();

        // 处理file协议 - 直接返回路径
        if ("file".equals(scheme)) {
            // The path is returned without checking that the file exists.
            String filePath = uri.getPath();
            KLog.info("file协议路径: " + filePath);
            return filePath;
        }

        // 处理content协议：
        // 对于非导出Provider的Uri，首先尝试直接从路径提取
        if ("content".equals(scheme)) {
            // 首先尝试：从Uri路径直接提取（适用于非导出Provider）
            String directPath = null;
            try {
                // 尝试从Uri的路径部分直接提取
                String uriPath = uri.getPath();
                if (uriPath != null && !uriPath.isEmpty()) {
                    // 检查是否是 /raw/ 格式的路径
                    if (uriPath.startsWith("/raw/")) {
                        // /raw/后面的是解码后的路径（如 /storage/...）
                        directPath = uriPath.substring("/raw/".length());
                        // Example: a Uri path "/raw//storage/emulated/0/a.jpg" becomes
                        // "/storage/emulated/0/a.jpg" once the prefix is cut. It is decoded once
                        // more and kept only if it is absolute, names an existing regular file and
                        // lies outside the app's data directory; otherwise it is reset to null.
                        directPath = Uri.decode(directPath);
                        if (directPath != null && directPath.startsWith("/")) {
                            File directFile = new File(directPath);
                            if (directFile.exists() && directFile.isFile() && !isAppPrivateFile(context, directFile)) {
                                KLog.info("从 /raw/ 提取路径: " + directPath);
                            } else {
                                directPath = null;
                            }
                        } else {
                            directPath = null;
                        }
                    }
                    // Runs only when the /raw/ attempt yielded nothing. The path is kept only if
                    // it decodes to an absolute path of an existing file outside the app's data dir.
                    if (directPath == null && uriPath.contains("%2F")) {
                        // 路径包含编码的斜杠，可能是编码后的原始路径
                        directPath = Uri.decode(uriPath);
                        if (directPath != null && directPath.startsWith("/")) {
                            File directFile = new File(directPath);
                            if (directFile.exists() && directFile.isFile() && !isAppPrivateFile(context, directFile)) {
                                KLog.info("从编码路径提取: " + directPath);
                            } else {
                                directPath = null;
                            }
                        } else {
                            directPath = null;
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception here only disables this step; the query and copy steps still run.
                ErrorLogger.logWithMessage(e, new StringBuilder("提取非导出Provider路径失败: "));
                directPath = null;
            }

            // 如果成功直接提取到路径，立即返回
            if (directPath != null) {
                KLog.info("从非导出Provider Uri直接提取路径成功: " + directPath);
                return directPath;
            }

            // 其次尝试：从MediaStore查询（仅对导出Provider有效）
            String mediaStorePath = null;
            Cursor cursor = null;
            try {
                // Only the _data column is requested. getColumnIndexOrThrow throws if the provider
                // omits it, and the generic catch turns that into a null result.
                String[] projection = {MediaStore.Images.Media.DATA};
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    mediaStorePath = cursor.getString(columnIndex);
                    // ⚠️ 重要：检查是否是合成/虚拟路径
                    if (mediaStorePath != null && !mediaStorePath.isEmpty()) {
                        // A non-empty _data value is kept only if it is not synthetic and exists
                        // on disk. An empty value is treated like null.
                        if (isSyntheticPath(mediaStorePath)) {
                            KLog.warn("检测到合成/虚拟路径，放弃使用_data列: " + mediaStorePath);
                            mediaStorePath = null;
                        } else {
                            // 验证路径是否真实存在
                            File mediaFile = new File(mediaStorePath);
                            if (!mediaFile.exists()) {
                                mediaStorePath = null;
                            }
                        }
                    } else {
                        mediaStorePath = null;
                    }
                }
            } catch (SecurityException e) {
                // Provider未导出导致的权限被拒绝是预期现象
                KLog.error("查询MediaStore权限被拒绝（Provider可能未导出）: " + e.getMessage());
                mediaStorePath = null;
            } catch (Exception e) {
                KLog.error("查询MediaStore失败: " + e.getMessage());
                e.printStackTrace();
                mediaStorePath = null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            // 如果成功获取到真实路径，直接返回
            if (mediaStorePath != null) {
                KLog.info("MediaStore查询成功: " + mediaStorePath);
                return mediaStorePath;
            }

            // 最后方案：复制到缓存目录（返回真实文件路径）
            KLog.warn("MediaStore查询失败，尝试复制到缓存目录");
            try {
                String fileName = getFileNameFromUri(context, uri);
                // getName keeps only the final segment, so a display name such as "a/../b.jpg"
                // becomes "b.jpg".
                if (fileName != null) {
                    // 只保留文件名部分，防止写出缓存目录
                    fileName = new File(fileName).getName();
                }
                // With no usable name, for example an empty last segment, the copy is called
                // "temp_" plus the current millis plus the guessed extension, such as
                // temp_<millis>.jpg.
                if (fileName == null || fileName.isEmpty()) {
                    String extension = getExtensionFromUri(context, uri);
                    fileName = "temp_" + System.currentTimeMillis() + extension;
                }

                File cacheDir = context.getCacheDir();
                File destFile = new File(cacheDir, fileName);

                // Two Uris with the same display name map to one cache file, and the later call
                // replaces the earlier copy.
                if (destFile.exists()) {
                    destFile.delete();
                }

                // If openInputStream throws, the catches below log it and the method returns null.
                InputStream inputStream = context.getContentResolver().openInputStream(uri);
                if (inputStream != null) {
                    FileOutputStream outputStream = new FileOutputStream(destFile);
                    // Bytes are copied in 4096-byte chunks until read returns -1.
                    byte[] buffer = new byte[4096];
                    int bytesRead;
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, bytesRead);
                    }
                    outputStream.flush();
                    outputStream.close();
                    inputStream.close();

                    // 返回真实找得到的缓存文件路径
                    String cachePath = destFile.getAbsolutePath();
                    KLog.info("文件已复制到缓存: " + cachePath);
                    return cachePath;
                } else {
                    KLog.error("无法打开输入流: " + uri);
                }
            } catch (SecurityException e) {
                // Provider未导出导致的权限被拒绝是预期现象
                KLog.error("复制文件到缓存失败-权限被拒绝（Provider可能未导出）: " + e.getMessage());
            } catch (Exception e) {
                KLog.error("复制文件到缓存失败: " + e.getMessage());
                e.printStackTrace();
            }
        } else {
            // Schemes other than file and content return the raw Uri path, which may not name a
            // real file.
            KLog.error("不支持的Uri scheme: " + scheme);
            // 最后尝试：如果格式未知，尝试直接返回path，也许是file
            return uri.getPath();
        }

        // Reached only when the content copy did not succeed.
        return null;
    }

    /**
     * 检查路径是否是合成/虚拟路径
     * FileProvider转换后的Uri可能产生合成路径，不能直接使用
     */
    public static boolean isSyntheticPath(String path) {
        // 检查常见的合成路径标识
        return path.contains(".transforms/synthetic") ||
                path.contains("picker_get_content") ||
                path.contains("/document/");
    }

    /**
     * 检查文件是否位于本应用的私有数据目录内
     */
    private static boolean isAppPrivateFile(Context context, File file) {
        try {
            // Canonical paths resolve symlinks and ".." before comparing. Appending the separator
            // stops a sibling such as "/data/user/0/pkg2/x" from matching the data dir
            // "/data/user/0/pkg", while "/data/user/0/pkg/files/x" does match.
            String dataDir = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            // If a path cannot be resolved, the file counts as private, so the caller rejects it.
            return true;
        }
    }
}
