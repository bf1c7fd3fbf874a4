/*
 * Reports received or failed packets as a byte buffer plus a short length.
 */
package com.quadevik.uavgs.callback;

public interface PacketListener {
	public abstract void onPacketReceived(byte[] receivedBuffer, short receivedLength);
	public abstract void onPacketFailed(byte[] failedBuffer, short failedLength);
}
