/*
 * Response that carries an HTML string beside the inherited code and message.
 */
package cn.tallerix.jieyan.infor;

public class ArticleHtml extends ResultCode {
	private static final long serialVersionUID = 1L;
	private String html;

	public String getHtml() {
		return html;
	}
}
