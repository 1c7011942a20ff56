/*
 * Copies the bundled video assets into a "video" folder under the app's external files directory,
 * and reports whether a named notifier exists, either as a copied mp4 or as a gif asset.
 * migrateFiles checks that external storage is mounted and then hands off to createFolder.
 * createFolder decides whether the folder must be cleared or filled; copyFiles lists the "video"
 * assets and copyToFolder streams each one across under the same name. The folder is filled only
 * when it is newly created or found empty, so a first-launch call wipes and recopies everything
 * while later calls leave existing copies alone.
 */
package com.brarirel.tools.animatednotifier.notification;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ResourceManager {
	/**
	 * Instance field, used by print as the log tag.
	 */
	private final String TAG = ResourceManager.class.getSimpleName();
	
	/**
	 * 	Check if media is mounted
	 * 
	 * 	@return	true if mounted, else false
	 */
	public static boolean hasMediaAndMounted() {
		String state = Environment.getExternalStorageState();
		// Any other state, such as read-only or removed, gives false.
		if (state != null && state.equals(Environment.MEDIA_MOUNTED))
			return true;
		
		return false;
	}
	
	/**
	 * 	Copy the bundled videos to external storage when it is mounted
	 */
	public static void migrateFiles(Context context, boolean firstLaunch) {
		// An instance is made only because createFolder and its helpers are instance methods. It
		// holds no state beyond the log tag.
		ResourceManager rm = new ResourceManager();
		String state = Environment.getExternalStorageState();
		if (state != null && state.equals(Environment.MEDIA_MOUNTED)) {
			rm.createFolder(context, firstLaunch);
		}
	}
	
	public static boolean isExisting(Context p_context, String value) {
		boolean bFound = false;
		if (value.contains("video")) {
			if (p_context.getExternalFilesDir(null) != null) {
				// The value keeps its subpath, so "video/clip" resolves to <external
				// files>/video/clip.mp4, which is where copyToFolder writes copied files. If the
				// external files directory is unavailable, bFound stays false.
				File videoFile = new File(p_context.getExternalFilesDir(null), value + ".mp4");
				bFound = videoFile.isFile();
			}
		}
		else {
			// Strips the "gif/" prefix, so "gif/cat" opens asset "cat.gif". Only whether the open
			// succeeds matters; the stream is closed unread.
			value = value.replace("gif/", "");
			try {
				p_context.getAssets().open(value + ".gif").close();
				bFound = true;
			} catch (IOException e) {
			}
		}
		return bFound;
	}
	
	private void createFolder(Context context, boolean firstLaunch) {
		File path = new File(context.getExternalFilesDir(null), "video");
		
		if (path.exists()) {
			print("File Exists!");
			/*
			 * On first launch, delete the old resources
			 */
			if (firstLaunch) {
				// Emptying the folder on first launch makes the emptiness check below trigger a
				// full recopy.
				File[] files = path.listFiles();
				for (File file : files) {
					file.delete();
				}
			}
			
			// An empty folder is refilled, whether it was just wiped or was already empty.
			if (path.list().length <= 0) {
				AssetManager am = context.getAssets();
				copyFiles(context, am);
			}
		}
		else if (path.mkdirs()) {
			AssetManager am = context.getAssets();
			copyFiles(context, am);
		}
	}
	
	// Private methods
	private void copyToFolder(Context context, AssetManager assetMan, String p_copyFrom, String p_copyTo) {
		// This destination must match the path that isExisting checks.
		String path = context.getExternalFilesDir(null).getAbsolutePath() + "/video";
		File destinationFile = new File(path, p_copyTo);
		
		// try-with-resources closes both streams, including when the copy fails partway.
		try (InputStream in = assetMan.open("video/" + p_copyFrom);
				OutputStream out = new FileOutputStream(destinationFile)) {
			
			// Transfer bytes from in to out
			byte[] buf = new byte[1024];
			int len;
			// read returns -1 at end of stream. A short read, such as 300 bytes, writes only those
			// 300 bytes.
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			out.flush();
		} catch (FileNotFoundException e) {
			print("File not found!");
			e.printStackTrace();
		} catch (IOException e) {
			print("Error in copying file!");
			e.printStackTrace();
		}
	}
	
	private void copyFiles(Context context, AssetManager am) {
		String[] files = null;
		/**
		 * 	Copy videos to external storage
		 */
		try {
			// If listing fails, files stays null and the check below treats that as nothing to
			// copy.
			files = am.list("video");
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (files != null && files.length > 0) {
			for (String fileName : files) {
				// The asset name is reused as the destination name, so "video/x.mp4" becomes
				// <external files>/video/x.mp4.
				copyToFolder(context, am, fileName, fileName);
			}
		}
	}
	
	// Utility methods
	private void print(Object value) {
		Log.i(TAG, value.toString());
	}
}
