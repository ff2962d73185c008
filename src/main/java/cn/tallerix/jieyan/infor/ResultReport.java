/*
 * Response that adds a list of image strings; the list is null when the field was never filled.
 */
package cn.tallerix.jieyan.infor;

import java.util.List;

public class ResultReport extends ResultCode {
	private static final long serialVersionUID = 1L;
	private List<String> images;

	public List<String> getImages() {
		return images;
	}
}
