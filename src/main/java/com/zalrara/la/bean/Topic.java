package com.zalrara.la.bean;

import java.util.List;

/**
 * An entry of the dating lists. The fields carry the meanings noted beside them (the
 * publisher's card in priority, summary, commentCount and cover; the dating's place in
 * extra1 to extra5), as the list parsers fill them.
 */
public class Topic {

	private int id;
	private String uid;
	private String nickname;
	private int sex;
	private String age;
	private String avatar;
	private int priority;// photo count
	private String summary;// height
	private int commentCount;// income
	private String cover;// province
	private String background;// city
	private boolean pinned;// authorized
	private int shareCount;// status: -2 refused, -1 in review, 0 going on, 1 or 2 over
	private int playCount;// model (goddess) flag
	private int duration;// succeeded flag
	private String type;// "1" competition, "0" normal
	private String title;
	private String content;
	private String createTime;// publish time, the paging cursor
	private String location;// dating time
	private int rank;// applicants
	private int likes;// dating (topic) type
	private String tag;// topic
	private int order;// apply status
	private String address;// distance
	private String extra1;// province of the place
	private String extra2;// city of the place
	private String extra3;// address of the place
	private String extra4;// longitude
	private String extra5;// latitude
	private List<String> images;// picture urls
	private String video;
	private String videoCover;
	private String audio;
	private String audioDuration;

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

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public void setPinned(boolean pinned) {
		this.pinned = pinned;
	}

	public int getShareCount() {
		return shareCount;
	}

	public void setShareCount(int shareCount) {
		this.shareCount = shareCount;
	}

	public int getPlayCount() {
		return playCount;
	}

	public void setPlayCount(int playCount) {
		this.playCount = playCount;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getLikes() {
		return likes;
	}

	public void setLikes(int likes) {
		this.likes = likes;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setExtra1(String extra1) {
		this.extra1 = extra1;
	}

	public void setExtra2(String extra2) {
		this.extra2 = extra2;
	}

	public String getExtra3() {
		return extra3;
	}

	public void setExtra3(String extra3) {
		this.extra3 = extra3;
	}

	public void setExtra4(String extra4) {
		this.extra4 = extra4;
	}

	public void setExtra5(String extra5) {
		this.extra5 = extra5;
	}

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public void setVideoCover(String videoCover) {
		this.videoCover = videoCover;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public void setAudioDuration(String audioDuration) {
		this.audioDuration = audioDuration;
	}
}
