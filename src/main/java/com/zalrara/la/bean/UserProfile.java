package com.zalrara.la.bean;

/**
 * An applicant of a dating (Post.getComments/getReplies). The fields carry the meanings noted
 * beside them. Ordered by coins given, then gifts given.
 */
public class UserProfile implements Comparable<UserProfile> {

	private String uid;
	private String note;// nickname
	private String avatar;
	private int age;// sex: 1 male, 2 female
	private String nickname;// age
	private String location;// height
	private String portrait;// province
	private int score;// photo count
	private int viewCount;// income
	private String bio;
	private String tag;// time
	private int followers;// state, 2 chosen
	private boolean verified;// chosen in this list
	private int priority;// gifts given
	private int giftValue;// coins given

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getPortrait() {
		return portrait;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getViewCount() {
		return viewCount;
	}

	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}

	public String getBio() {
		return bio;
	}

	public void setBio(String bio) {
		this.bio = bio;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public int getFollowers() {
		return followers;
	}

	public void setFollowers(int followers) {
		this.followers = followers;
	}

	public boolean isVerified() {
		return verified;
	}

	public void setVerified(boolean verified) {
		this.verified = verified;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getGiftValue() {
		return giftValue;
	}

	public void setGiftValue(int giftValue) {
		this.giftValue = giftValue;
	}

	@Override
	public int compareTo(UserProfile another) {
		if (giftValue != another.giftValue) {
			return giftValue < another.giftValue ? -1 : 1;
		}
		return priority < another.priority ? -1 : (priority == another.priority ? 0 : 1);
	}

	@Override
	public String toString() {
		return "uid:" + uid + ";nickname:" + note + ";sex:" + age + ";followers:" + followers + ";verified:" + verified + ";priority:" + priority
				+ ";giftValue:" + giftValue;
	}
}
