package com.utils;

/**
 * One file of a hot update: its md5, name, size in bytes and type (0x16 res, 0x17 lib).
 */
public class UpdateEntry {
	private String fileMd5;
	private String fileName;
	/**
	 * The size is in bytes, held as a long so that files over 2 GB fit.
	 */
	private long fileSize;
	private int fileType;

	public String getFileMd5() {
		return fileMd5;
	}

	public void setFileMd5(String fileMd5) {
		this.fileMd5 = fileMd5;
	}

	public String getFileName() {
		return fileName;
	}

	/**
	 * The setter is named setFileNameString, so tools that pair getFileName with setFileName see
	 * no writable property.
	 */
	public void setFileNameString(String fileName) {
		this.fileName = fileName;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}
}
