/*
 * Holds two integer counts, records and useDays, alongside whatever ResultCode carries, exposed
 * through plain getters and setters.
 */
package cn.tallerix.jieyan.infor;

public class AcceptData extends ResultCode{
	private static final long serialVersionUID = 1L;
	private int records;
	private int useDays;

	public int getRecords() {
		return records;
	}

	public int getUseDays() {
		return useDays;
	}
	public void setRecords(int records) {
		this.records = records;
	}

	public void setUseDays(int useDays) {
		this.useDays = useDays;
	}
}
