/*
 * Empty IJsonObj model with no fields, so a reply parsed into it keeps no data.
 */
package com.braredex.parntermanager.http.response.monpons;

import com.braredex.parntermanager.http.response.IJsonObj;

public class MonponsCodeCommitRes implements IJsonObj{

	private static final long serialVersionUID = 1L;
}
