/*
 * Assembles outgoing device packets, either as hexadecimal text or as raw byte arrays. buildReport
 * and buildSyncRequest each start from buildHeader, fill a protobuf message, serialize it and pass
 * the bytes to toHexPacket, which puts a prefix, a length field, the event id and the caller's key
 * in front. formatFloat and padLeft produce fixed-width hex fields. buildTimeBytes, randomToken
 * and buildMarker stand apart and return small byte arrays. All methods are static and share no
 * state.
 */
package app.packet;

import app.cache.proto.Header;
import app.cache.proto.HeaderBuilder;
import app.cache.proto.HexUtils;
import app.cache.proto.Index;
import app.cache.proto.IndexBuilder;
import app.device.core.packet.proto.SyncMessage;
import app.cache.proto.SyncMessageBuilder;
import app.device.type.Int32Encoder;
import com.google.protobuf.ByteString;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

/**
 * 组包工具类.
 */
public class PacketEncoder {
    /**
     * 构造上报包.
     * @param key
     *            头
     * @param temperature
     *            温度
     * @param humidity
     *            湿度
     * @param rfid
     *            签到卡号
     * @param power
     *            电量
     * @param willClean
     *            环境是否脏乱
     * @return 最终的16进制编码
     */
    public static String buildReport(String key, float temperature, float humidity,
            int rfid, int power, boolean willClean) {

        // 构造包头
        Header header = buildHeader();

        // 构造上报包体
        IndexBuilder builder = Index.newBuilder();
        builder.setKey(header);
        // The payload is assembled as hex text, and the ASCII characters of that text, not decoded
        // bytes, become the data field.
        StringBuffer data = new StringBuffer();
        try {
            // 命令id
            data.append("C7");
            // 时间
            long timeStamp = Calendar.getInstance().getTimeInMillis();
            // Gives seconds since the Unix epoch in unpadded hex, so this field's width follows
            // the value.
            data.append(Long.toHexString(timeStamp / 1000));
            // 温度
            data.append(formatFloat(temperature));
            // 湿度
            data.append(formatFloat(humidity / 100));
            // 是否插电标志
            data.append("01");
            // 签到卡号
            String cardStr = Integer.toHexString(rfid);
            // Pads the card number to 8 hex digits, so 255 becomes 000000ff; a negative rfid
            // already yields 8 digits.
            if (cardStr.length() < 8) {
                cardStr = HexUtils.zeros(8 - cardStr.length()) + cardStr;
            }
            data.append(cardStr);
            // Power is padded to 6 digits, but a longer string, such as the 16 digits of a
            // negative value, is appended unchanged.
            String powerStr = Long.toHexString(power);
            if (powerStr.length() < 6) {
                powerStr = HexUtils.zeros(6 - powerStr.length()) + powerStr;
            }
            // 电量
            data.append(powerStr);
            // 环境是否脏乱
            if (willClean) {
                data.append("01");
            } else {
                data.append("00");
            }
            // 组成命令传输
            builder.setData(ByteString.copyFrom(data.toString(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // 对包体字节码转16进制
        return toHexPacket(key, builder.build().toByteArray(), 20002);
    }

    /**
     * 将字节码转16进制.
     * @param key
     *            头
     * @param bytes
     *            包体字节码
     * @param eventID
     *            事件ID
     * @return 最终的16进制编码
     */
    public static String toHexPacket(String key, byte[] bytes, int eventID) {
        StringBuffer append = new StringBuffer();
        // Masks each byte to 0..255 and writes it as two lower-case digits, so -1 gives ff and 5
        // gives 05.
        StringBuffer sb = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            if ((bytes[i] & 0xFF) < 0x10) {
                sb.append("0");
            }
            sb.append(Long.toString(bytes[i] & 0xFF, 16));
        }
        // The prefix is fe01, then the body's byte count plus 8 as 4 hex digits, then the unpadded
        // event id and the key as given. For example, a 30-byte body with event 20002 gives
        // fe0100264e22.
        String body = sb.toString();

        // 对包头取16进制
        append.append("fe01").append(padLeft(Integer.toHexString(body.length() / 2 + 8), 4))
                .append(Integer.toHexString(eventID)).append(key).append(body);

        return append.toString();
    }

    /**
     * 构造时间同步请求包.
     * @return 最终的16进制编码
     */
    public static String buildSyncRequest() {
        // 构造包头
        Header header = buildHeader();
        SyncMessageBuilder syncBuilder = SyncMessage.newBuilder();
        syncBuilder.setHeader(header);
        // 版本
        syncBuilder.setVersion(1);
        // 模式
        syncBuilder.setMode(2);
        // 时区
        Calendar c = Calendar.getInstance();
        TimeZone tz = c.getTimeZone();
        // The raw offset leaves out daylight saving, and int division truncates, so a +5:30 zone
        // is sent as 5 and a -3:30 zone as -3.
        int timezoneOffset = tz.getRawOffset() / (60 * 60 * 1000);
        syncBuilder.setTimezoneOffset(timezoneOffset);
        // 时间戳
        int timestamp = (int) (c.getTimeInMillis() / 1000);
        syncBuilder.setTimestamp(timestamp);
        // 包头取16进制，0x4e23是事件id
        return toHexPacket("0002", syncBuilder.build().toByteArray(), 0x4e23);
    }

    /**
     * 构造包头.
     * @return 包头
     */
    public static Header buildHeader() {
        // Sets only the version, and both packet builders use this header.
        HeaderBuilder builder = Header.newBuilder();

        // 版本
        builder.setVersion(1);

        return builder.build();
    }

    /**
     * 数值转后台二进制用的16进制.
     * @param value
     *            值
     * @return 最终处理的值
     */
    public static String formatFloat(float value) {
        // The value is scaled by 100 and truncated, then the low 24 bits are kept, so 25.5 gives
        // 2550, which is fe0009f6, and -1.0 wraps to feffff9c. Because buildReport divides
        // humidity by 100 first, humidity 55.5 is sent as 55.
        long v = (long) (value * 100);
        String tmp = "" + Long.toHexString(v & 0xFFFFFFL);
        if (tmp.length() < 6) {
            tmp = padLeft(tmp, 6);
        }
        return "fe" + tmp;
    }

    /**
     * 左侧补齐数字位数.
     * @param s
     *            字符串
     * @param len
     *            总长度
     * @return 最后的字符串
     */
    public static String padLeft(String s, int len) {
        String append = "";
        // If s is already len long or longer, the loop never runs and s is returned unchanged.
        for (int i = 0; i < len - s.length(); i++) {
            append += "0";
        }
        return append + s;
    }

    /**
     * rtos专用时间包.
     * @return 字节码
     */
    public static byte[] buildTimeBytes() {
        Calendar c = Calendar.getInstance();
        String year = "" + c.get(Calendar.YEAR);
        String month = "" + (c.get(Calendar.MONTH) + 1);
        String date = "" + c.get(Calendar.DAY_OF_MONTH);
        String hour = "" + c.get(Calendar.HOUR_OF_DAY);
        String min = "" + c.get(Calendar.MINUTE);
        String sec = "" + c.get(Calendar.SECOND);
        String now = year + "-" + month + "-" + date + " " + hour + ":" + min + ":" + sec;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The default zone's wall-clock fields are parsed as Shanghai time, as is the fixed start
        // string, so their difference counts seconds between the two.
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        Date nowDate = null;
        Date startDate = null;
        try {
            nowDate = sdf.parse(now);
            startDate = sdf.parse("2010-01-01 00:00:00");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long diff = (nowDate.getTime() - startDate.getTime()) / 1000;
        byte[] int32 = Int32Encoder.encodeLong(diff);

        // A 0x02 byte is followed by the first four bytes of the encoded second count.
        byte[] timeBytes = { 0x02, int32[0], int32[1], int32[2], int32[3] };
        return timeBytes;
    }

    /**
     * 随机数生成事件ID专用.
     * @return 事件id
     */
    public static byte[] randomToken() {
        Random random = new Random();
        int rand = random.nextInt();
        byte[] bytes = new byte[5];
        bytes[0] = 0x21;
        // After the fixed 0x21 byte, the random int is written most significant byte first.
        bytes[1] = (byte) ((rand >> 24) & 0xFF);
        bytes[2] = (byte) ((rand >> 16) & 0xFF);
        bytes[3] = (byte) ((rand >> 8) & 0xFF);
        bytes[4] = (byte) ((rand) & 0xFF);
        return bytes;
    }

    /**
     * 标志id.
     * @return 标志id
     */
    public static byte[] buildMarker() {
        return new byte[] { 0x22 };
    }
}
