/*
 * One entry of a dynamic list, holding author uid and nickname, content, forward details,
 * like/forward/comment counts, publish time, avatar and an array of pictures, all as strings.
 * Gson's SerializedName maps snake_case JSON keys such as has_attach and publish_time onto
 * camelCase fields. toString formats the nested pictures with Arrays.toString, which prints null
 * when the array is absent.
 */
package com.braredex.parntermanager.http.response.photo;

import com.google.gson.annotations.SerializedName;
import com.braredex.parntermanager.http.response.IJsonObj;

import java.util.Arrays;

public class PhotoDynamicListArray implements IJsonObj {
	private static final long serialVersionUID = 1L;
	public String id;
	public String type;
	public String uid;
	public String nickname;
	public String content;
	@SerializedName("has_attach")
	public String hasAttach;
	@SerializedName("forward_url")
	public String forwardUrl;
	@SerializedName("forward_thumb")
	public String forwardThumb;
	@SerializedName("forward_title")
	public String forwardTitle;
	public String likes;
	public String forwards;
	public String comments;
	@SerializedName("publish_time")
	public String publishTime;
	public String avatar;
	/**
	 * With no SerializedName here, Gson matches the JSON key picture_list to the field name
	 * exactly.
	 */
	public PhotoPictureListArray[] picture_list;
	
	@Override
	public String toString() {
		return "PhotoDynamicListArray [id=" + id + ", type=" + type + ", uid=" + uid + ", nickname=" + nickname
				+ ", content=" + content + ", hasAttach=" + hasAttach + ", forwardUrl=" + forwardUrl
				+ ", forwardThumb=" + forwardThumb + ", forwardTitle=" + forwardTitle + ", likes=" + likes
				+ ", forwards=" + forwards + ", publishTime=" + publishTime + ", comments=" + comments
				+ ", avatar=" + avatar
				+ ", picture_list=" + Arrays.toString(picture_list) + "]";
	}
}
