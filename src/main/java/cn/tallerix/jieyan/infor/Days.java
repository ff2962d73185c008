/*
 * Holds a pair of float values, one for today and one for the total, which SmokeData reuses for
 * each of its five measures.
 */
package cn.tallerix.jieyan.infor;

import java.io.Serializable;

public class Days implements Serializable {
	private static final long serialVersionUID = 1L;
	private float today;
	private float total;
	public float getToday() {
		return today;
	}
	public float getTotal() {
		return total;
	}
	public void setToday(float today) {
		this.today = today;
	}
	public void setTotal(float total) {
		this.total = total;
	}


}
