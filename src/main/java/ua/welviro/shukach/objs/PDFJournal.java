/*
 * Identity rests on file alone: local plays no part in equals or hashCode. Two journals with the
 * same file and different local flags therefore count as one, and a null file equals only another
 * null file.
 */
package ua.welviro.shukach.objs;

/**
 * A journal issue: its file name without extension, as journals.txt lists it, and whether it was
 * found on disk. Equal and hashed by file, so a set holds a journal once when it is both on the
 * server and on disk.
 */
public class PDFJournal {

	private String file;
	private boolean local;

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public void setLocal(boolean local) {
		this.local = local;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof PDFJournal)) {
			return false;
		}
		String other = ((PDFJournal) o).file;
		return file == null ? other == null : file.equals(other);
	}

	@Override
	public int hashCode() {
		return file == null ? 0 : file.hashCode();
	}
}
