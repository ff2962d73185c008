/*
 * Mutable serializable pair of int time and num values, both zero until set.
 */
package cn.tallerix.jieyan.infor;

import java.io.Serializable;

public class DetailData2 implements Serializable {
	private static final long serialVersionUID = 1L;

	private int time;
	private int num;
	public int getTime() {
		return time;
	}
	public int getNum() {
		return num;
	}

	public void setTime(int time) {
		this.time = time;
	}
	public void setNum(int num) {
		this.num = num;
	}

}
