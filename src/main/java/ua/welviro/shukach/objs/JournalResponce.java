/*
 * Wraps a list of PDFJournal objects; the list stays null until setJournals stores one.
 */
package ua.welviro.shukach.objs;

import java.util.List;

public class JournalResponce {
	
	private List<PDFJournal> journals;
	

	public List<PDFJournal> getJournals() {
		return journals;
	}
	

	public void setJournals(List<PDFJournal> journals) {
		this.journals = journals;
	}
}
