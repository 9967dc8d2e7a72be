package com.zalrara.la.bean;

import java.util.List;

/**
 * A trend (feed) entry of the trend list: author card, text, place, pictures, audio and video
 * as String[3] rows, and the like count with whether the user liked it.
 */
public class FeedItem2 {

	private int id;
	private String uid;
	private String nickname;
	private String head;
	private int sex;
	private int age;
	private String category;
	private String title;
	private String content;
	private String createTime;
	private String summary;
	private String location;
	private String shareUrl;
	private String source;
	private int likeCount;
	private boolean liked;
	private List<String[]> images;// {"", type, url}
	private List<String[]> audios;// {seconds, type, url}
	private List<String[]> videos;// {thumb, type, url}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public boolean isLiked() {
		return liked;
	}

	public void setLiked(boolean liked) {
		this.liked = liked;
	}

	public List<String[]> getImages() {
		return images;
	}

	public void setImages(List<String[]> images) {
		this.images = images;
	}

	public List<String[]> getAudios() {
		return audios;
	}

	public void setAudios(List<String[]> audios) {
		this.audios = audios;
	}

	public List<String[]> getVideos() {
		return videos;
	}

	public void setVideos(List<String[]> videos) {
		this.videos = videos;
	}

	@Override
	public String toString() {
		return "id:" + id + ";uid:" + uid + ";nickname:" + nickname + ";category:" + category + ";title:" + title + ";content:" + content
				+ ";location:" + location + ";likeCount:" + likeCount + ";liked:" + liked;
	}
}
