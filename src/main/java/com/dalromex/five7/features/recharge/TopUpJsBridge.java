/*
 * Object that TopUpActivity exposes to page scripts under the name cpjs.
 */
package com.dalromex.five7.features.recharge;

public class TopUpJsBridge {

	final TopUpActivity activity;
	
	TopUpJsBridge (TopUpActivity activity){
		this.activity = activity;
	}

}
