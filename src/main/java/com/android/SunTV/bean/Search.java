package com.android.SunTV.bean;

/**
 * One search result, a show or an episode; the id is kept as text, as the row shows it.
 */
public class Search {

	public String id;
	public String type;
	public String title;
	public String brief_description;
	public String updated_at;
	public int likeCount;
	public int dislikeCount;
	public int commentCount;
	public String image_thumb;

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getBrief_description() {
		return brief_description;
	}

	public String getUpdated_at() {
		return updated_at;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public int getDislikeCount() {
		return dislikeCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public String getImage_thumb() {
		return image_thumb;
	}
}
