/*
 * Computes CRC-16/MODBUS over bytes[start, start + len): the register starts at 0xFFFF, each byte
 * is XORed in and shifted out bit by bit with 0xA001, and there is no final XOR; len ≤ 0 returns
 * 0xFFFF.
 */
package com.quadevik.uavgs.util;

public class Crc16 {
	/**
	 * 
	 * @param bytes
	 *            参与校验数组
	 * @param start
	 *            数组起始点
	 * @param len
	 *            数组截取长度
	 * @return Crc-16/MODBUS
	 */
	public static int crc16(byte[] bytes, int start, int len) {
		int crc = 0xFFFF;
		if (len > 0) {
			for (int i = start; i < len + start; i++) {
				crc = (crc) ^ (toUnsigned(bytes[i]));
				for (int j = 0; j < 8; j++) {
					if ((crc & 0x01) == 1) {
						crc = (crc >> 1) ^ 0xA001;
					} else {
						crc = (crc >> 1);
					}
				}
			}
		}
		return crc;
	}

	private static short toUnsigned(byte b) {
		// Widens a signed byte to 0..255, so -1 enters the XOR as 255.
		return (short) (b < 0 ? b + 256 : b);
	}
}
