/*
 * Holds one video entry for a download list. It is filled either by the point-video constructor
 * (book, chapter, sort, CCID, summary, knowledge and permission fields) or by the wrong-answer
 * constructor (chapter, id, name, type and table ids), and most fields can be read or changed
 * afterwards through getters and setters. Two field pairs differ only by letter case, VideoUrl and
 * videoUrl, and VideoID and videoId, so each pair holds two separate values.
 */
package com.example.Bean.httpbean;

/**
 * One bean for three kinds of record: the point-video fields, the wrong-answer fields and the
 * past-exam fields each fill only their own group (both constructors also keep videoId), and the
 * rest keep Java defaults (0 or null).
 */
public class KnowledgeInfoBean {
	//视频相关信息
	private int BookID;
	private String BookName;
	private String ChapterName;
	private int MaterialCptID;
	private int SortID;
	/**
	 * Set only by the point-video constructor and read through getVideoUrl. It is a different
	 * field from videoUrl below, whose name differs only in case.
	 */
	private AuthorPlayBean.Data VideoUrl;
	private String CCID;
	private String Summary;
	private int KnowledgeID;
	private int PermissionID;
	//错题相关信息
	private int id ;
	/**
	 * Set by the wrong-answer constructor and read through getvideoUrl, whose name starts with a
	 * lower-case v.
	 */
	private AuthorPlayBean.Data videoUrl;
	private String videoId;
	private String videoName;
	private int type;
	//真题相关信息
	private int AllTestID;
	private String VideoID;

	private int ChildTableID;

	//考点相关信息
	public KnowledgeInfoBean(int bookID, String bookName, String chapterName, int materialCptID, int sortID, AuthorPlayBean.Data videoUrl, String CCID, String summary, int knowledgeID, int permissionID, String videoId) {
		BookID = bookID;
		BookName = bookName;
		ChapterName = chapterName;
		MaterialCptID = materialCptID;
		SortID = sortID;
		VideoUrl = videoUrl;
		this.CCID = CCID;
		Summary = summary;
		KnowledgeID = knowledgeID;
		PermissionID = permissionID;
		this.videoId = videoId;
	}
//错题
	public KnowledgeInfoBean(String chapterName, int id, AuthorPlayBean.Data videoUrl, String videoName, int type, int allTestID, int childTableID, String videoId) {
		ChapterName = chapterName;
		this.id = id;
		this.videoUrl = videoUrl;
		this.videoName = videoName;
		this.type = type;
		AllTestID = allTestID;
		ChildTableID = childTableID;
		this.videoId = videoId;
	}

	/**
	 * Every field starts at 0 or null until a setter fills it.
	 */
	public KnowledgeInfoBean() {
	}

	public int getBookID() {
		return BookID;
	}

	public void setBookID(int bookID) {
		BookID = bookID;
	}

	public String getBookName() {
		return BookName;
	}

	public void setBookName(String bookName) {
		BookName = bookName;
	}

	public String getChapterName() {
		return ChapterName;
	}

	public void setChapterName(String chapterName) {
		ChapterName = chapterName;
	}

	public int getMaterialCptID() {
		return MaterialCptID;
	}

	public void setMaterialCptID(int materialCptID) {
		MaterialCptID = materialCptID;
	}

	public int getSortID() {
		return SortID;
	}

	public void setSortID(int sortID) {
		SortID = sortID;
	}

	public AuthorPlayBean.Data getVideoUrl() {
		return VideoUrl;
	}

	public void setVideoUrl(AuthorPlayBean.Data videoUrl) {
		VideoUrl = videoUrl;
	}

	public String getCCID() {
		return CCID;
	}

	public void setCCID(String CCID) {
		this.CCID = CCID;
	}

	public String getSummary() {
		return Summary;
	}

	public void setSummary(String summary) {
		Summary = summary;
	}

	public int getKnowledgeID() {
		return KnowledgeID;
	}

	public void setKnowledgeID(int knowledgeID) {
		KnowledgeID = knowledgeID;
	}

	public int getPermissionID() {
		return PermissionID;
	}

	public void setPermissionID(int permissionID) {
		PermissionID = permissionID;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public AuthorPlayBean.Data getvideoUrl() {
		return videoUrl;
	}

	public void setvideoUrl(AuthorPlayBean.Data videoUrl) {
		this.videoUrl = videoUrl;
	}

	public int getAllTestID() {
		return AllTestID;
	}

	public void setAllTestID(int allTestID) {
		AllTestID = allTestID;
	}

	public int getChildTableID() {
		return ChildTableID;
	}

	public void setChildTableID(int childTableID) {
		ChildTableID = childTableID;
	}

	@Override
	public String toString() {
		// Both URL fields print under their own case-differing labels; videoId and VideoID are not
		// part of the string.
		return "KnowledgeInfoBean{" +
				"BookID=" + BookID +
				", BookName='" + BookName + '\'' +
				", ChapterName='" + ChapterName + '\'' +
				", MaterialCptID=" + MaterialCptID +
				", SortID=" + SortID +
				", VideoUrl='" + VideoUrl + '\'' +
				", CCID='" + CCID + '\'' +
				", Summary='" + Summary + '\'' +
				", KnowledgeID=" + KnowledgeID +
				", PermissionID=" + PermissionID +
				", id=" + id +
				", videoUrl='" + videoUrl + '\'' +
				", videoName='" + videoName + '\'' +
				", type=" + type +
				", AllTestID=" + AllTestID +
				", ChildTableID=" + ChildTableID +
				'}';
	}
}
