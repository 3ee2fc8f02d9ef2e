/*
 * Holds the two thumbnail strings, thumb and s_thumb, for one picture inside a dynamic entry's
 * picture_list; toString prints both.
 */
package com.braredex.parntermanager.http.response.photo;

import com.braredex.parntermanager.http.response.IJsonObj;

public class PhotoPictureListArray implements IJsonObj {

	private static final long serialVersionUID = 1L;
	public String thumb;
	public String s_thumb;
	
	@Override
	public String toString() {
		return "PictureListArray [thumb=" + thumb + ", s_thumb=" + s_thumb + "]";
	}
}
