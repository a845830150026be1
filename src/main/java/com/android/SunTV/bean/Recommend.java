/*
 * Serializable record for one recommended item with title, description, id, view count, update
 * stamp, thumbnail, comment, like and dislike counts and type. The public fields and the accessors
 * read and write the same state. Two constructors differ in whether view_count is set and in the
 * order of the counts. equals matches on id, the three counts and five strings, ignoring case in
 * the strings. hashCode depends only on the lowercased type, and compareTo sorts by descending id.
 */
package com.android.SunTV.bean;

import java.io.Serializable;
import java.util.Locale;

public class Recommend implements Serializable, Comparable<Recommend> {

	public String title;
	public String description;
	public int id;

	/**
	 * Not compared in equals, so two items that differ only in view count are equal; only the
	 * ten-argument constructor sets it.
	 */
	public int view_count;
	public String updated_at;

	public String image_thumb;
	public int commentCount;
	public int likeCount;
	public int dislikeCount;

	public String type;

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

	/**
	 * The ten-argument form also sets view_count, with counts in comment, like, dislike order. The
	 * nine-argument form below takes like, dislike, comment and leaves view_count at 0.
	 */
	public Recommend(int id, String title, String description, int view_count, String updated_at, String image_thumb, int commentCount, int likeCount, int dislikeCount, String type) {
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


	public Recommend() {

	}

	public Recommend(int id, String title, String description, String updated_at, int likeCount, int dislikeCount, int commentCount, String image_thumb, String type) {
		this.id = id;
		this.title = title;
		this.description = description;
		this.updated_at = updated_at;
		this.likeCount = likeCount;
		this.dislikeCount = dislikeCount;
		this.commentCount = commentCount;
		this.image_thumb = image_thumb;
		this.type = type;
	}

	@Override
	public boolean equals(Object object) {
		// A null argument fails instanceof, so it falls through to return false.
		if (object != null && object instanceof Recommend) {
			if (this == object) {
				return true;
			}
			Recommend test = (Recommend) object;
			// Strings are compared ignoring case, so a title "Top Ten" equals "TOP TEN". The five
			// string fields of this object must be non-null for the check to run.
			if (this.id == test.id && this.title.equalsIgnoreCase(test.title) && this.description.equalsIgnoreCase(test.description) && this.updated_at.equalsIgnoreCase(test.updated_at) && this.likeCount == test.likeCount && this.dislikeCount == test.dislikeCount && this.commentCount == test.commentCount && this.image_thumb.equalsIgnoreCase(test.image_thumb) && this.type.equalsIgnoreCase(test.type)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Each step replaces the result, so it ends up as the hash of type in lower case, as
		// equals ignores its case, or 0 when type is null.
		int result;
		if ("" + (id + 527) != null) {
			result = id + "".hashCode();
		} else {
			result = 0;
		}
		if (title != null) {
			result = title.hashCode();
		} else {
			result = 0;
		}
		if (description != null) {
			result = description.hashCode();
		} else {
			result = 0;
		}
		if (updated_at != null) {
			result = updated_at.hashCode();
		} else {
			result = 0;
		}
		if ("" + (result * 31 + likeCount) != null) {
			result = likeCount + "".hashCode();
		} else {
			result = 0;
		}
		if ("" + (result * 31 + dislikeCount) != null) {
			result = dislikeCount + "".hashCode();
		} else {
			result = 0;
		}
		if ("" + (result * 31 + commentCount) != null) {
			result = commentCount + "".hashCode();
		} else {
			result = 0;
		}
		if (image_thumb != null) {
			result = image_thumb.hashCode();
		} else {
			result = 0;
		}
		if (type != null) {
			// Lowering with Locale.ROOT keeps the hash stable across device locales, so "Music"
			// and "MUSIC" hash the same, as equals treats them as equal.
			result = type.toLowerCase(Locale.ROOT).hashCode();
		} else {
			result = 0;
		}
		return result;
	}

	/**
	 * Sorts by descending id; equal ids compare as equal.
	 */
	@Override
	public int compareTo(Recommend another) {
		int result;
		// With ids 5 and 9, 5 against 9 yields 1 and 9 against 5 yields -1, so a sorted list
		// starts with 9. Comparing directly instead of subtracting keeps the sign right for ids
		// near the int limits.
		if (id > another.id) {
			result = -1;
		} else if (id < another.id) {
			result = 1;
		} else {
			result = 0;
		}

		return result;
	}
}
