package com.zalrara.la.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A dating with its details: the publisher's card, theme, text, pictures, voice, place and
 * times, the counts, the viewer's own state, and the applicants (comments) and further
 * replies as UserProfile lists. Built by the dating parsers of AppUtils.
 */
public class Post {

	private int id;
	private String uid;
	private String nickname;
	private String avatar;
	private int sex;
	private int age;
	private int height;
	private String type;// "1" competition, "0" normal
	private int follows;// dating (topic) type
	private String title;
	private String note;// theme
	private String summary;
	private String tag;
	private String cover;
	private List<String[]> images;// {"", type, url}; an ArrayList, it is put in Intents
	private String audio;
	private String audioDuration;
	private String location;
	private String address;
	private String city;
	private String extra3;// dating address
	private String extra4;// longitude
	private String extra5;// latitude
	private String createTime;
	private String expireTime;
	private int status;
	private int priority;
	private int collectCount;
	private int commentCount;
	private int msgPrice;
	private int myRank;
	private int displayRank;
	private int rating;
	private int score;
	private int weight;
	private int length;
	private int width;
	private List<UserProfile> comments;// applicants, never null
	private List<UserProfile> replies;

	public Post() {
		comments = new ArrayList<UserProfile>();
	}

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

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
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

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getFollows() {
		return follows;
	}

	public void setFollows(int follows) {
		this.follows = follows;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public List<String[]> getImages() {
		return images;
	}

	public void setImages(List<String[]> images) {
		this.images = images;
	}

	public String getAudio() {
		return audio;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public String getAudioDuration() {
		return audioDuration;
	}

	public void setAudioDuration(String audioDuration) {
		this.audioDuration = audioDuration;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getExtra3() {
		return extra3;
	}

	public void setExtra3(String extra3) {
		this.extra3 = extra3;
	}

	public String getExtra4() {
		return extra4;
	}

	public void setExtra4(String extra4) {
		this.extra4 = extra4;
	}

	public String getExtra5() {
		return extra5;
	}

	public void setExtra5(String extra5) {
		this.extra5 = extra5;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getCollectCount() {
		return collectCount;
	}

	public void setCollectCount(int collectCount) {
		this.collectCount = collectCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getMsgPrice() {
		return msgPrice;
	}

	public void setMsgPrice(int msgPrice) {
		this.msgPrice = msgPrice;
	}

	public int getMyRank() {
		return myRank;
	}

	public void setMyRank(int myRank) {
		this.myRank = myRank;
	}

	public int getDisplayRank() {
		return displayRank;
	}

	public void setDisplayRank(int displayRank) {
		this.displayRank = displayRank;
	}

	public int getRating() {
		return rating;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public List<UserProfile> getComments() {
		return comments;
	}

	public void setComments(List<UserProfile> comments) {
		this.comments = comments;
	}

	public List<UserProfile> getReplies() {
		return replies;
	}

	public void setReplies(List<UserProfile> replies) {
		this.replies = replies;
	}
}
