package com.zalrara.la.bean;

/**
 * An option from the server configuration (profile values, labels, themes, sports, report
 * reasons, amounts, talent skills): id, key (the code sent back), name, shown value,
 * description and icon, with the checked and selected marks a list sets on its own copies.
 * Ordered by key; a wheel shows the value.
 */
public class CheckedOption implements Comparable<CheckedOption> {

	private int id;
	private int key;// code sent to the server
	private String name;
	private String value;// text shown
	private String desc;
	private String iconUrl;
	private boolean checked;
	private boolean selected;

	public CheckedOption(int id, int key, String name, String value, String desc) {
		this.id = id;
		this.key = key;
		this.name = name;
		this.value = value;
		this.desc = desc;
	}

	public CheckedOption(CheckedOption other) {
		this(other.id, other.key, other.name, other.value, other.desc);
		this.iconUrl = other.iconUrl;
		this.checked = other.checked;
		this.selected = other.selected;
	}

	public int getId() {
		return id;
	}

	public int getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getDesc() {
		return desc;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public int compareTo(CheckedOption another) {
		if (key != another.key) {
			return key < another.key ? -1 : 1;
		}
		return id < another.id ? -1 : (id == another.id ? 0 : 1);
	}

	@Override
	public String toString() {
		return value;
	}
}
