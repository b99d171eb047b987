/*
 * Builds the device BIN image containers from JPEG bytes, either as in-memory byte arrays or
 * written straight into files under the app cache directory. The single-image builders write a
 * 36-byte header (a 4-byte signature plus a 32-byte picture header) and then the JPEG. The
 * multi-frame builders share one layout: a 32-byte file header, a 16-byte address-table entry per
 * frame (a 12-byte name plus the frame's absolute address), then for each frame an 8-byte link
 * pair and a 24-byte picture header before the image bytes. Address fields start as placeholders
 * and are patched by seeking back once every frame position is known. hexDump only formats bytes
 * for the debug log, and exportBinToDownloads copies a finished array into the public Download
 * folder.
 */
package com.example.nn20.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

import app.callback2.ErrorLogger;

/**
 * BIN格式转换工具类
 * 用于将JPEG/图片格式转换为BIN文件
 */
public class BinConverter {
    
    private static final String TAG = "BinConverter";
    
    // 文件签名
    private static final byte[] FILE_SIGNATURE = {'I', 'M', 'B', 0x00};
    /**
     * Built from the same four characters as FILE_SIGNATURE. saveJpegBinFile writes this array,
     * while convertJpegToBin writes the byte literal.
     */
    private static final byte[] MAGIC_HEADER = "IMB\0".getBytes();

    // 固定值
    private static final int FIXED_VALUE = 4;
    
    // 偏移和长度
    private static final int OFFSET = 36;
    /**
     * Both unzip fields stay zero in the single-image header, which matches COMPRESS being 0.
     */
    private static final int UNZIP_OFFSET = 0;
    private static final int UNZIP_LEN = 0;
    
    // 默认宽高
    private static final short WIDTH_360 = 360;
    private static final short HEIGHT_360 = 360;
    /**
     * The 368 pair is also the fixed frame size that convertMultiToGifBin writes into every frame
     * header.
     */
    private static final short WIDTH_368 = 368;
    private static final short HEIGHT_368 = 368;
    
    // 默认参数
    private static final byte FORMAT = 11;          // JPEG格式
    private static final byte COMPRESS = 0;         // 不压缩
    /**
     * Every header in this class writes zero here; no checksum is computed over the picture data.
     */
    private static final short DATA_CRC = 0;        // CRC

    // 头部大小 = 4字节签名 + 32字节固定部分
    private static final int HEADER_SIZE = 36;
    
    /**
     * 将JPEG图片转换为BIN格式
     * 
     * @param width 宽度（368时写368，否则写360）
     * @param height 高度（368时写368，否则写360）
     * @param jpegData JPEG数据
     * @return BIN格式字节数组，失败返回null
     */
    public static byte[] convertJpegToBin(int width, int height, byte[] jpegData) {
        // Empty input is rejected before any allocation. A null array is not handled, because this
        // check sits outside the try block, so it throws NullPointerException to the caller.
        if (jpegData.length == 0) {
            KLog.error("JPEG数据为空");
            return null;
        }
        
        ErrorLogger.appendAndLog(new StringBuilder("开始转换JPEG到Bin格式：JPEG大小="), jpegData.length, "B");
        
        try {
            // Example: a 1000-byte JPEG gives a total of 1036 bytes. The buffer is sized exactly,
            // so the puts below fill it with no slack and none of them overflows.
            int totalLen = jpegData.length + HEADER_SIZE;
            
            // 计算总大小：文件头(36字节) + JPEG数据
            ByteBuffer buffer = ByteBuffer.allocate(totalLen);
            // Little-endian order applies to every putShort and putInt that follows. Without it,
            // ByteBuffer's default big-endian order would reverse each multi-byte field.
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            
            // 写入文件头
            buffer.put(FILE_SIGNATURE);                    // 文件签名
            buffer.putInt(FIXED_VALUE);                    // 固定值 4
            // Equals the total size minus the 4-byte signature. For example, a 1000-byte JPEG
            // writes 1032 here, and the output is 1036 bytes.
            buffer.putInt(jpegData.length + 32);           // Length = 32 + 实际数据长度
            buffer.put(FORMAT);                            // 格式类型：JPEG=11
            buffer.put(COMPRESS);                          // 压缩：不压缩
            buffer.putShort(DATA_CRC);                     // CRC
            // Only two sizes are ever emitted. A requested dimension of exactly 368 is written as
            // 368, and any other value, such as 400 or 320, is written as 360.
            buffer.putShort(width == 368 ? WIDTH_368 : WIDTH_360);  // 宽度
            buffer.putShort(height == 368 ? HEIGHT_368: HEIGHT_360); // 高度
            // The picture offset is the fixed 36-byte header length, which is where the JPEG
            // starts, right after the last header field.
            buffer.putInt(OFFSET);                         // Picture Offset
            buffer.putInt(jpegData.length);                // Picture Length = 实际JPEG数据长度
            buffer.putInt(UNZIP_OFFSET);                   // UnzipOffset = 0
            buffer.putInt(UNZIP_LEN);                      // Unzip Len = 0

            // 写入JPEG数据
            buffer.put(jpegData);
            
            // array() returns the whole backing array, and its length is exactly totalLen because
            // the allocation matched the header plus the data.
            byte[] binData = buffer.array();
            KLog.debug("Bin格式转换完成：总大小=" + binData.length + "B (头部" + HEADER_SIZE + "B + JPEG " + jpegData.length + "B)");
            
            // 打印前64字节十六进制
            String hexDump = hexDump(64, binData);
            KLog.debug("前64字节:\n" + hexDump);
            
            return binData;
            
        } catch (Exception e) {
            // Any failure is logged as a warning and reported as null, the same result as for
            // empty input.
            KLog.log(Log.WARN, "转换为Bin格式失败", e);
            return null;
        }
    }

    /**
     * 将多个图片转换为GIF格式Bin数据（蓝牙模式，间隔固定100ms，宽高固定368）
     *
     * @param imagesDataList 图片数据列表
     * @param imageDataSize 写入文件头帧数字段的值
     * @return Bin格式字节数组
     */
    public static byte[] convertMultiToGifBin(byte[][] imagesDataList, int imageDataSize) {
        // Only an empty array is rejected here; a null list throws before the try block.
        if (imagesDataList.length == 0) {
            KLog.error("图片列表为空");
            return null;
        }
        
        try {
            // frameCount and binFrameCount both hold the array length. The header's FrameCount
            // field instead takes imageDataSize from the caller, so the two can differ.
            int frameCount = imagesDataList.length;
            // The interval is fixed at 100 ms, which also fixes the resolution string written
            // below.
            int tintervalMs = 100;

            int binFrameCount = imagesDataList.length;
            KLog.debug("开始转换多图到GIF Bin格式：帧数=" + imageDataSize + ", bin文件大小=" + binFrameCount + ", 间隔=" + tintervalMs + "ms");

            // ========== 1. 计算地址列表大小 ==========
            // FrameAddr[帧数] = 0x10 * 帧数
            int addressTableSize = binFrameCount * 16;

            // 文件起始地址 = 0x10 * 帧数 + 32
            int fileStartAddr = addressTableSize + 32;

            // Addr[] 地址列表长度 = 读帧偏移
            int addrListLen = fileStartAddr - 8;
            // Example: with 2 frames the address table is 32 bytes, frame data starts at 64, and
            // AddrListLen is 56. The WiFi variant in convertFramesToGifBin writes 64 instead.
            KLog.debug("蓝牙模式：地址列表长度减8，值=" + addrListLen);

            // ========== 2. 计算总大小 ==========
            // 每帧数据 = Header(32字节) + 图片数据
            int totalSize = fileStartAddr;
            // Each frame adds its 32-byte link-plus-picture header to its image size. For frames
            // of 100 and 200 bytes the total is 64 + 132 + 232 = 428.
            for (byte[] imageData : imagesDataList) {
                totalSize += imageData.length + 32;
            }

            // ========== 3. 构建文件 ==========
            ByteBuffer buffer = ByteBuffer.allocate(totalSize);
            // Little-endian order holds for every multi-byte field written into this buffer,
            // including the later patches.
            buffer.order(ByteOrder.LITTLE_ENDIAN);

            // ---------- 文件头 (32字节纯二进制) ----------
            // 0x00: TAG (4字节) - BinData
            buffer.putInt(0x12345678);

            // 0x04: AddrListLen (4字节) - 地址列表长度
            buffer.putInt(addrListLen);

            // 0x08: FrameCount (4 字节) -- 帧数
            buffer.putInt(imageDataSize);

            // 0x0C: FrameInterval (4 字节) -- 间隔时间
            buffer.putInt(tintervalMs);

            // 0x10: Resolution (12 字节) - 分辨率目录
            String resString = String.format("output/%dms", tintervalMs);
            // With the fixed 100 ms interval, "output/100ms" fills all 12 bytes exactly, so no
            // zero padding remains.
            byte[] resBytes = new byte[12];
            byte[] strBytes = resString.getBytes();
            System.arraycopy(strBytes, 0, resBytes, 0, Math.min(strBytes.length, 12));
            buffer.put(resBytes);

            // 0x1C: UnzipOffset (4字节) - 先写0，最后回填为文件总长度减1
            int totalLenPos = buffer.position();
            // The position of this field is remembered so the final file length can be patched in
            // after all frames are written.
            buffer.putInt(0);

            // ---------- 地址列表区 ----------
            int addrListPos = buffer.position();
            // 先占位，后面填充

            // 用于记录每个地址在文件中的位置
            for (int i = 0; i < binFrameCount; i++) {
                // Entry i starts at addrListPos + i*16. addrListPos is 32 because the header above
                // is exactly 32 bytes.
                buffer.position(addrListPos + i * 16);

                // FrameName (12 字节)
                byte[] nameBytes = String.format("frame_%05d.", i + 1).getBytes();
                // "frame_00001." is exactly 12 bytes, so no padding is written for frame numbers
                // up to 99999. A six-digit number would give 13 bytes and be cut to 12.
                buffer.put(nameBytes, 0, Math.min(12, nameBytes.length));
                if (nameBytes.length < 12) {
                    buffer.put(new byte[12 - nameBytes.length]);
                }

                // FrameAddr (4 字节) - 占位
                buffer.putInt(0);
            }

            // ---------- 数据包区 ----------
            buffer.position(fileStartAddr);

            // 记录每个帧的绝对地址
            int[] frameAddrs = new int[frameCount];

            for (int i = 0; i < frameCount; i++) {
                byte[] imageData = imagesDataList[i];

                // 当前帧的绝对地址
                int frameStartPos = buffer.position();
                // Absolute positions are kept for the later passes that patch the next-frame links
                // and the address table, because a frame's successor position is unknown while the
                // frame is being written.
                frameAddrs[i] = frameStartPos;

                // ===== 0x00: 当前帧绝对地址 (4 字节) =====
                buffer.putInt(frameStartPos);

                // ===== 0x04: 下一帧绝对地址 (4 字节) =====
                buffer.putInt(0); // 占位，后面回填

                // ===== 0x08-0x1F: 24 字节图片头 =====
                buffer.put((byte) 11);     // 0x08: Format =11 => JPEG
                buffer.put((byte) COMPRESS);      // 0x09: 压缩
                buffer.putShort((short) DATA_CRC);  // 0x0A: DataCrc
                buffer.putShort(WIDTH_368);          // 0x0C: Width
                buffer.putShort(HEIGHT_368);         // 0x0E: Height
                // Image data begins right after this 32-byte frame header. For example, a frame at
                // 64 stores 96 here.
                buffer.putInt(frameStartPos + 32);    // 0x10: Offset = 当前位置 + 32
                buffer.putInt(imageData.length);      // 0x14: PicLength
                buffer.putInt(0);                     // 0x18: UnzipOffset
                buffer.putInt(0);                     // 0x1C: UnzipLen

                // ===== 0x20+: 图片数据 =====
                buffer.put(imageData);

                // 回填当前帧的"下一帧绝对地址"
                int currentEndPos = buffer.position();
                // Seeking back to the link slot and then restoring currentEndPos keeps the write
                // position at the end of the data, so the next frame starts directly after this
                // one.
                buffer.position(frameStartPos + 4);

                // Only the last frame gets its real link now: it points back to the first frame to
                // form a loop, and with a single frame it points to itself. The other frames keep
                // 0 until the pass after this loop.
                if (i < frameCount - 1) {
                    // 不是最后一帧，下一帧地址为 0（后面会修正）
                    buffer.putInt(0);
                } else {
                    // 最后一帧，循环连接到第一帧
                    buffer.putInt(frameAddrs[0]);
                }

                // 继续到下一帧位置
                buffer.position(currentEndPos);
            }

            // After the loop this equals totalSize, since every allocated byte has been written.
            int fileEndPos = buffer.position();

            // 修正所有帧的"下一帧绝对地址"
            for (int i = 0; i < frameCount - 1; i++) {
                // Second pass: frame i links to frame i+1. For example, a frame at 64 holding 100
                // image bytes links to 196. With one frame this loop runs zero times.
                buffer.position(frameAddrs[i] + 4);  // 定位到"下一帧绝对地址"
                buffer.putInt(frameAddrs[i + 1]);     // 填入下一帧地址
            }

            // 填入地址列表中的帧地址
            for (int i = 0; i < binFrameCount; i++) {
                // Adding 12 skips the frame name and lands on entry i's 4-byte address slot.
                buffer.position(addrListPos + i * 16 + 12);  // 跳过 FrameName，到达 FrameAddr
                buffer.putInt(frameAddrs[i]);
            }

            // 回填 0x1C：文件总长度减1
            buffer.position(totalLenPos);
            // Offset 0x1C receives the index of the last byte. For a 428-byte file that is 427.
            buffer.putInt(fileEndPos - 1);

            // Resetting to position 0 lets the relative get copy the whole file, from byte 0
            // through fileEndPos.
            byte[] finalBuffer = new byte[fileEndPos];
            buffer.position(0);  // 重置到起始
            buffer.get(finalBuffer);

            KLog.debug("GIF Bin格式转换完成：总大小=" + finalBuffer.length + "B, 帧数=" + frameCount);
            String hexDump = hexDump(128, finalBuffer);
            KLog.debug("前128字节:\n" + hexDump);

            return finalBuffer;
            
        } catch (Exception e) {
            KLog.log(Log.WARN, "转换为GIF Bin格式失败", e);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uses the same layout as convertMultiToGifBin, but the interval, the frame dimensions and the
     * WiFi/Bluetooth choice come from the caller, and FrameCount is the real number of frames.
     * Returns null on empty input or on any failure.
     */
    public static byte[] convertFramesToGifBin(byte[][] imagesDataList, int intervalMs, int width, int height, boolean wifiMode) {
        if (imagesDataList.length == 0) {
            KLog.error("图片列表为空");
            return null;
        }
        
        KLog.debug("开始转换多图到GIF Bin格式：帧数=" + imagesDataList.length + ", 间隔=" + intervalMs + "ms");
        
        try {
            int frameCount = imagesDataList.length;
            int binFrameCount = imagesDataList.length;

            // ========== 1. 计算地址列表大小 ==========
            // FrameAddr[帧数] = 0x10 * 帧数
            int addressTableSize = binFrameCount * 16;

            // 文件起始地址 = 0x10 * 帧数 + 32
            int fileStartAddr = addressTableSize + 32;

            // Addr[] 地址列表长度 = 读帧偏移
            int addrListLen = fileStartAddr;   // WIFI 模式用这个

            // WiFi 模式：地址列表区长度不减8；蓝牙模式减8
            if (wifiMode) {
                KLog.debug("WiFi模式：地址列表长度不减8，值=" + addrListLen);
            } else {
                // addressTableSize + 24 equals fileStartAddr - 8, the same value
                // convertMultiToGifBin writes. For example, 3 frames give 80 in WiFi mode and 72
                // here.
                addrListLen = addressTableSize + 24;
                KLog.debug("蓝牙模式：地址列表长度减8，值=" + addrListLen);
            }
            int totalSize = fileStartAddr;

            for (byte[] imageData : imagesDataList) {
                // 每帧数据 = Header(32字节) + 图片数据
                int frameSize = 32 + imageData.length;
                // Example: two frames of 500 and 700 bytes give 64 + 532 + 732 = 1328 bytes.
                totalSize += frameSize;
            }
            
            // ========== 3. 构建文件 ==========
            ByteBuffer buffer = ByteBuffer.allocate(totalSize);
            buffer.order(ByteOrder.LITTLE_ENDIAN);

            // ---------- 文件头 (32字节纯二进制) ----------
            // 0x00: TAG (4字节) - BinData
            buffer.putInt(0x12345678);

            // 0x04: AddrListLen (4字节) - 地址列表长度
            buffer.putInt(addrListLen);

            // 0x08: FrameCount (4 字节) -- 帧数
            buffer.putInt(frameCount);

            // 0x0C: FrameInterval (4 字节) -- 间隔时间
            buffer.putInt(intervalMs);

            // 0x10: Resolution (12 字节) - 分辨率目录
            String resString = String.format("output/%dms", intervalMs);
            // Intervals of 1000 ms or more produce "output/1000ms", 13 characters, which is cut to
            // "output/1000m". Shorter strings such as "output/50ms" are zero-padded to 12 bytes.
            byte[] resBytes = new byte[12];
            byte[] strBytes = resString.getBytes();
            System.arraycopy(strBytes, 0, resBytes, 0, Math.min(strBytes.length, 12));
            buffer.put(resBytes);

            // 0x1C: UnzipOffset (4 字节) - 先写0，最后回填为文件总长度减1
            int totalLenPos = buffer.position();
            buffer.putInt(0);

            // ---------- 地址列表区 ----------
            int addrListPos = buffer.position();

            // 用于记录每个地址在文件中的位置
            for (int i = 0; i < binFrameCount; i++) {
                buffer.position(addrListPos + i * 16);

                // FrameName (12 字节)
                byte[] nameBytes = String.format("frame_%05d.", i + 1).getBytes();
                buffer.put(nameBytes, 0, Math.min(12, nameBytes.length));
                if (nameBytes.length < 12) {
                    buffer.put(new byte[12 - nameBytes.length]);
                }

                // FrameAddr (4 字节) - 占位
                buffer.putInt(0);
            }

            // ---------- 数据包区 ----------
            buffer.position(fileStartAddr);

            // 记录每个帧的绝对地址
            int[] frameAddrs = new int[frameCount];

            for (int i = 0; i < frameCount; i++) {
                byte[] imageData = imagesDataList[i];

                // 当前帧的绝对地址
                int frameStartPos = buffer.position();
                frameAddrs[i] = frameStartPos;

                // ===== 0x00: 当前帧绝对地址 (4 字节) =====
                buffer.putInt(frameStartPos);

                // ===== 0x04: 下一帧绝对地址 (4 字节) =====
                buffer.putInt(0); // 占位，后面回填

                // ===== 0x08-0x1F: 24 字节图片头 =====
                buffer.put((byte) 11);     // 0x08: Format =11 => JPEG
                buffer.put((byte) COMPRESS);      // 0x09: 压缩
                buffer.putShort((short) DATA_CRC);  // 0x0A: DataCrc
                // Casting to short keeps the low 16 bits of each dimension. Unlike
                // convertJpegToBin, the value is not snapped to 360 or 368.
                buffer.putShort((short)width);          // 0x0C: Width
                buffer.putShort((short)height);         // 0x0E: Height
                buffer.putInt(frameStartPos + 32);    // 0x10: Offset = 当前位置 + 32
                buffer.putInt(imageData.length);      // 0x14: PicLength
                buffer.putInt(0);                     // 0x18: UnzipOffset
                buffer.putInt(0);                     // 0x1C: UnzipLen

                // ===== 0x20+: 图片数据 =====
                buffer.put(imageData);

                // 回填当前帧的"下一帧绝对地址"
                int currentEndPos = buffer.position();
                // The write position is moved back to the link slot and restored afterwards, so
                // the frame data written so far stays contiguous.
                buffer.position(frameStartPos + 4);

                // The last frame loops back to the first; every other frame is patched in the pass
                // after the loop.
                if (i < frameCount - 1) {
                    // 不是最后一帧，下一帧地址为 0（后面会修正）
                    buffer.putInt(0);
                } else {
                    // 最后一帧，循环连接到第一帧
                    buffer.putInt(frameAddrs[0]);
                }

                // 继续到下一帧位置
                buffer.position(currentEndPos);
            }

            // Equals totalSize once every frame has been written.
            int fileEndPos = buffer.position();

            // 修正所有帧的"下一帧绝对地址"
            for (int i = 0; i < frameCount - 1; i++) {
                buffer.position(frameAddrs[i] + 4);  // 定位到"下一帧绝对地址"
                // Writes the link to frame i+1 over the 0 placeholder. With a single frame this
                // loop runs zero times.
                buffer.putInt(frameAddrs[i + 1]);     // 填入下一帧地址
            }

            // 填入地址列表中的帧地址
            for (int i = 0; i < binFrameCount; i++) {
                buffer.position(addrListPos + i * 16 + 12);  // 跳过 FrameName，到达 FrameAddr
                // Fills each table entry's address slot, 12 bytes after the start of the entry.
                buffer.putInt(frameAddrs[i]);
            }

            // 回填 0x1C：文件总长度减1
            buffer.position(totalLenPos);
            // Stores the last byte index, e.g. 1327 for a 1328-byte file.
            buffer.putInt(fileEndPos - 1);

            byte[] finalBuffer = new byte[fileEndPos];
            buffer.position(0);  // 重置到起始
            // Copies the complete file out of the buffer, starting from the reset position.
            buffer.get(finalBuffer);

            KLog.debug("GIF Bin格式转换完成：总大小=" + finalBuffer.length + "B, 帧数=" + frameCount);
            String hexDump = hexDump(128, finalBuffer);
            KLog.debug("前128字节:\n" + hexDump);

            return finalBuffer;
            
        } catch (Exception e) {
            KLog.log(Log.WARN, "转换为GIF Bin格式失败", e);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes the WiFi-mode layout of convertFramesToGifBin directly into a new cache file instead
     * of a byte array. It moves to placeholder fields through the stream's channel to patch them,
     * and returns the file, or null on empty input or failure.
     */
    public static File saveGifBinFile (
            Activity activity,
            byte[][] imagesDataList,
            int intervalMs,
            int width,
            int height) {

        if (imagesDataList.length == 0) {
            KLog.error("图片列表为空");
            return null;
        }

        KLog.debug("开始转换多图到GIF Bin文件：帧数=" + imagesDataList.length + ", 间隔=" + intervalMs + "ms");

        try {

            int frameCount = imagesDataList.length;
            int binFrameCount = imagesDataList.length;

            // ========== 1. 计算地址列表大小 ==========
            // FrameAddr[帧数] = 0x10 * 帧数
            int addressTableSize = binFrameCount * 0x10;

            // 文件起始地址 = 0x10 * 帧数 + 32
            int fileStartAddr = addressTableSize + 32;

            // Addr[] 地址列表长度 = 读帧偏移（WiFi 模式，不减8）
            int addrListLen = fileStartAddr;
            KLog.debug("WiFi模式：地址列表长度不减8，值=" + addrListLen);

            // 逐帧读取数据长度（结果未使用）
            for (byte[] imageData : imagesDataList) {
                int frameSize = imageData.length;
            }

            // ========== 2. 创建输出文件 ==========
            File binFile;

            // 保存到应用专属目录
            File outputDir = new File(activity.getCacheDir(), "converted");
            // If the directory still cannot be created, opening the stream below throws, and the
            // catch returns null.
            if (!outputDir.exists()) {
                outputDir.mkdirs();
            }

            // The name is "IMG" plus a random number from 0 to 9999, e.g. IMG4821.bin. An existing
            // file with the same name is truncated when the stream opens.
            String randomFileName = "IMG" + (int)(Math.random() * 10000) + ".bin";
            binFile = new File(outputDir, randomFileName);

            KLog.debug("BIN文件路径: " + binFile.getAbsolutePath());

            // ========== 3. 直接写入文件 ==========
            FileOutputStream fos = new FileOutputStream(binFile);

            // ---------- 写入0x00-0x1F固定头部 ----------

            // 0x00: TAG (4字节) - BinData
            fos.write(AppBaseUtils.intToBytes(0x12345678));

            // 0x04: AddrListLen (4字节) - 地址列表长度
            fos.write(AppBaseUtils.intToBytes(addrListLen));

            // 0x08: FrameCount (4 字节) -- 帧数
            fos.write(AppBaseUtils.intToBytes(frameCount));

            // 0x0C: FrameInterval (4 字节) -- 间隔时间
            fos.write(AppBaseUtils.intToBytes(intervalMs));

            // 0x10: Resolution (12 字节) - 分辨率目录
            String resString = String.format("output/%dms", intervalMs);
            // Uses the same 12-byte resolution string as the in-memory builders, padded with zeros
            // or truncated at 12 bytes.
            byte[] resBytes = new byte[12];
            byte[] strBytes = resString.getBytes();
            System.arraycopy(strBytes, 0, resBytes, 0, Math.min(strBytes.length, 12));
            fos.write(resBytes);

            // 0x1C: UnzipOffset (4 字节) - 先写0，最后回填为文件总长度减1
            fos.write(new byte[4]);

            // ---------- 写入地址列表区 ----------
            // 先写占位数据，后期补齐
            fos.write(new byte[addressTableSize]);

            // ---------- 写数据包区 ----------
            // 记录每个帧的绝对地址
            int[] frameAddrs = new int[binFrameCount];

            for (int i = 0; i < frameCount; i++) {
                byte[] imageData = imagesDataList[i];

                // 获取当前绝对偏移量
                long curAddr = fos.getChannel().position();
                int frameStartPos = (int) curAddr;
                frameAddrs[i] = frameStartPos;  // 记录该帧绝对地址

                // ===== 0x00: 当前帧绝对地址 =====
                fos.write(AppBaseUtils.intToBytes(frameStartPos));

                // ===== 0x04: 下一帧绝对地址 =====
                fos.write(new byte[4]);  // 占位，后面回填

                // ===== 0x08-0x1F: 24 字节图片头 =====
                fos.write(11);   // 0x08: Format =11 => JPEG
                // write(int) emits only the low byte, so this call and the one above add one byte
                // each, which keeps the picture header at 24 bytes.
                fos.write(0);     // 0x09: 压缩
                fos.write(AppBaseUtils.shortToBytes((short)0));  // 0x0A: DataCrc
                fos.write(AppBaseUtils.shortToBytes((short)width));          // 0x0C: Width
                fos.write(AppBaseUtils.shortToBytes((short)height));         // 0x0E: Height
                fos.write(AppBaseUtils.intToBytes(frameStartPos + 0x20));    // 0x10: Offset = 当前位置 + 32
                fos.write(AppBaseUtils.intToBytes(imageData.length));            // 0x14: PicLength
                fos.write(AppBaseUtils.intToBytes(0));                          // 0x18: UnzipOffset
                fos.write(AppBaseUtils.intToBytes(0));                          // 0x1C: UnzipLen

                // ===== 0x20+: 图片数据 =====
                fos.write(imageData);

                // 记录当前位置
                long frameEndAddr = fos.getChannel().position();

                // 输入"下一帧绝对地址"
                if (i < frameCount - 1) {
                    // 不是最后一帧，填入 0（下次会修正）
                    fos.getChannel().position(frameStartPos + 0x04);
                    // Moving the channel position also moves the stream's write position. That is
                    // why the position is restored to frameEndAddr before the next frame is
                    // written.
                    fos.write(AppBaseUtils.intToBytes(0));  // 暂时为 0
                } else {
                    // 最后一帧，循环连接到第一帧
                    fos.getChannel().position(frameStartPos + 0x04);
                    fos.write(AppBaseUtils.intToBytes(frameAddrs[0]));
                }

                // 返回文件末尾继续
                fos.getChannel().position(frameEndAddr);
            }

            // The size of the file after the last frame.
            int fileEndPos = (int) fos.getChannel().position();

            // ========== 4. 修正所有帧的"下一帧绝对地址" ==========
            for (int i = 0; i < frameCount - 1; i++) {
                int currentFramePos = frameAddrs[i];
                int nextFramePos = frameAddrs[i + 1];

                // Frame i's link slot lies 4 bytes into its header; it is overwritten with the
                // start of frame i+1.
                fos.getChannel().position(currentFramePos + 0x04);
                fos.write(AppBaseUtils.intToBytes(nextFramePos));
            }

            // ========== 5. 填入地址列表中的帧地址 ==========
            for (int i = 0; i < frameCount; i++) {
                // Entry i's address slot lies at 0x20 + i*16 + 12. The 12-byte name slots keep the
                // zero bytes written earlier, unlike the in-memory builders, which write frame
                // names.
                fos.getChannel().position(0x20 + i * 0x10 + 0x0C);  // 定位到 FrameAddr
                fos.write(AppBaseUtils.intToBytes(frameAddrs[i]));
            }

            // ========== 6. 回填 0x1C：文件总长度减1 ==========
            fileEndPos -= 1;
            // 0x1C receives the file size minus one, e.g. 1327 for a 1328-byte file.
            fos.getChannel().position(0x1C);
            fos.write(AppBaseUtils.intToBytes(fileEndPos));

            // ========== 7. 清理资源 ==========
            fos.close();

            // The size is read after close, so it reflects every byte written.
            KLog.debug("GIF Bin文件转换完成：文件大小=" + binFile.length() + "B, 帧数=" + frameCount);
            return binFile;

        } catch (Exception e) {
            KLog.log(Log.WARN, "转换为GIF Bin文件失败", e);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes a looping frame file with the same layout but with fixed 360x360 frame headers
     * produced by writeFrameHeader. Frames come from a list, and the Context is used only for its
     * cache directory. Unlike saveGifBinFile, it fills each next-frame link inside the main loop
     * and writes 12-byte frame names into the address table.
     */
    public static File saveVideoBinFile(Context activity, int intervalMs, ArrayList<byte[]> imagesDataList) {

        int frameCount = imagesDataList.size();
        if (frameCount == 0) {
            KLog.error("图片列表为空");
            return null;
        }

        KLog.debug("开始转换多图到GIF Bin文件：帧数=" + frameCount + ", 间隔=" + intervalMs + "ms");

        // Example: 3 frames give 80. This is used both as AddrListLen, with no 8-byte reduction as
        // in WiFi mode, and as the offset where frame data starts.
        int headerSize = frameCount * 16 + 32; // 文件起始地址 = 0x10 * 帧数 + 32;

        try {
            File binFile;

            // 逐帧读取数据长度（结果未使用）
            for (byte[] imgData : imagesDataList) {
                int dataSize = imgData.length;
            }

            // 保存到应用专属目录
            File outputDir = new File(activity.getCacheDir(), "converted");
            if (!outputDir.exists()) {
                outputDir.mkdirs();
            }

            String filename = "VID" + (int)(Math.random() * 10000) + ".bin";
            binFile = new File(outputDir, filename);

            KLog.debug("BIN文件路径: " + binFile.getAbsolutePath());

            // ========== 创建文件 ==========
            FileOutputStream fos = new FileOutputStream(binFile);

            // ---------- 0x00-0x1F: 固定头部(32字节) ----------

            // 0x00: TAG (固定0x12345678)
            fos.write(AppBaseUtils.intToBytes(0x12345678));

            // 0x04: AddrListLen = header长度
            fos.write(AppBaseUtils.intToBytes(headerSize));

            // 0x08: FrameCount
            fos.write(AppBaseUtils.intToBytes(frameCount));

            // 0x0C: FrameInterval
            fos.write(AppBaseUtils.intToBytes(intervalMs));

            // 0x10: Resolution (固定12字节)
            String resStr = String.format("output/%dms", intervalMs);
            byte[] resBytes = new byte[12];
            // ASCII encoding gives one byte per character, so the 12-byte truncation behaves as in
            // the other builders.
            byte[] strBytes = resStr.getBytes("ASCII");
            System.arraycopy(strBytes, 0, resBytes, 0, Math.min(strBytes.length, 12));
            fos.write(resBytes);

            // 0x1C: UnzipOffset = 0（最后回填为文件总长度减1）
            fos.write(AppBaseUtils.intToBytes(0));

            // ========== 地址列表区占位 ==========
            for (int i = 0; i < frameCount; i++) {
                // Zero placeholders keep the data area starting at headerSize. The real names and
                // offsets are written after all frames.
                fos.write(new byte[16]);  // 12 字节帧名称 + 4 字节帧地址
            }

            // 收集所有帧偏移，最后用于填写地址列表
            ArrayList<Integer> frameOffsets = new ArrayList<>();
            int firstFrameOffset = 0;  // 第一帧偏移

            // ---------- 数据区 ----------
            for (int i = 0; i < frameCount; i++) {
                // 获取当前绝对偏移
                long sour = fos.getChannel().position();
                // Offsets are recorded in frame order and fill the address table at the end.
                frameOffsets.add((int)sour);

                // 记录第一帧偏移
                if (i == 0) {
                    firstFrameOffset = (int)sour;
                }

                // 获取图片数据
                byte[] imgData = imagesDataList.get(i);
                int dataSize = imgData.length;
                // Example: a frame at 0x50 stores its image offset as 0x70.
                int imgAddr = (int)sour + 32;  // Addr = Sour + 32

                KLog.debug("写入第" + i  + "帧: sour=0x" + Integer.toHexString((int)sour) +
                             ", dataSize=" + dataSize + ", imageOffset=0x" + Integer.toHexString(imgAddr));

                // ========== 0x00: Sour（当前帧偏移地址）==========
                fos.write(AppBaseUtils.intToBytes((int)sour));

                // ========== 0x04: Sour1（下一帧偏移地址，占位0）==========
                fos.write(AppBaseUtils.intToBytes(0));

                // ========== 写入帧头 ==========
                writeFrameHeader(fos, dataSize, imgAddr);

                // ========== 写入实际图片数据 ==========
                fos.write(imgData);

                // ========== 更新0x04: 下一帧的Sour1（下一帧偏移地址）==========
                long currentPos = fos.getChannel().position();  // 当前位置 = 下一帧的起始位置
                // This frame ends exactly where the next one will start, so the link can be
                // written right away instead of in a second pass.
                fos.getChannel().position(sour + 0x04);
                // 最后一帧指向第一帧（循环），否则指向下一帧
                int sour1 = (i == frameCount - 1) ? firstFrameOffset : (int)currentPos;
                fos.write(AppBaseUtils.intToBytes(sour1));

                // 返回到当前位置继续写入
                fos.getChannel().position(currentPos);
            }

            // ---------- 回填0x1C：文件总长度减1 ----------
            long totalLength = fos.getChannel().position();  // 文件总长
            fos.getChannel().position(0x1C);
            // Stores the last byte index. It is written before the address table, which is fine
            // because the two regions do not overlap.
            fos.write(AppBaseUtils.intToBytes((int)totalLength - 1));

            // ---------- 填写0x20起的地址列表：每项12字节名称 + 4字节帧偏移 ---------
            for (int i = 0; i < frameCount; i++) {
                fos.getChannel().position(0x20 + i*16);
                // "frame_00001.jpg" is 15 bytes, so only "frame_00001." fits into the 12-byte
                // slot.
                String frameName = String.format("frame_%05d.jpg", i + 1);
                byte[] nameBytes = new byte[12];
                byte[] nameStrBytes = frameName.getBytes("ASCII");
                System.arraycopy(nameStrBytes, 0, nameBytes, 0, Math.min(nameStrBytes.length, 12));
                fos.write(nameBytes);
                // Sour（帧偏移地址）
                fos.write(AppBaseUtils.intToBytes(frameOffsets.get(i)));
            }


            // Closing flushes the file, so the length logged next is the final size.
            fos.close();
            KLog.debug("GIF Bin文件转换完成：文件大小=" + binFile.length() + "B, 帧数=" + frameCount);
            return binFile;

        } catch (Exception e) {
            KLog.log(Log.WARN, "转换为GIF Bin文件失败", e);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 将BIN数据导出到Download文件夹
     *
     * @param fileType 文件类型：single=图片, multi=多图, video=视频, gif=GIF
     * @param binData BIN数据
     * @return 成功返回文件路径，失败返回null
     */
    public static String exportBinToDownloads(String fileType, byte[] binData) {
        // An empty array returns null; a null array throws before the try block.
        if (binData.length == 0) {
            KLog.error("BIN数据为空，无法导出");
            return null;
        }

        try {
            // 获取 Download 目录
            File downloadDir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS), "NN20_BinExport");

            // 创建目录（如果不存在）
            if (!downloadDir.exists()) {
                // A failed mkdirs ends the export with null instead of letting the stream open
                // fail later.
                boolean created = downloadDir.mkdirs();
                if (!created) {
                    KLog.error("创建导出目录失败: " + downloadDir.getAbsolutePath());
                    return null;
                }
            }

            // 生成两位数字后缀
            int randomSuffix = (int)(Math.random() * 100); // 0-99 的两位随机数
            String suffixStr = String.format("%02d", randomSuffix);

            String filename;
            // "single" and "single_wifi" share the S prefix. Unknown types use their first letter
            // in upper case, e.g. "photo" gives P, and an empty type gives X.
            if ("single".equals(fileType) || "single_wifi".equals(fileType)) {
                filename = "S" + suffixStr + ".bin";
            } else if ("multi".equals(fileType)) {
                filename = "M" + suffixStr + ".bin";
            } else if ("video".equals(fileType)) {
                filename = "V" + suffixStr + ".bin";
            } else if ("gif".equals(fileType)) {
                filename = "G" + suffixStr + ".bin";
            } else {
                // 默认命名
                char prefix = fileType.length() > 0 ? Character.toUpperCase(fileType.charAt(0)) : 'X';
                filename = String.format("%c%s.bin", prefix, suffixStr);
            }

            // 写入文件
            File binFile = new File(downloadDir, filename);
            // A file with the same name from an earlier export is replaced, because the stream
            // truncates on open.
            FileOutputStream fos = new FileOutputStream(binFile);
            fos.write(binData);
            fos.flush();
            fos.close();

            String filePath = binFile.getAbsolutePath();
            KLog.info("BIN数据导出成功: " + filePath);
            KLog.info("文件大小: " + binData.length + " 字节");
            return filePath;

        } catch (IOException e) {
            // Only IOException is caught here; runtime exceptions such as a SecurityException
            // reach the caller.
            KLog.log(Log.WARN, "导出BIN数据失败", e);
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * 将JPEG图片转换为BIN格式并保存到文件
     * 
     * @param context Context
     * @param jpegData JPEG数据
     * @param width JPEG宽度
     * @param height JPEG高度
     * @return BIN文件，失败返回null
     */
    public static File saveJpegBinFile(Activity context, byte[] jpegData, int width, int height) {
        // Empty data returns null before any file is created; a null array throws here.
        if (jpegData.length == 0) {
            KLog.error("JPEG数据为空");
            return null;
        }

        ErrorLogger.appendAndLog(new StringBuilder("开始转换JPEG到Bin格式：JPEG大小="), jpegData.length, "B");

        try {

            File binFile;

            // 保存到应用专属目录
            File outputDir = new File(context.getCacheDir(), "converted");
            if (!outputDir.exists()) {
                outputDir.mkdirs();
            }

            // A random 0..9999 suffix names the file, and an existing file with that name is
            // truncated.
            String filename = "IMG" + (int)(Math.random() * 10000) + ".bin";
            binFile = new File(outputDir, filename);
            KLog.debug("BIN文件路径: " + binFile.getAbsolutePath());

            FileOutputStream fos = new FileOutputStream(binFile);

            // The fields match convertJpegToBin's header one for one, except that width and height
            // are written as given rather than snapped to 360 or 368.
            fos.write(MAGIC_HEADER);

            fos.write(AppBaseUtils.intToBytes(FIXED_VALUE));
            // Length = JPEG长度 + 32
            fos.write(AppBaseUtils.intToBytes(jpegData.length + 32));

            // write(int) emits only the low byte, so FORMAT and COMPRESS take one byte each, as in
            // the in-memory header.
            fos.write(FORMAT);               // 0x08: format
            fos.write(COMPRESS);             // 0x09: compress
            fos.write(AppBaseUtils.shortToBytes(DATA_CRC));  // 0x0A: dataCrc
            fos.write(AppBaseUtils.shortToBytes((short)width));          // 0x0C: width
            fos.write(AppBaseUtils.shortToBytes((short)height));         // 0x0E: height
            fos.write(AppBaseUtils.intToBytes(OFFSET));           // 0x10: picOffset
            fos.write(AppBaseUtils.intToBytes(jpegData.length));  // 0x14: picLength
            fos.write(AppBaseUtils.intToBytes(UNZIP_OFFSET));     // 0x18: unzipOffset
            fos.write(AppBaseUtils.intToBytes(UNZIP_LEN));        // 0x1C: unzipLen
            
            // 写入JPEG数据
            fos.write(jpegData);
            // The stream is closed before the file is returned, so all bytes are on disk.
            fos.close();
            
            return binFile;
            
        } catch (Exception e) {
            KLog.log(Log.WARN, "转换为Bin格式失败", e);
            return null;
        }
    }

    /**
     * 写入24字节图片头（宽高固定360）
     *
     * @param fos FileOutputStream
     * @param dataSize 图片数据大小
     * @param imageOffset 图片数据偏移（绝对地址）
     */
    public static void writeFrameHeader(FileOutputStream fos, int dataSize, int imageOffset) throws IOException {
        // 0x08: Format = 11
        fos.write((byte) 11);
        // 0x09: compress = 0
        fos.write((byte) 0);
        // 0x0A: DataCrc
        fos.write(AppBaseUtils.shortToBytes((short) 0));
        // 0x0C: Width
        fos.write(AppBaseUtils.shortToBytes((short) 360));
        // 0x0E: Height
        fos.write(AppBaseUtils.shortToBytes((short) 360));
        // 0x10: PictureOffset (实际图片数据偏移)
        fos.write(AppBaseUtils.intToBytes(imageOffset));
        // 0x14: PictureLength
        fos.write(AppBaseUtils.intToBytes(dataSize));
        // 0x18: unzipOffset = 0
        fos.write(AppBaseUtils.intToBytes(0));
        // 0x1C: unzipLen = 0
        fos.write(AppBaseUtils.intToBytes(0));
    }
    
    /**
     * 生成 hexDump 字符串
     * 
     * @param bytesToShow 要显示的字节数
     * @param data 数据数组
     * @return 格式化的十六进制字符串
     */
    public static String hexDump(int bytesToShow, byte[] data) {
        // At most bytesToShow bytes are shown, each as two upper-case hex digits followed by a
        // space.
        int actualBytes = Math.min(bytesToShow, data.length);
        StringBuilder sb = new StringBuilder();
        
        for (int i = 0; i < actualBytes; i++) {
            sb.append(String.format("%02X ", data[i]));
            // A line break follows every 16th byte, so 64 bytes give four lines.
            if ((i + 1) % 16 == 0) {
                sb.append("\n");
            }
        }
        
        // The note with the full length is added only when the dump was cut short.
        if (actualBytes < data.length) {
            sb.append("\n... (总计 ").append(data.length).append(" 字节)");
        }
        
        return sb.toString();
    }
}
