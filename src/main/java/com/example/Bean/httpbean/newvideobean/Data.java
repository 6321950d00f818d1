/*
 * Carries one video's playback data: a request id, an AuthorPlayBean.Meta object, a play-auth
 * string and a video code, plus chapter-menu, video-name and book-name strings, each with a getter
 * and setter.
 */
package com.example.Bean.httpbean.newvideobean;

import com.example.Bean.httpbean.AuthorPlayBean;

public class Data {
	private String RequestId;
	/**
	 * The only field that is not a string; it ties this class to the nested AuthorPlayBean.Meta
	 * type.
	 */
	private AuthorPlayBean.Meta VideoMeta;
	private String PlayAuth;
	private String videoCode;
	private String ChapterMenu;
	private String videoName;
	private String bookName;

	public String getRequestId() {
		return RequestId;
	}

	public void setRequestId(String requestId) {
		RequestId = requestId;
	}

	public AuthorPlayBean.Meta getVideoMeta() {
		return VideoMeta;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public void setVideoMeta(AuthorPlayBean.Meta videoMeta) {
		VideoMeta = videoMeta;
	}

	public String getPlayAuth() {
		return PlayAuth;
	}

	public void setPlayAuth(String playAuth) {
		PlayAuth = playAuth;
	}

	public String getVideoCode() {
		return videoCode;
	}

	public void setVideoCode(String videoCode) {
		this.videoCode = videoCode;
	}

	public String getChapterMenu() {
		return ChapterMenu;
	}

	public void setChapterMenu(String chapterMenu) {
		ChapterMenu = chapterMenu;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	@Override
	public String toString() {
		// Values are concatenated as they are, so a null field shows as the text null.
		return "Data{" +
				"RequestId='" + RequestId + '\'' +
				", VideoMeta=" + VideoMeta +
				", PlayAuth='" + PlayAuth + '\'' +
				", videoCode='" + videoCode + '\'' +
				", ChapterMenu='" + ChapterMenu + '\'' +
				", videoName='" + videoName + '\'' +
				", bookName='" + bookName + '\'' +
				'}';
	}
}
