/*
 * Plain holder for one entry with the same listing fields as the serializable records, plus a
 * private stream URL. It has no equals, hashCode or ordering and does not implement Serializable.
 * Three constructors fill different subsets of the fields, so the one that is called decides
 * whether view_count and ipad_stream_url are set.
 */
package com.android.SunTV.bean;

public class Progama2Item {

	public String title;
	public String description;
	public int id;

	public int view_count;
	public String updated_at;

	public String image_thumb;

	public int commentCount;
	public int likeCount;
	public int dislikeCount;

	public String type;
	/**
	 * Unlike the other fields it is private, reachable only through its getter and setter or the
	 * eleven-argument constructor.
	 */
	private String ipad_stream_url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getView_count() {
		return view_count;
	}

	public void setView_count(int view_count) {
		this.view_count = view_count;
	}

	public String getUpdated_at() {
		return updated_at;
	}

	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}

	public String getImage_thumb() {
		return image_thumb;
	}

	public void setImage_thumb(String image_thumb) {
		this.image_thumb = image_thumb;
	}


	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public int getDislikeCount() {
		return dislikeCount;
	}

	public void setDislikeCount(int dislikeCount) {
		this.dislikeCount = dislikeCount;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIpad_stream_url() {
		return ipad_stream_url;
	}

	public void setIpad_stream_url(String ipad_stream_url) {
		this.ipad_stream_url = ipad_stream_url;
	}



	/**
	 * The only constructor that fills every field; the counts come in comment, like, dislike
	 * order.
	 */
	public Progama2Item(int id, String title, String description, int view_count,String updated_at,String image_thumb,int commentCount,int likeCount,int dislikeCount,String type,String ipad_stream_url) {
		this.id = id;
		this.title = title;
		this.description = description;
		this.view_count = view_count;
		this.updated_at = updated_at;
		this.image_thumb = image_thumb;
		this.commentCount = commentCount;
		this.likeCount = likeCount;
		this.dislikeCount = dislikeCount;
		this.type = type;
		this.ipad_stream_url = ipad_stream_url;
	}

	/**
	 * Same argument order as the eleven-argument form, but ipad_stream_url stays null.
	 */
	public Progama2Item(int id, String title, String description, int view_count,String updated_at,String image_thumb,int commentCount,int likeCount,int dislikeCount,String type) {
		this.id = id;
		this.title = title;
		this.description = description;
		this.view_count = view_count;
		this.updated_at = updated_at;
		this.image_thumb = image_thumb;
		this.commentCount = commentCount;
		this.likeCount = likeCount;
		this.dislikeCount = dislikeCount;
		this.type = type;

	}

	/**
	 * Leaves every field at its default, ready to be filled through setters or the public fields.
	 */
	public Progama2Item() {

	}



	/**
	 * Counts come in like, dislike, comment order here, unlike the other constructors, and
	 * view_count and ipad_stream_url keep their defaults of 0 and null. Swapping int arguments
	 * between these overloads still compiles, so check the order at each call.
	 */
	public Progama2Item(int id, String title, String description, String updated_at, int likeCount, int dislikeCount, int commentCount, String image_thumb, String type) {
		this.id = id;
		this.title = title;
		this.description = description;
		this.updated_at = updated_at;
		this.image_thumb = image_thumb;
		this.commentCount = commentCount;
		this.likeCount = likeCount;
		this.dislikeCount = dislikeCount;
		this.type = type;
	}
}
