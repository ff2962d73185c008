/*
 * Read-only serializable record of an article's id, title, summary and image; it has no setters,
 * so only deserialization or reflection fills it.
 */
package cn.tallerix.jieyan.infor;

import java.io.Serializable;

public class Article implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String title;
	private String summary;
	private String image;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public String getImage() {
		return image;
	}
}
