/*
 * Callback interface that receives a NetWorkEvent through handleEvent.
 */
package com.valtenix.http;

public interface NetWorkExceptionListenser {
	void handleEvent(NetWorkEvent netWorkEventResponse);
}
