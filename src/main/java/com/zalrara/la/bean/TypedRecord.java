package com.zalrara.la.bean;

/**
 * Head record of a rich (information) message as stored by RichMessageProvider.
 */
public class TypedRecord {

	private int kind;
	private int level;// message id
	private String label;
	private int rank;// style
	private String note;
	private String extra;// yyyy-MM-dd HH:mm
	private String detail;

	public void setKind(int kind) {
		this.kind = kind;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}
}
