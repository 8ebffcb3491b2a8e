/*
 * Reads a whole file into memory through a lazily created single instance. A missing or unreadable
 * file throws IOException.
 */
package com.pelvodex.paymentcenter.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FileUtil {
	private static FileUtil instance = null;

	private FileUtil() {
	}

	public static FileUtil getInstance() {
		if (instance == null) {
			instance = new FileUtil();
		}
		return instance;
	}

	public byte[] readBytes(File file) throws IOException {
		return Files.readAllBytes(file.toPath());
	}
}
