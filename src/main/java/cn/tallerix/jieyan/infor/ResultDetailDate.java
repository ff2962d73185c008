/*
 * Extends ResultCode with a list of DetailData entries and an html string; the list is stored
 * through setDate and read back through getData.
 */
package cn.tallerix.jieyan.infor;

import java.util.List;

public class ResultDetailDate extends ResultCode {
	private static final long serialVersionUID = 1L;
	private List<DetailData> data;
	private String html;
	public List<DetailData> getData() {
		return data;
	}
	public String getHtml() {
		return html;
	}
	public void setDate(List<DetailData> date) {
		this.data = date;
	}
	public void setHtml(String html) {
		this.html = html;
	}

}
