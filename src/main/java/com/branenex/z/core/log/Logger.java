/*
 * Wraps Android logging under fixed or caller-given tags, gated by the mutable enabled flag.
 * logException and debugAndSave also enqueue entries in the shared pending vector; enqueue submits
 * one drain task at a time on the decode pool, guarded by the flushing flag, and that task writes
 * each entry in arrival order to a per-day, per-type text file in the log directory.
 */
package com.branenex.z.core.log;

import android.util.Log;

import com.branenex.core.info.StoragePaths;
import com.branenex.z.core.network.ExecutorPools;
import com.branenex.z.core.util.DateFormats;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.Vector;

public class Logger {
	public final static String TAG = "DoubleStar";
	public static boolean enabled = true;

	public static void debug(String msg) {
		if (enabled)
			Log.d(TAG, msg);
	}

	/**
	 * The tag is prefixed with "Reader " rather than used alone.
	 */
	public static void debugWithTag(String tag, String msg) {
		if (enabled)
			Log.d("Reader " + tag, msg);
	}

	public static void error(String msg) {
		if (null == msg)
			return;
		if (enabled)
			Log.e(TAG, msg);
	}

	public static void errorWithTag(String tag, String msg) {
		if (null == msg)
			return;
		if (enabled)
			Log.e(tag, msg);
	}

	/**
	 * The stack trace is always printed to standard error; the file copy is queued only when
	 * enabled.
	 */
	public static void logException(Throwable e) {
		if (e == null)
			return;
		e.printStackTrace();
		if (enabled) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			pw.close();

			// Type "Exception" makes these entries land in files named with the date followed by
			// _Exception_log.txt.
			enqueue("", "Exception", sw.toString());
		}
	}

	public static void debugAndSave(String tag, String msg) {
		if (enabled) {
			Log.d(tag, msg);
			enqueue("", tag, msg);
		}
	}

	private static boolean flushing = false;

	private static void enqueue(String tag, String target, String logContent) {
		LogEntry ent = new LogEntry(tag, target, logContent);
		pending.add(ent);
		// While a drain task is running, new entries are only added; the running loop picks them
		// up because it rechecks pending.size() on each pass.
		if (flushing) {
			return;
		}
		flushing = true;
		ExecutorPools.getPool(ExecutorPools.POOL_DECODE).submit(new Runnable() {
			@Override
			public void run() {
				while (pending.size() > 0) {
					try {
						pending.get(0).writeToFile();
						// An entry is removed only after its write returns; writeToFile catches
						// its own exceptions.
						pending.remove(0);
					} catch (Exception e) {
						logException(e);
					}
				}
				// Clearing the flag lets the next enqueue submit a fresh task.
				flushing = false;
			}
		});
	}

	private static Vector<LogEntry> pending = new Vector<LogEntry>();

	private static class LogEntry {

		public LogEntry(String tag, String target, String message) {
			this.tag = tag;
			this.type = target;
			this.message = message;
		}

		private String message;
		private String tag;
		private String type;

		public void writeToFile() {
			try {
				Date now = new Date();
				String d = DateFormats.formatDate(now);
				String t = DateFormats.formatTime(now);
				StringBuilder b = new StringBuilder();
				b.append(t).append("    ");
				b.append(tag).append("    ");
				b.append(type);
				b.append("    ");
				b.append(message);
				b.append("\r\n");
				String d2 = StoragePaths.getLogDir();
				// The directory string is joined to the name with no separator added, e.g. type
				// "Exception" gives getLogDir() + date + "_Exception_log.txt".
				File file = new File(d2 + d + "_" + type + "_log.txt");
				if (!file.exists()) {
					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Opens in append mode, so each day's file accumulates entries; each entry ends
				// with "\r\n" plus the writer's line separator.
				FileWriter os = new FileWriter(file, true);
				BufferedWriter out = new BufferedWriter(os);
				out.write(b.toString());
				out.newLine();

				out.close();
				os.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
