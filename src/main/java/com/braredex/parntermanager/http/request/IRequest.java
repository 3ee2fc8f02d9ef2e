/*
 * Marker interface that extends Serializable, so request objects can be serialized.
 */
package com.braredex.parntermanager.http.request;

import java.io.Serializable;

public interface IRequest extends Serializable{
}
