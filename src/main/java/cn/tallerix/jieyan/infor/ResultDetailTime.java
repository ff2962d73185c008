/*
 * Matches ResultDetailDate but holds DetailData2 entries; the list is stored through setDate and
 * read back through getData, alongside an html string.
 */
package cn.tallerix.jieyan.infor;

import java.util.List;

public class ResultDetailTime extends ResultCode {
	private static final long serialVersionUID = 1L;
	private List<DetailData2> data;
	private String html;
	public List<DetailData2> getData() {
		return data;
	}
	public String getHtml() {
		return html;
	}
	public void setDate(List<DetailData2> date) {
		this.data = date;
	}
	public void setHtml(String html) {
		this.html = html;
	}
}
