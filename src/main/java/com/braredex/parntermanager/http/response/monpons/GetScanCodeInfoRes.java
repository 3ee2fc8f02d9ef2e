/*
 * Holds a price, goods name, start and end dates, and card number, all as strings. It implements
 * Serializable directly rather than IJsonObj.
 */
package com.braredex.parntermanager.http.response.monpons;

import java.io.Serializable;

public class GetScanCodeInfoRes implements Serializable{
	private static final long serialVersionUID = 1L;
	public String salePrice;
	public String goodsName;
	public String expirateStartDate;
	public String expirateEndDate;
	public String cardNo;
}
