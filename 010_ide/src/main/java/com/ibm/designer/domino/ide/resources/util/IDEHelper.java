/*
 * Unpacks zip or jar archives into a directory and packs a directory tree into a new jar. The
 * source variants pass each entry's text through NsfUtil, turning escaped Unicode into characters
 * on extraction and back on creation. Both extractors skip META-INF entries and resolve every
 * other entry through resolveEntryFile, which rejects names that land outside the destination. The
 * creators walk the tree recursively through addFiles or addSourceFiles, archiving files only
 * under '/'-separated relative names, then close the stream to finish the archive.
 */
package com.ibm.designer.domino.ide.resources.util;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.ResourceHandler;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class IDEHelper {

	/**
	 * Compares canonical paths, so ".." segments and links are resolved first: with destination
	 * /out, the name "../x.txt" resolves to /x.txt and throws. The trailing separator stops a
	 * sibling such as /out2 from passing the prefix test.
	 */
	private static File resolveEntryFile(String destinationPath, String name)
			throws IOException {
		File fileOf = new File(destinationPath, 
				name.replace('/', File.separatorChar));
		String basePath = new File(destinationPath, "").getCanonicalPath(); //$NON-NLS-1$
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		if (!fileOf.getCanonicalPath().startsWith(basePath)) {
			throw new IOException(name + " is outside of " + destinationPath); //$NON-NLS-1$
		}
		return fileOf;
	}

	public static boolean extractJar(String jarFilePath, String destinationPath)
			throws IOException {
		FileInputStream fIn = new FileInputStream(jarFilePath);
		ZipInputStream zIn = new ZipInputStream(fIn);
		try {
		ZipEntry entry = null;
		while ((entry = zIn.getNextEntry()) != null) {
			String name = entry.getName();
			if (!entry.isDirectory()) {
				// Entries under META-INF/ are never written to disk.
				if (name.startsWith("META-INF/")) {
					continue;
				}
				File fileOf = resolveEntryFile(destinationPath, name);

				if(null != fileOf.getParent()) {
					File dir = new File(fileOf.getParent());
					// Fails when the parent directory cannot be created, or when that path exists
					// as something other than a directory.
					if ((!dir.exists() && !dir.mkdirs()) || !dir.isDirectory()) {
						throw new IOException(dir
								+ ResourceHandler.getString("IDEHelper.couldnotcreatedirectory")); //$NON-NLS-1$
					}
				}
				OutputStream zout = new FileOutputStream(fileOf);
				byte[] buffer = new byte[4096];
				int read = 0;
				StringBuffer content = new StringBuffer();
				try {
				// read returns -1 at the end of the current entry, not of the archive, so each
				// file receives only its own bytes.
				while ((read = zIn.read(buffer, 0, buffer.length)) != -1) {
					zout.write(buffer, 0, read);
					zout.flush();
				}
				} finally {
				zout.close();
				}
			}
			// Directory entries reach this point without writing anything, because directories are
			// made on demand when files need them.
			zIn.closeEntry();
		}
		} finally {
			zIn.close();
		}
		// Only reached without an exception, so the result is always true; failures surface as
		// IOException.
		return true;
	}
	/*
	 * Extracts the jar, optionally turning escaped Unicode sequences in the
	 * content back into characters.
	 */
	public static boolean extractSourceJar(String jarFilePath, 
			String destinationPath, boolean escapedUnicode)
			throws IOException {
		FileInputStream fIn = new FileInputStream(jarFilePath);
		ZipInputStream zIn = new ZipInputStream(fIn);
		try {
		ZipEntry entry = null;
		while ((entry = zIn.getNextEntry()) != null) {
			String name = entry.getName();
			if (!entry.isDirectory()) {
				if (name.startsWith("META-INF/")) {
					continue;
				}
				File fileOf = resolveEntryFile(destinationPath, name);

				if(null != fileOf.getParent()) {
					File dir = new File(fileOf.getParent());
					if ((!dir.exists() && !dir.mkdirs()) || !dir.isDirectory()) {
						throw new IOException(dir
								+ ResourceHandler.getString("IDEHelper.couldnotcreatedirectory")); //$NON-NLS-1$
					}
				}
				OutputStream zout = new FileOutputStream(fileOf);
				byte[] buffer = new byte[4096];
				int read = 0;
				ByteArrayOutputStream content = new ByteArrayOutputStream();
				try {
				while ((read = zIn.read(buffer, 0, buffer.length)) != -1) {
					// The whole entry is collected before it is decoded and written, because the unescape
					// step needs the full content.
					content.write(buffer, 0, read);
				}
				// Bytes are decoded and later re-encoded with the platform default charset. An
				// empty entry still leaves an empty file, because the output was opened before
				// reading.
				String strContent = content.toString();
				if(StringUtil.isNotEmpty(strContent)) {
					if(escapedUnicode) {
						strContent = NsfUtil.parseEscapedUnicodeString(strContent);
					}
					zout.write(strContent.getBytes());
					zout.flush();
				}
				} finally {
				zout.close();
				}
			}
			zIn.closeEntry();
		}
		} finally {
			zIn.close();
		}
		return true;
	}

	/*
	 * Adds the files below the given path to the zip, optionally writing
	 * their content with non-ASCII characters as escaped Unicode.
	 */
	private static void addSourceFiles(String sourcePath, String name, 
			ZipOutputStream zOut, boolean escapedUnicode) 
	throws IOException {
		File file = new File(sourcePath, name);
		if (file.isFile()) {
			// Zip names use '/' whatever the local separator is.
			String entryName = name.replace(File.separatorChar, '/');
			ZipEntry entry = new ZipEntry(entryName);
			entry.setTime(file.lastModified());
			// Empty files become STORED entries with size and CRC set to zero before opening,
			// because the zip stream needs both for a stored entry.
			if (file.length() != 0) {
				zOut.putNextEntry(entry);
				byte[] buffer = new byte[4096];
				InputStream in = new BufferedInputStream(
						new FileInputStream(file), buffer.length);
				try {
				ByteArrayOutputStream content = new ByteArrayOutputStream();
				int read = 0;
				while ((read = in.read(buffer, 0, buffer.length)) != -1) {
					content.write(buffer, 0, read);
				}
				// Content is read whole so the encoding step sees the complete text; it uses the
				// platform default charset both ways.
				String strContent = content.toString();
				if(StringUtil.isNotEmpty(strContent)) {
					if(escapedUnicode) {
						strContent = NsfUtil.encodeToEscapedUnicode(strContent);
					}
					zOut.write(strContent.getBytes());
				}
				} finally {
				in.close();
				}
			} else {
				entry.setMethod(ZipEntry.STORED);
				entry.setSize(0);
				entry.setCrc(0);
				zOut.putNextEntry(entry);
			}
			zOut.closeEntry();
		} else if (file.isDirectory()) {
			// The root call passes an empty name, so no separator is added and top-level entries
			// get no leading slash: pkg/A.java yields the entry "pkg/A.java". Directories get no
			// entries of their own, so empty directories are not archived.
			if (name.length() > 0) {
				name += File.separatorChar;
			}
			String[] names = file.list();
			for (int i = 0; i < names.length; i++) {
				addSourceFiles(sourcePath, name + names[i], zOut, escapedUnicode);
			}
		}
	}

	/**
	 * Same walk as addSourceFiles, but bytes are copied unchanged.
	 */
	private static void addFiles(String sourcePath, String name, 
			ZipOutputStream zOut) 
	throws IOException {
		File file = new File(sourcePath, name);
		if (file.isFile()) {
			String entryName = name.replace(File.separatorChar, '/');
			ZipEntry entry = new ZipEntry(entryName);
			entry.setTime(file.lastModified());
			if (file.length() != 0) {
				zOut.putNextEntry(entry);
				byte[] buffer = new byte[4096];
				InputStream in = new BufferedInputStream(
						new FileInputStream(file), buffer.length);
				try {
				int read = 0;
				while ((read = in.read(buffer, 0, buffer.length)) != -1) {
					zOut.write(buffer, 0, read);
				}
				} finally {
				in.close();
				}
			} else {
				entry.setMethod(ZipEntry.STORED);
				entry.setSize(0);
				entry.setCrc(0);
				zOut.putNextEntry(entry);
			}
			zOut.closeEntry();
		} else if (file.isDirectory()) {
			if (name.length() > 0) {
				name += File.separatorChar;
			}
			String[] names = file.list();
			for (int i = 0; i < names.length; i++) {
				addFiles(sourcePath, name + names[i], zOut);
			}
		}
	}

	/**
	 * Creates a jar from the files below the source path.
	 * @param jarPath path of the jar to create
	 * @param sourcePath directory holding the files to add
	 * @param escapedUnicode whether to write the content as escaped Unicode
	 * @return true if the jar was written, false if it could not be closed as a valid zip
	 * @throws IOException
	 */
	public static boolean createSourceJar(String jarPath, String sourcePath, boolean escapedUnicode)
			throws IOException {
		FileOutputStream os = new FileOutputStream(jarPath);
		BufferedOutputStream bos = new BufferedOutputStream(os);
		ZipOutputStream zOut = new ZipOutputStream(bos);
		// On a write failure the buffered stream is closed, releasing the file, and the exception
		// is rethrown; the partly written jar stays on disk.
		try {
			addSourceFiles(sourcePath, "", zOut, escapedUnicode);
		} catch (IOException e) {
			bos.close();
			throw e;
		}
		try {
			// Closing writes the zip directory. The zip stream throws ZipException when no entry
			// was added, as with an empty source directory, and the method then returns false
			// instead of throwing.
			zOut.close();
			return true;
		} catch (ZipException e) {
			bos.close();
			return false;
		}
	}

	public static boolean createJar(String jarPath, String sourcePath)
			throws IOException {
		FileOutputStream fileStream = new FileOutputStream(jarPath);
		BufferedOutputStream os = new BufferedOutputStream(fileStream);
		ZipOutputStream zOut = new ZipOutputStream(os);
		try {
			addFiles(sourcePath, "", zOut);
		} catch (IOException e) {
			os.close();
			throw e;
		}
		// Same close handling as createSourceJar: an archive with no entries gives false.
		try {
			zOut.close();
			return true;
		} catch (ZipException e) {
			os.close();
			return false;
		}
	}
}
