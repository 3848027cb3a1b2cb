// Stand-in for the Bluetooth USB-key SDK (mToken K5): a simulated key.
// Nothing here talks to a device; the key, its PIN and its certificate are all software.
package com.longmai.security.plugin;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SOF_DeviceLib {

	static final String APP_NAME = "CA_APP";

	// error codes of the stand-in (0 means success)
	static final int ERR_NO_DEVICE = 0x0B000001;
	static final int ERR_NOT_CONNECTED = 0x0B000002;
	static final int ERR_NO_APPLICATION = 0x0B000003;
	static final int ERR_NOT_LOGGED_IN = 0x0B000004;
	static final int ERR_NO_CONTAINER = 0x0B000005;
	static final int ERR_BAD_ALGORITHM = 0x0B000006;
	static final int ERR_BAD_ARGUMENT = 0x0B000007;
	static final int ERR_VERIFY_FAILED = 0x0B000008;
	static final int ERR_INTERNAL = 0x0B000009;
	// wrong PIN: ERR_PIN_BASE + tries left
	static final int ERR_PIN_BASE = 0x63C0;

	private static List<String> devices = new ArrayList<String>(Arrays.asList("K5-SIM-0001"));
	private static String connected = null;
	private static SOF_AppLib app = new SOF_AppLib();
	static int lastError = 0;

	/** Test hook: the keys "plugged in" from now on; also resets the key (disconnected, PIN tries reset). */
	public static synchronized void setDevices(String... names) {
		devices = new ArrayList<String>(Arrays.asList(names));
		connected = null;
		app = new SOF_AppLib();
		lastError = 0;
	}

	public static int SOF_LoadLibrary(Context context, String type, String name, String driver, String desc) {
		lastError = 0;
		return 0;
	}

	public static synchronized int SOF_EnumDevices(Context context, List<String> names) {
		names.addAll(devices);
		lastError = 0;
		return 0;
	}

	public static int SOF_EnumApplication(List<String> names) {
		names.add(APP_NAME);
		lastError = 0;
		return 0;
	}

	public static synchronized int SOF_Connect(String devName, String code) {
		if (devName == null || !devices.contains(devName)) {
			lastError = ERR_NO_DEVICE;
			return lastError;
		}
		connected = devName;
		app.logout();
		lastError = 0;
		return 0;
	}

	public static synchronized int SOF_Disconnect() {
		connected = null;
		app.logout();
		lastError = 0;
		return 0;
	}

	public static synchronized SOF_AppLib SOF_GetInstance(String appName) {
		if (connected == null) {
			lastError = ERR_NOT_CONNECTED;
			return null;
		}
		if (!APP_NAME.equals(appName)) {
			lastError = ERR_NO_APPLICATION;
			return null;
		}
		lastError = 0;
		return app;
	}

	public static int SOF_GetLastError() {
		return lastError;
	}
}
