/*
 * Carries a list of SmokeInfor items plus a long timestamp on top of ResultCode; the list
 * reference is stored as given.
 */
package cn.tallerix.jieyan.infor;

import java.util.List;

public class SmokeList extends ResultCode {
	private static final long serialVersionUID = 1L;
	private List<SmokeInfor> items;	
	private long timestamp;

	public List<SmokeInfor> getItems() {
		return items;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setItems(List<SmokeInfor> items) {
		this.items = items;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

}
