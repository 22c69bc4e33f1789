package com.example.wallapp.bean;

/**
 * CRC-16/XMODEM (多项式 0x1021, 初值 0) of a frame body; the two CRC bytes follow the body, high
 * byte first.
 */
public class CRC {

	private static int GetCRC(byte[] bytes, int len) {
		int crc = 0;
		for (int i = 0; i < len; i++) {
			crc ^= (bytes[i] & 0xFF) << 8;
			for (int j = 0; j < 8; j++) {
				if ((crc & 0x8000) != 0) {
					crc = (crc << 1) ^ 0x1021;
				} else {
					crc = crc << 1;
				}
			}
		}
		return crc & 0xFFFF;
	}

	/** 把 bytes[0..len) 的CRC写到 bytes[len], bytes[len+1] */
	public static void ConCRC(byte[] bytes, int len) {
		int crc = GetCRC(bytes, len);
		bytes[len] = (byte) (crc >> 8);
		bytes[len + 1] = (byte) crc;
	}

	/** bytes[len], bytes[len+1] 是否为 bytes[0..len) 的CRC */
	public static boolean CheckCRC(byte[] bytes, int len) {
		int crc = GetCRC(bytes, len);
		return bytes[len] == (byte) (crc >> 8) && bytes[len + 1] == (byte) crc;
	}
}
