/*
 * Message list response; toString prints the list through each Msg's own toString.
 */
package com.obberex.seller.bean;

import java.util.List;

public class MsgResult {

	public int success;
	public String message;
	public List<Msg> data;

	@Override
	public String toString() {
		return "MsgResult [success=" + success + ", message=" + message
				+ ", data=" + data + "]";
	}

}
