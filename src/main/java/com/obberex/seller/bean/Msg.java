/*
 * One message record, printed field by field by toString.
 */
package com.obberex.seller.bean;

public class Msg {
	public String title;
	public String message;
	public String created;
	/**
	 * An int, unlike created, which is a string.
	 */
	public int date; // 事件，是时间值
	public int id;
	public String tag;
	public int pack_type;
	public String orderTime;

	@Override
	public String toString() {
		return "Msg [title=" + title + ", message=" + message + ", created="
				+ created + ", date=" + date + ", id=" + id + ", tag=" + tag
				+ ", pack_type=" + pack_type + ", orderTime=" + orderTime + "]";
	}

}
