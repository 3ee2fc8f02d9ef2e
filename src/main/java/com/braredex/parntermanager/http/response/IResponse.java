/*
 * Marker interface with no methods; it only makes implementing responses Serializable.
 */
package com.braredex.parntermanager.http.response;

import java.io.Serializable;

public interface IResponse extends Serializable {

}
