/*
 * Holds two lists side by side, datalist of DetailData and timelist of DetailData2, the same
 * element types that ResultDetailDate and ResultDetailTime each carry alone.
 */
package cn.tallerix.jieyan.infor;

import java.io.Serializable;
import java.util.List;

public class SmokeListInfor implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<DetailData> datalist;
	private List<DetailData2> timelist;
	public List<DetailData> getDatalist() {
		return datalist;
	}
	public List<DetailData2> getTimelist() {
		return timelist;
	}
	public void setDatalist(List<DetailData> datalist) {
		this.datalist = datalist;
	}
	public void setTimelist(List<DetailData2> timelist) {
		this.timelist = timelist;
	}

}
