package eu.garnotec.zweiachtevierzig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Unpacks a shared template's zip. */
public class ZipExtractor {

	private final File archive;

	public ZipExtractor(File archive) {
		this.archive = archive;
	}

	/**
	 * Writes each file of the archive into dir under its own file name, so that "16.jpg" stands
	 * beside the others, and returns those names. Stops at a damaged archive, keeping what was
	 * extracted so far.
	 */
	public List<String> extract(File dir) {
		List<String> names = new ArrayList<String>();
		try {
			ZipInputStream in = new ZipInputStream(new FileInputStream(archive));
			try {
				ZipEntry entry;
				while ((entry = in.getNextEntry()) != null) {
					if (entry.isDirectory())
						continue;
					String name = new File(entry.getName()).getName();
					OutputStream out = new FileOutputStream(new File(dir, name));
					try {
						FileArchiver.copyStream(in, out);
					} finally {
						out.close();
					}
					names.add(name);
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Logs.logException("extract", e);
		}
		return names;
	}
}
