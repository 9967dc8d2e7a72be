package com.zalrara.la.base.application;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.zalrara.la.bean.CountedSelectableItem;
import com.zalrara.la.bean.TopicItem;

/**
 * 用户资料（自己的资料和查看的他人资料，Intent中为"lauserinfo"/"userinfo"）。
 * 由PrefsDataProvider.getUserInfo从服务端资料的JSON解析而来；
 * 同一项资料在不同界面用不同的方法名读写，下面按资料项分组，注释中是对应的JSON字段。
 */
public class EditSessionInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	// ------------------------------------------------------------ 基本信息

	/** uid */
	private String uid;
	/** id */
	private String id;
	/** bid */
	private String bid;
	/** nickname */
	private String nickname;
	/** picurl：头像地址 */
	private String picUrl;
	/** newpicurl：审核中的新头像地址 */
	private String newPicUrl;
	/** headpicstatus：头像审核状态 */
	private int headStatus;
	/** sex：1男 2女 */
	private int sex;
	/** age */
	private int age;
	/** showbirthday：生日 */
	private String birthday;
	/** height */
	private int height;
	/** weight */
	private int weight;
	/** bloodtype */
	private int bloodType;
	/** constellation */
	private int constellation;
	/** province、city、county */
	private String province;
	private String city;
	private String county;
	/** jgprovince：籍贯 */
	private String nativePlace;
	/** education */
	private int education;
	/** income */
	private int income;
	/** job */
	private int job;
	/** marriage */
	private int marriage;
	/** hascar、hashouse */
	private int hasCar;
	private int hasHouse;
	/** wantchird、withparent、befmarry、canlongdistance */
	private int wantChild;
	private int withParent;
	private int befMarry;
	private int longDistance;
	/** callflag：是否接听私密来电 */
	private int callFlag;
	/** usercp：魅力值 */
	private int charmValue;
	/** isay、isaystatus：个性签名及其审核状态 */
	private String isay;
	private int isayStatus;
	/** viplevel、validitytime */
	private int vipLevel;
	private String vipValidity;
	/** infopercent：资料完成百分比 */
	private String infoPercent;
	/** qq、weixin */
	private String qq;
	private String weixin;
	/** markids：标签id，逗号分隔 */
	private String markIds;
	/** feature、hobby、likesth、charm：特征、爱好、喜欢的特征、魅力部位，均为逗号分隔的id */
	private String feature;
	private String hobby;
	private String likes;
	private String charm;
	/** loveopinion、sexopinion、datingidea */
	private int loveOpinion;
	private int sexOpinion;
	private int datingIdea;

	// ------------------------------------------------------------ 照片

	/** piclist：公开照片，每项为{id, name, url, "0"} */
	private List<String[]> publicPhotos;
	/** prilist：私密照片，每项为{id, name, url, "1"} */
	private List<String[]> privatePhotos;
	/** 照片数：解析出的公开照片数，我页算上头像和私密照片后的总数；StartPage与SortKey读写的都是它 */
	private int publicPhotoCount;

	// ------------------------------------------------------------ 认证与视频

	/** videostatus、videourl、posterurl、duration */
	private int videoStatus;
	private String videoUrl;
	private String posterUrl;
	private int videoDuration;
	/** newvideourl、newposterurl、newduration：审核中的新视频 */
	private String newVideoUrl;
	private String newPosterUrl;
	private int newVideoDuration;
	/** realnameauth、frontpic、backpic：实名认证 */
	private int realNameAuth;
	private String idCardFront;
	private String idCardBack;
	/** carcertifystatus、carcertify、carpic、dirvingpermitpic：车主认证 */
	private int carCertifyStatus;
	private String carCertify;
	private String carPic;
	private String drivingPermitPic;
	/** nicknameupdate、nicknamestatus */
	private int nicknameUpdate;
	private int nicknameStatus;

	// ------------------------------------------------------------ 礼物与约会

	/** giftlist */
	private List<CountedSelectableItem> gifts;
	/** pubdating：是否发布过约会 */
	private int pubDating;
	/** datinglist */
	private ArrayList<TopicItem> datings;

	// ------------------------------------------------------------ 查看他人时的附加信息

	/** hicontent：打招呼的内容 */
	private String hint;
	/** isheart："1"为已心动 */
	private String heartState;
	/** contactlimit：0可直接看联系方式，1需先取得权限 */
	private int contactLimit;
	/** time：心动、来访的时间 */
	private String time;
	/** heartid：心动记录id */
	private int heartId;
	/** status：心动记录是否已读（0未读，1已读） */
	private int readStatus;

	// ================================================================ 访问方法

	public String getCode() {
		return uid;
	}

	public void setCode(String uid) {
		this.uid = uid;
	}

	public String getUid() {
		return uid;
	}

	public void setCover(String id) {
		this.id = id;
	}

	public void setName(String bid) {
		this.bid = bid;
	}

	public String getThumbUrl() {
		return nickname;
	}

	public void setThumbUrl(String nickname) {
		this.nickname = nickname;
	}

	public String getNickname() {
		return nickname;
	}

	public String getIconUrl() {
		return picUrl;
	}

	public void setIconUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getHeadUrl() {
		return picUrl;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getSign() {
		return newPicUrl;
	}

	public void setSign(String newPicUrl) {
		this.newPicUrl = newPicUrl;
	}

	/** 当前显示的头像：审核中（状态0）且有新头像时为新头像，否则为头像地址 */
	public String getCurrentHeadUrl() {
		if (headStatus == 0 && newPicUrl != null && newPicUrl.length() > 0) {
			return newPicUrl;
		}
		return picUrl;
	}

	public int getEndPage() {
		return headStatus;
	}

	public void setEndPage(int headStatus) {
		this.headStatus = headStatus;
	}

	public int getHeadStatus() {
		return headStatus;
	}

	public void setHeadStatus(int headStatus) {
		this.headStatus = headStatus;
	}

	public int getOrder() {
		return sex;
	}

	public void setOrder(int sex) {
		this.sex = sex;
	}

	public int getSex() {
		return sex;
	}

	public int getWidth() {
		return age;
	}

	public void setWidth(int age) {
		this.age = age;
	}

	public int getAge() {
		return age;
	}

	public String getAuthor() {
		return birthday;
	}

	public void setAuthor(String birthday) {
		this.birthday = birthday;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getPosition() {
		return weight;
	}

	public void setPosition(int weight) {
		this.weight = weight;
	}

	public int getIndex() {
		return bloodType;
	}

	public void setIndex(int bloodType) {
		this.bloodType = bloodType;
	}

	public void setLevel(int constellation) {
		this.constellation = constellation;
	}

	public String getTag() {
		return province;
	}

	public void setTag(String province) {
		this.province = province;
	}

	public String getProvince() {
		return province;
	}

	public String getUrl() {
		return city;
	}

	public void setUrl(String city) {
		this.city = city;
	}

	public String getSource() {
		return county;
	}

	public void setSource(String county) {
		this.county = county;
	}

	public String getLabel() {
		return nativePlace;
	}

	public void setLabel(String nativePlace) {
		this.nativePlace = nativePlace;
	}

	public int getCount() {
		return education;
	}

	public void setCount(int education) {
		this.education = education;
	}

	public int getRevision() {
		return income;
	}

	public void setRevision(int income) {
		this.income = income;
	}

	public int getIncome() {
		return income;
	}

	public void setIncome(int income) {
		this.income = income;
	}

	public int getSize() {
		return job;
	}

	public void setJob(int job) {
		this.job = job;
	}

	public int getTotal() {
		return marriage;
	}

	/** marriage：情感状态 */
	public void setNote(int marriage) {
		this.marriage = marriage;
	}

	public int getRank() {
		return hasCar;
	}

	public void setRank(int hasCar) {
		this.hasCar = hasCar;
	}

	public int getScore() {
		return hasHouse;
	}

	public void setScore(int hasHouse) {
		this.hasHouse = hasHouse;
	}

	public int getType() {
		return wantChild;
	}

	public void setWantChild(int wantChild) {
		this.wantChild = wantChild;
	}

	public int getFlag() {
		return withParent;
	}

	public void setFlag(int withParent) {
		this.withParent = withParent;
	}

	public int getPageSize() {
		return befMarry;
	}

	public void setPageSize(int befMarry) {
		this.befMarry = befMarry;
	}

	public int getStartTime() {
		return longDistance;
	}

	public void setStartTime(int longDistance) {
		this.longDistance = longDistance;
	}

	public void setDuration(int callFlag) {
		this.callFlag = callFlag;
	}

	public int getMode() {
		return charmValue;
	}

	public void setMode(int charmValue) {
		this.charmValue = charmValue;
	}

	public String getPath() {
		return isay;
	}

	public void setPath(String isay) {
		this.isay = isay;
	}

	public void setRetry(int isayStatus) {
		this.isayStatus = isayStatus;
	}

	public int getStatus() {
		return vipLevel;
	}

	public void setStatus(int vipLevel) {
		this.vipLevel = vipLevel;
	}

	public void setSubtitle(String vipValidity) {
		this.vipValidity = vipValidity;
	}

	public String getRemark() {
		return infoPercent;
	}

	public void setRemark(String infoPercent) {
		this.infoPercent = infoPercent;
	}

	public String getCaption() {
		return qq;
	}

	public void setCaption(String qq) {
		this.qq = qq;
	}

	public String getSummary() {
		return weixin;
	}

	public void setSummary(String weixin) {
		this.weixin = weixin;
	}

	public String getLink() {
		return markIds;
	}

	public void setLink(String markIds) {
		this.markIds = markIds;
	}

	public String getMarkIds() {
		return markIds;
	}

	public String getComment() {
		return feature;
	}

	public void setComment(String feature) {
		this.feature = feature;
	}

	/** hobby：爱好id，逗号分隔 */
	public String getNote() {
		return hobby;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public String getExtra() {
		return likes;
	}

	public void setExtra(String likes) {
		this.likes = likes;
	}

	public String getDescription() {
		return charm;
	}

	public void setDescription(String charm) {
		this.charm = charm;
	}

	public int getWeight() {
		return loveOpinion;
	}

	public void setWeight(int loveOpinion) {
		this.loveOpinion = loveOpinion;
	}

	public int getPriority() {
		return sexOpinion;
	}

	public void setPriority(int sexOpinion) {
		this.sexOpinion = sexOpinion;
	}

	public int getOffset() {
		return datingIdea;
	}

	public void setOffset(int datingIdea) {
		this.datingIdea = datingIdea;
	}

	// ------------------------------------------------------------ 照片

	public List<String[]> getPairs() {
		return publicPhotos;
	}

	public void setPairs(List<String[]> publicPhotos) {
		this.publicPhotos = serializable(publicPhotos);
	}

	public List<String[]> getPublicPhotos() {
		return publicPhotos;
	}

	public void setPublicPhotos(List<String[]> publicPhotos) {
		this.publicPhotos = serializable(publicPhotos);
	}

	public List<String[]> getExtraPairs() {
		return privatePhotos;
	}

	public void setExtraPairs(List<String[]> privatePhotos) {
		this.privatePhotos = serializable(privatePhotos);
	}

	public List<String[]> getPrivatePhotos() {
		return privatePhotos;
	}

	public void setPrivatePhotos(List<String[]> privatePhotos) {
		this.privatePhotos = serializable(privatePhotos);
	}

	/** 照片列表要随资料放进Intent，非ArrayList的列表复制成ArrayList */
	private static List<String[]> serializable(List<String[]> list) {
		if (list == null || list instanceof ArrayList) {
			return list;
		}
		return new ArrayList<String[]>(list);
	}

	public int getStartPage() {
		return publicPhotoCount;
	}

	public void setStartPage(int publicPhotoCount) {
		this.publicPhotoCount = publicPhotoCount;
	}

	public void setPublicPhotoCount(int publicPhotoCount) {
		this.publicPhotoCount = publicPhotoCount;
	}

	public void setUploadCount(int publicPhotoCount) {
		this.publicPhotoCount = publicPhotoCount;
	}

	public int getSortKey() {
		return publicPhotoCount;
	}

	public void setSortKey(int photoCount) {
		this.publicPhotoCount = photoCount;
	}

	// ------------------------------------------------------------ 认证与视频

	public int getPageCount() {
		return videoStatus;
	}

	public void setPageCount(int videoStatus) {
		this.videoStatus = videoStatus;
	}

	public String getAccount() {
		return videoUrl;
	}

	public void setAccount(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getSecret() {
		return posterUrl;
	}

	public void setSecret(String posterUrl) {
		this.posterUrl = posterUrl;
	}

	public int getRetryCount() {
		return videoDuration;
	}

	public void setRetryCount(int videoDuration) {
		this.videoDuration = videoDuration;
	}

	public void setAddress(String newVideoUrl) {
		this.newVideoUrl = newVideoUrl;
	}

	public void setPhone(String newPosterUrl) {
		this.newPosterUrl = newPosterUrl;
	}

	public void setCreatedAt(int newVideoDuration) {
		this.newVideoDuration = newVideoDuration;
	}

	public int getMinX() {
		return realNameAuth;
	}

	public void setMinX(int realNameAuth) {
		this.realNameAuth = realNameAuth;
	}

	public void setHost(String idCardFront) {
		this.idCardFront = idCardFront;
	}

	public void setScheme(String idCardBack) {
		this.idCardBack = idCardBack;
	}

	public void setMinY(int carCertifyStatus) {
		this.carCertifyStatus = carCertifyStatus;
	}

	public String getKeyword() {
		return carCertify;
	}

	public void setKeyword(String carCertify) {
		this.carCertify = carCertify;
	}

	public void setEncoding(String carPic) {
		this.carPic = carPic;
	}

	public void setLocale(String drivingPermitPic) {
		this.drivingPermitPic = drivingPermitPic;
	}

	public void setBuild(int nicknameUpdate) {
		this.nicknameUpdate = nicknameUpdate;
	}

	public void setVersion(int nicknameStatus) {
		this.nicknameStatus = nicknameStatus;
	}

	// ------------------------------------------------------------ 礼物与约会

	public List<CountedSelectableItem> getItems() {
		return gifts;
	}

	public void setItems(List<CountedSelectableItem> gifts) {
		this.gifts = gifts == null || gifts instanceof ArrayList ? gifts : new ArrayList<CountedSelectableItem>(gifts);
	}

	public int getPage() {
		return pubDating;
	}

	public void setPage(int pubDating) {
		this.pubDating = pubDating;
	}

	/** 约会列表，随Intent传递，所以是ArrayList */
	public ArrayList<TopicItem> getPhotos() {
		return datings;
	}

	public void setPhotos(List<TopicItem> datings) {
		this.datings = datings == null ? null : new ArrayList<TopicItem>(datings);
	}

	// ------------------------------------------------------------ 查看他人时的附加信息

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public String getToken() {
		return heartState;
	}

	public void setToken(String heartState) {
		this.heartState = heartState;
	}

	public int getLimit() {
		return contactLimit;
	}

	public void setLimit(int contactLimit) {
		this.contactLimit = contactLimit;
	}

	public String getTitle() {
		return time;
	}

	public void setTitle(String time) {
		this.time = time;
	}

	public int getAlpha() {
		return heartId;
	}

	public void setAlpha(int heartId) {
		this.heartId = heartId;
	}

	public int getBeta() {
		return readStatus;
	}

	public void setBeta(int readStatus) {
		this.readStatus = readStatus;
	}
}
