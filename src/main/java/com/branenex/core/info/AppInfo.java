/*
 * Gathers device and app details into a lazily built singleton and settles a persistent device id.
 * getInstance builds the object once. Its constructor runs collectInfo, which reads the telephony
 * device id, the Wi-Fi MAC address, and build and package details. getInstance then calls
 * loadUuid, which keeps a non-empty telephony id, else takes the id stored in PreferenceStore,
 * else the MAC address or a random 15-character value. The static helpers read /proc/cpuinfo and
 * the screen configuration and need no instance.
 */
package com.branenex.core.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.branenex.z.core.AppContext;
import com.branenex.z.core.log.Logger;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * 统计设备信息的管理类
 */
public class AppInfo {
	
	/*
	 * static 变量，所有成员都共享。
	 * 每次调用getInstance(),都是同一个
	 */
	private static AppInfo instance;
	/**
	 * Set only while getInstance builds the instance, so a nested getInstance call during
	 * construction throws instead of building a second object.
	 */
	private static boolean initializing = false;
	private String macAddress;
	private String deviceId;
	/**
	 * Starts false, and collectInfo copies it into Logger.enabled.
	 */
	private boolean ready = false;
	private int status;
	
	private AppInfo() {
		/*
		 * 收集设备信息
		 */
		collectInfo();
	}

	public static boolean isLargeScreen(Context context) {
		boolean isLargeScreen = false;
		try {
			// Masks screenLayout down to its size bits, so both large and xlarge count; any
			// exception leaves the result false.
			isLargeScreen = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
		} catch (Exception e) {
		}
		return isLargeScreen;
	}

	/**
	 * 读取手机CPU的序列号
	 * 
	 * @return cpuId
	 */
	private String readCpuSerial() {
		String str = "", strNumber = "0000000000000000";
		Process pp = null;
		LineNumberReader input = null;
		try {
			// 读取CPU信息
			pp = Runtime.getRuntime().exec("cat /proc/cpuinfo");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			input = new LineNumberReader(ir);
			// 查找CPU序列号
			for (int i = 1; i < 100; i++) {
				str = input.readLine();
				if (str != null) {
					// 查找到序列号所在行
					if (str.indexOf("Serial") > -1) {
						// 提取序列号
						String strCPU = str.substring(
								str.indexOf(":") + 1, str.length());
						// 去空格
						strNumber = strCPU.trim();
						break;
					}
				} else {
					// 文件结尾
					break;
				}
			}
		} catch (Exception ex) {
			// 赋予默认值
			Logger.logException(ex);
		} finally {
			// Closing the reader and destroying the process in finally ends the child process even
			// when reading throws.
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
				}
			}
			if (pp != null) {
				pp.destroy();
			}
		}
		return strNumber;
	}

	public static String readCpuInfo() {
		String result = "";
		// An x86 ABI returns "Intel" without reading the file, which getCpuArch then maps to
		// "x86".
		if (Build.CPU_ABI.equalsIgnoreCase("x86")) {
			return "Intel";
		}
		try {
			// A single read of at most 1024 bytes; cutting at the first NUL drops the zero-filled
			// tail of the buffer when the file is shorter.
			byte[] arrayOfByte = new byte[1024];
			RandomAccessFile reader = new RandomAccessFile("/proc/cpuinfo", "r");
			reader.read(arrayOfByte);
			String str = new String(arrayOfByte);
			int i = str.indexOf(0);
			if (i != -1) {
				str = str.substring(0, i);
			}
			result = str;
			reader.close();
		} catch (IOException localIOException) {
			Logger.logException(localIOException);
		}
		return result;
	}

	public static String getCpuArch() {
		String arch = null;
		String cpuInfo = readCpuInfo();
		// The first matching family wins, then one feature suffix is chosen, with neon before
		// vfpv3 before " vfp"; e.g. text with "ARMv7" and "neon" gives "armv7_neon", while an
		// unlisted family returns "unknown" with no suffix.
		if (cpuInfo.contains("ARMv5")) {
			arch = "armv5";
		} else if (cpuInfo.contains("ARMv6")) {
			arch = "armv6";
		} else if (cpuInfo.contains("ARMv7")) {
			arch = "armv7";
		} else if (cpuInfo.contains("Intel")) {
			arch = "x86";
		} else {
			return "unknown";
		}

		if (cpuInfo.contains("neon")) {
			return arch + "_neon";
		} else if (cpuInfo.contains("vfpv3")) {
			return arch + "_vfpv3";
		} else if (cpuInfo.contains(" vfp")) {
			return arch + "_vfp";
		} else {
			return arch + "_none";
		}

	}

	/**
	 * 获取实例
	 * 
	 * @return
	 */
	public static AppInfo getInstance() {
		if (instance == null) {
			// If construction throws, initializing is never cleared, so every later call throws
			// here.
			if (initializing) {
				throw new IllegalStateException("不能在AppInfo加载中的时候，再调用AppInfo加载他本身");
			}
			
			initializing = true;
			// The constructor must finish first, because loadUuid reads the deviceId and
			// macAddress that collectInfo sets.
			instance = new AppInfo();
			/*
			 * 从配置文件中读取uuid信息
			 */
			instance.loadUuid();
			
			initializing = false;
		}

		return instance;
	}

	private String getBuildInfo() {

		// Each slot defaults to the text "null"; the kernel version is the third whitespace token
		// of /proc/version's first line, e.g. "Linux version 4.4.1 ..." gives "4.4.1".
		String[] phoneInfo = { "null", "null", "null", "null" };
		try {
			FileReader localFileReader = new FileReader("/proc/version");
			BufferedReader localBufferedReader = new BufferedReader(
					localFileReader, 8192);
			phoneInfo[0] = localBufferedReader.readLine().split("\\s+")[2]; // kernel
																			// version
			localBufferedReader.close();
		} catch (IOException e) {
		}

		phoneInfo[1] = Build.VERSION.RELEASE;

		phoneInfo[2] = Build.MODEL;

		phoneInfo[3] = Build.DISPLAY;

		String result = "";
		int j = phoneInfo.length;
		for (int i = 0; i < j; i++) {
			result += phoneInfo[i];
		}
		// Fields are joined with no separator, and pipes are replaced with underscores.
		return result.replaceAll("\\|", "_");
	}

	private void collectInfo() {
		long startTime = System.currentTimeMillis();
		// load device id
		setDeviceId();
		
		// Each lookup sits in its own try, so one failure does not stop the rest.
		try {
			// 获取MAC地址
			WifiManager wifiManager = (WifiManager) AppContext
					.getApplication().getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo;
			wifiInfo = wifiManager.getConnectionInfo();
			// Stays null if the Wi-Fi service or connection info fails, and loadUuid then skips
			// it.
			macAddress = wifiInfo.getMacAddress();
		} catch (Exception e) {
			Logger.logException(e);
		}

		try {
			// 获取android id
			String androidId = Secure
					.getString(AppContext.getApplication().getContentResolver(),
							Secure.ANDROID_ID);
		} catch (Exception e) {
			Logger.logException(e);
		}

		// 读取CPU序列号（结果未使用）
		String cpuInfo = readCpuSerial();
		
		try {
			String buildinfo = getBuildInfo();
		} catch (Exception e) {
			Logger.logException(e);
		}

		String romVersion = Build.VERSION.RELEASE;

		// 手机型号名称
		String model = Build.MODEL;
		// Pipes become underscores, as in getBuildInfo.
		if (model != null){
			model = model.replaceAll("\\|", "_");
		}
		
		String sdkVersion = Build.VERSION.SDK;// SDK的版本
		if (sdkVersion != null) {
			sdkVersion = sdkVersion.replaceAll("\\|", "_");
		}

		// OEM 厂商名称
		String oem = Build.BRAND;
		if (oem != null) {
			oem = oem.replaceAll("\\|", "_");
		}

		int versionCode = 0;
		// 获取应用的版本信息
		String versionName = "";
		try {
			PackageInfo packageInfo = AppContext
					.getApplication()
					.getPackageManager()
					.getPackageInfo(
							AppContext.getApplication().getPackageName(), 0);
			versionCode = packageInfo.versionCode;
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Logger.logException(e);
		}
		// Logs the elapsed milliseconds of collection.
		Log.d("DoubleStar", "appinfo使用时间:"+(System.currentTimeMillis()-startTime));
		
		// 根据就绪状态设置日志开关
		Logger.enabled = this.isReady();
	}

	/**
	 * 获取UUID 
	 */
	private void loadUuid() {
		// A non-empty telephony id is kept and never written to preferences; otherwise the stored
		// "UUID" is used, and only when that is empty is a new id made and saved.
		if (deviceId == null || deviceId.length() == 0) {
			deviceId = PreferenceStore.getInstance().getValue("UUID", "");

			if (deviceId.equals("")) {
				// 首先，将device id写到preference
				if (macAddress != null && macAddress.length() > 0) {
					deviceId = macAddress;
				} else {
					// 再怎么能获取都获取不到的情况下，我们自己创建一个
					UUID uuid = UUID.randomUUID();
					// The UUID string without hyphens has 32 hex characters, of which the first 15
					// are kept.
					deviceId = uuid.toString().replaceAll("-", "").substring(0, 15);
				}
				PreferenceStore.getInstance().setValue("UUID", deviceId);
			}
		}
		
		// Runs on every path, so PreferenceStore always receives the final id.
		PreferenceStore.getInstance().setUuid(deviceId);
	}
	
	public static boolean isNotX86(){
		String arch = AppInfo.getCpuArch();
		// "unknown" lacks "x86" and so counts as not x86.
		if (TextUtils.isEmpty(arch) || !arch.toLowerCase().contains("x86")){
			return true;
		}
		return false;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * 获得手机的具体信息
	 */
	public void setDeviceId() {
		// On any exception deviceId keeps its previous value, which is null when called from the
		// constructor.
		try {
			TelephonyManager instance = (TelephonyManager) AppContext
					.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
			// 获取IMEI码
			deviceId = instance.getDeviceId();

			// 获取IMSI
			String imsi = instance.getSubscriberId();

			// 取出ICCID
			String ID = instance.getSimSerialNumber();
			instance.getSimSerialNumber();

		} catch (Exception e) {
			Logger.logException(e);
		}
	}
	
	public boolean isReady() {
		return this.ready;
	}

}
