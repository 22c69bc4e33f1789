package com.example.wallapp.util;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;

/**
 * The panel's own address and the broadcast address of its network, from the platform's DHCP
 * information (address and netmask, low byte first).
 */
public class Net {
	public static Net CurrentNet;
	private WifiManager mWifiManager;

	public Net(Context context) {
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	private DhcpInfo getDhcpInfo() {
		return mWifiManager == null ? null : mWifiManager.getDhcpInfo();
	}

	/** 本机IP, 如 "192.168.1.37" */
	public String getPsdnIp() {
		DhcpInfo d = getDhcpInfo();
		int ip = d == null ? 0 : d.ipAddress;
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
	}

	/** 广播地址 = IP | ~掩码; 没有网络信息时只发到本机 */
	public InetAddress GetBroadcastIP() {
		try {
			DhcpInfo d = getDhcpInfo();
			if (d == null) {
				return InetAddress.getLoopbackAddress();
			}
			int broadcast = d.ipAddress | ~d.netmask;
			return InetAddress.getByAddress(new byte[]{(byte) broadcast, (byte) (broadcast >> 8),
					(byte) (broadcast >> 16), (byte) (broadcast >> 24)});
		} catch (Exception e) {
			e.getMessage();
			return null;
		}
	}
}
