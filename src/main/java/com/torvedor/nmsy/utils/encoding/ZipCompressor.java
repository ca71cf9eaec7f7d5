/*
 * Builds an in-memory ZIP archive from a list of [name, bytes] pairs, one entry per pair in list
 * order, and returns it in a ZipResult.
 */
package com.torvedor.nmsy.utils.encoding;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipCompressor {
	private ZipResult newResult() {
		return new ZipResult();
	}

	public ZipResult compress(ArrayList params) {
		long timestamp = System.currentTimeMillis();
		ZipResult result = this.newResult();

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ZipOutputStream zos = new ZipOutputStream(baos);
		try {
			try {
				for (int i = 0; i < params.size(); i++) {
					ArrayList param = (ArrayList) params.get(i);
					String entryName = ((String) param.get(0));
					byte[] opData = (byte[]) param.get(1);
					ZipEntry entry = new ZipEntry(entryName);
					zos.putNextEntry(entry);
					zos.write(opData, 0, opData.length);
				}
				// finish writes the central directory, so the archive is complete before
				// toByteArray copies it; any failure above is rethrown as a RuntimeException
				// instead of coming back as an unsuccessful result.
				zos.finish();

				result.setSuccess(true);
				result.addMessage("压缩成功");
				result.setData(baos.toByteArray());
			} catch (Exception e) {
				throw new RuntimeException("压缩出错" + e.getMessage());
			}
		} finally {
			try {
				zos.close();
				baos.close();
			} catch (IOException e) {
			}
		}
		return result;
	}

}
