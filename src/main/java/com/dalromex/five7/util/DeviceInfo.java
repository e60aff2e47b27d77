package com.dalromex.five7.util;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Facts about the device the app runs on.
 */
public final class DeviceInfo {

	/** What the processor offers, from /proc/cpuinfo. */
	public static final class CpuInfo {
		public final boolean hasNeon;

		CpuInfo(boolean hasNeon) {
			this.hasNeon = hasNeon;
		}
	}

	/**
	 * Read from /proc/cpuinfo on first use and then kept; only getCpuInfo touches it, under the
	 * class lock.
	 */
	private static CpuInfo cpuInfo;

	private DeviceInfo() {
	}

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getDevice() {
		return Build.DEVICE;
	}

	/** Nexus devices hand back the camera's video in the intent's data rather than in the file asked for. */
	public static boolean isNexusDevice() {
		// Matches any model name that contains nexus, in any case.
		return Build.MODEL != null && Build.MODEL.toLowerCase().contains("nexus");
	}

	/** Audio before Honeycomb needs the in-call mode to route the voice. */
	public static boolean needsAudioWorkaround() {
		return getSdkVersion() < Build.VERSION_CODES.HONEYCOMB;
	}

	public static synchronized CpuInfo getCpuInfo() {
		if (cpuInfo == null) {
			boolean neon = false;
			try {
				BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
				try {
					for (String line; (line = reader.readLine()) != null; ) {
						String lower = line.toLowerCase();
						// 32-bit ARM lists the SIMD unit as neon and 64-bit ARM as asimd, so
						// either counts. The leading space means only a whole feature word
						// matches.
						if (lower.startsWith("features") && (lower.contains(" neon") || lower.contains(" asimd"))) {
							neon = true;
						}
					}
				} finally {
					reader.close();
				}
			} catch (IOException e) {
				// An unreadable file counts as no NEON. That answer is cached too, so the file is
				// not read again.
				neon = false;
			}
			cpuInfo = new CpuInfo(neon);
		}
		return cpuInfo;
	}
}
