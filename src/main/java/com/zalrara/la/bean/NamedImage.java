package com.zalrara.la.bean;

/**
 * A name with its image (car brand, banner). Ordered by name.
 */
public class NamedImage implements Comparable<NamedImage> {

	private String name;
	private String imageUrl;

	public NamedImage(String name, String imageUrl) {
		this.name = name;
		this.imageUrl = imageUrl;
	}

	public NamedImage(NamedImage other) {
		this(other.name, other.imageUrl);
	}

	public String getName() {
		return name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	@Override
	public int compareTo(NamedImage another) {
		String a = name == null ? "" : name;
		String b = another.name == null ? "" : another.name;
		return a.compareTo(b);
	}
}
