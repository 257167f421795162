package com.calridor.express;

import android.content.Context;

import com.calridor.errors.NativeLibraryException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the native libraries the build ships (the .so files in the app's native library
 * directory) into the private "lib" directory. A build without native code has none to copy.
 */
public class NativeLibraryInstaller {
	public void install(Context context) throws NativeLibraryException {
		String from = context.getApplicationInfo().nativeLibraryDir;
		File[] libs = from == null ? null : new File(from).listFiles();
		if (libs == null) return;
		File dir = context.getDir("lib", Context.MODE_PRIVATE);
		byte[] buf = new byte[8192];
		for (File lib : libs) {
			File to = new File(dir, lib.getName());
			if (!lib.getName().endsWith(".so") || to.length() == lib.length()) continue;
			try (InputStream in = new FileInputStream(lib); OutputStream out = new FileOutputStream(to)) {
				for (int n; (n = in.read(buf)) > 0; ) {
					out.write(buf, 0, n);
				}
			} catch (IOException e) {
				throw new NativeLibraryException("Cannot copy " + lib, e);
			}
		}
	}
}
