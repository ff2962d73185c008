/*
 * Response that adds a text content field to the inherited code and message.
 */
package cn.tallerix.jieyan.infor;

public class AboutResult extends ResultCode {
	private static final long serialVersionUID = 1L;
	private String content;

	public String getContent() {
		return content;
	}
}
