/*
 * Provides the frame checksum, a holder for the fields of a received frame, and Gson beans for the
 * JSON carried in frame payloads. The checksum makes the sum of a frame's bytes plus the checksum
 * wrap to zero modulo 256, which a receiver can verify by adding everything up.
 */
package com.example.nn20.bleutils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class BleProtocolUtils {
    private static final String TAG = "BleProtocolUtils";
    private static final int MIN_FRAME_LENGTH = 7;
    public static final int DEFAULT_CODE = 0;

    /**
     * A Gson instance keeps no per-call state, so this one shared instance can be used from any
     * thread.
     */
    private static final Gson GSON = new Gson();

    // 校验和：所有字节之和取补（低8位）
    public static byte calculateChecksum(byte[] data) {
        if (data != null && data.length != 0) {
            int sum = 0;
            for (byte b : data) {
                sum += b & 0xff;
            }
            return (byte) ((0 - sum) & 0xff);
        }
        return 0;
    }

    /**
     * The lengths and subpage counters are Java shorts, which are signed, so values above 32767
     * read as negative.
     */
    public static class BleReceiveData {
        private byte head;

        private byte type;

        private short curSubpage;

        private short subpageTotal;

        private short dataLen;

        private String dataJson;

        private byte checkSum;

        public final void setHead(byte head) {this.head = head;}

        public final byte getType() {return type;}
        public final void setType(byte type) {this.type = type;}

        public final short getCurSubpage() {return curSubpage;}
        public final void resetCurSubpage() {this.curSubpage = 0;}

        public final short getSubpageTotal() {return subpageTotal;}
        public final void resetSubpageTotal() {this.subpageTotal = 0;}

        public final void setDataLen(short dataLen) {this.dataLen = dataLen;}

        public final String getDataJson() {return dataJson;}
        public final void setDataJson(String dataJson) {this.dataJson = dataJson;}

        public final void setCheckSum(byte checkSum) {this.checkSum = checkSum;}
    }

    /**
     * Gson reads and writes private fields by reflection, so these beans need no accessors.
     */
    public static class ActivateQueryBean {
        private int type;
    }

    public static class GetVersionBean {
        private int type;
    }

    public static class WatchFaceFileNameBean {
        private String fileName;
        private int type;
    }



    public static class BleDataJsonBean {

        @SerializedName("time_mode")
        private Integer timeMode;

        @SerializedName("type")
        private Integer type;

        @SerializedName("allspace")
        private Integer allspace;

        @SerializedName("freespace")
        private Integer freespace;

        @SerializedName("devname")
        private String devname;

        @SerializedName("brand")
        private Integer brand;

        @SerializedName("size")
        private String size;

        public final Integer getTimeMode() {
            return this.timeMode;
        }
    }
}
