package eu.garnotec.zweiachtevierzig;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Zips a template's pictures for sharing, and copies streams. */
public class FileArchiver {

	/**
	 * Zips the files directly in dir into cacheDir/<dir name>.zip, each under its own name. Returns
	 * null when dir holds no files or the zip cannot be written.
	 */
	public static File archive(File dir, File cacheDir) {
		List<File> files = new ArrayList<File>();
		File[] listed = dir.listFiles();
		if (listed != null)
			for (File file : listed)
				if (file.isFile())
					files.add(file);
		if (files.isEmpty())
			return null;
		File zip = new File(cacheDir, dir.getName() + ".zip");
		try {
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
			try {
				for (File file : files) {
					out.putNextEntry(new ZipEntry(file.getName()));
					InputStream in = new FileInputStream(file);
					try {
						copyStream(in, out);
					} finally {
						in.close();
					}
					out.closeEntry();
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Logs.logException("archive", e);
			zip.delete();
			return null;
		}
		return zip;
	}

	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) != -1)
			out.write(buffer, 0, read);
	}

	/** Copies in to out and closes both; an IOException is logged. */
	public static void write(InputStream in, OutputStream out) {
		try {
			copyStream(in, out);
		} catch (IOException e) {
			Logs.logException("write", e);
		} finally {
			close(in);
			close(out);
		}
	}

	private static void close(Closeable stream) {
		try {
			stream.close();
		} catch (IOException e) {
			Logs.logException("close", e);
		}
	}
}
