/*
 * Writes a file through a sibling ".new" file and swaps it in on close, moving the old file aside
 * as ".bak" until the swap succeeds; callers write to the stream from openStream, then pass that
 * stream to close.
 */
package com.tencent.oma.push.guid;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 原子写文件：内容先写入同目录下的临时文件，close时同步到磁盘后再改名覆盖目标文件，
 * 写入中途失败不会破坏原文件。
 */
class AtomicFileWriter {

	private final File baseFile;
	private final File newFile;

	AtomicFileWriter(File file) {
		baseFile = file;
		newFile = new File(file.getPath() + ".new");
	}

	FileOutputStream openStream() throws IOException {
		try {
			return new FileOutputStream(newFile);
		} catch (IOException e) {
			File parent = newFile.getParentFile();
			// The open is retried once, and only when the parent folder could be created;
			// otherwise the first error is rethrown.
			if (parent == null || !parent.mkdirs()) {
				throw e;
			}
			return new FileOutputStream(newFile);
		}
	}

	void close(FileOutputStream stream) {
		if (stream == null) {
			return;
		}
		GuidUtils.syncStream(stream);
		GuidUtils.closeQuietly(stream);
		File backupFile = new File(baseFile.getPath() + ".bak");
		backupFile.delete();
		// If the old file cannot be moved aside, the new content is dropped and the original stays
		// as it was.
		if (baseFile.exists() && !baseFile.renameTo(backupFile)) {
			newFile.delete();
			return;
		}
		// On a failed swap the new file is removed and the backup is moved back into place.
		if (!newFile.renameTo(baseFile)) {
			newFile.delete();
			if (backupFile.exists()) {
				backupFile.renameTo(baseFile);
			}
			return;
		}
		backupFile.delete();
	}
}
