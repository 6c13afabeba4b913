/*
 * Rebuilds H.264 NAL units from RTP packets and returns each finished unit with a 4-byte Annex B
 * start code in front. rtp2h264 must be called once per packet, in arrival order. A packet
 * carrying a whole NAL unit is returned at once. FU-A fragments build up in the shared buffer
 * until the end fragment arrives. h264Pos and h264Len carry the partial unit between calls, and an
 * h264Pos of -1 means no unit is in progress, so writes are ignored until the next start.
 */
package com.eltelix.monitor;

import android.util.Log;

public class RtspPacketDecode {
    private static final byte[] start_code = {0, 0, 0, 1};
    /**
     * Last RTP sequence number seen, kept only for the log line.
     */
    int lastSn;
    long time;
    private int h264Len = 0;
    private int h264Pos = 0;
    /**
     * Sized by getYuvBuffer; a unit that would not fit fails the bounds check in writeData2Buffer
     * and is dropped.
     */
    private byte[] h264Buffer;

    public RtspPacketDecode(int width, int height) {
        this.h264Buffer = new byte[getYuvBuffer(width, height)];
    }

    public byte[] rtp2h264(byte[] rtpData, int rtpLen) {
        // Needs the 12-byte fixed RTP header plus at least one payload byte; offsets assume no
        // CSRC list or header extension.
        if (rtpData == null || rtpLen < 13 || rtpLen > rtpData.length) {
            return null;
        }
        // Byte 12 is the first payload byte, which is either a NAL header or an FU indicator.
        byte nalType = (byte) (CalculateUtil.byteToInt(rtpData[12]) & 31);
        byte nri = (byte) ((CalculateUtil.byteToInt(rtpData[12]) >> 5) & 3);
        byte forbiddenBit = (byte) (CalculateUtil.byteToInt(rtpData[12]) >> 7);
        String xs = Integer.toHexString(rtpData[2] & 255);
        String xe = Integer.toHexString(rtpData[3] & 255);
        String xss = xs.length() == 1 ? "0" + xs : xs;
        String xee = xe.length() == 1 ? "0" + xe : xe;
        // Bytes 2 and 3 form the big-endian sequence number, e.g. 0x01, 0x2A gives "012a", which
        // is 298.
        int num = Integer.parseInt(xss + xee, 16);
        Log.i("SN", num + ",," + this.lastSn + ", , , , , " + (num - this.lastSn));
        this.lastSn = num;
        // NAL type 28: FU-A fragmentation unit
        if (nalType == 28) {
            if (rtpLen < 14) {
                return null;
            }
            byte fuHeader = rtpData[13];
            byte isStart = (byte) (fuHeader & 128);
            byte isEnd = (byte) (fuHeader & 64);
            if (isEnd == 64) {
                writeData2Buffer(rtpData, rtpLen - 14, 14);
                // A unit is returned only if it was still in progress; a missed start fragment or
                // an overflow leaves h264Pos at -1 and returns null.
                if (this.h264Pos >= 0) {
                    this.h264Pos = -1;
                    int len = this.h264Len;
                    if (len > 0) {
                        byte[] sendData = new byte[len];
                        System.arraycopy(this.h264Buffer, 0, sendData, 0, len);
                        this.h264Len = 0;
                        return sendData;
                    }
                }
            } else if (isStart == -128) {
                initStartCode();
                // Rebuild the original NAL header from the FU indicator and FU header
                this.h264Buffer[this.h264Pos] = (byte) (((forbiddenBit << 7) | (nri << 5)) | (fuHeader & 31));
                this.h264Len++;
                this.h264Pos++;
                writeData2Buffer(rtpData, rtpLen - 14, 14);
            } else {
                // A middle fragment is appended only while a unit is in progress.
                writeData2Buffer(rtpData, rtpLen - 14, 14);
            }
        } else {
            initStartCode();
            writeData2Buffer(rtpData, rtpLen - 12, 12);
            if (this.h264Pos >= 0) {
                this.h264Pos = -1;
                int len = this.h264Len;
                if (len > 0) {
                    byte[] sendData = new byte[len];
                    System.arraycopy(this.h264Buffer, 0, sendData, 0, len);
                    this.h264Len = 0;
                    return sendData;
                }
            }
        }
        return null;
    }

    private void initStartCode() {
        this.h264Buffer[0] = 0;
        this.h264Buffer[1] = 0;
        this.h264Buffer[2] = 0;
        this.h264Buffer[3] = 1;
        this.h264Pos = 4;
        this.h264Len = 4;
    }

    private void writeData2Buffer(byte[] data, int len, int offset) {
        if (this.h264Pos >= 0) {
            // On a bad range or a full buffer, the partial unit is discarded rather than copied
            // out of bounds.
            if (len < 0 || offset < 0 || offset > data.length - len
                    || this.h264Pos > this.h264Buffer.length - len) {
                this.h264Pos = -1;
                this.h264Len = 0;
                return;
            }
            System.arraycopy(data, offset, this.h264Buffer, this.h264Pos, len);
            this.h264Pos += len;
            this.h264Len += len;
        }
    }

    public int getYuvBuffer(int width, int height) {
        // For 1920x1080: stride 1920, luma 2073600, chroma stride 960, chroma plane 518400, so the
        // total is 3110400 bytes.
        int stride = (int) Math.ceil(width / 16.0d) * 16;
        int y_size = stride * height;
        int c_stride = (int) Math.ceil(width / 32.0d) * 16;
        int c_size = c_stride * height / 2;
        return (c_size * 2) + y_size;
    }
}
