/*
 * A new row has no name and is unticked until its setters are called.
 */
package ua.welviro.shukach.objs;

/**
 * One file row of a layers dialog: its name and whether its layer is ticked.
 */
public class ChildFile {

	private String fileName;
	private boolean checked;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
