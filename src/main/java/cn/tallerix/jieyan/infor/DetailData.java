/*
 * Pairs a long date with an int count num; ResultDetailDate and SmokeListInfor hold lists of
 * these.
 */
package cn.tallerix.jieyan.infor;

import java.io.Serializable;

public class DetailData implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private long date;
	private int num;
	public long getDate() {
		return date;
	}
	public int getNum() {
		return num;
	}
	
	public void setDate(long date) {
		this.date = date;
	}
	public void setNum(int num) {
		this.num = num;
	}
	
}
