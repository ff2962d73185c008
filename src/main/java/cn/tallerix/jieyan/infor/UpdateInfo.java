/*
 * Read-only record of a version name, description, url and enforce flag; enforce is false when
 * never set.
 */
package cn.tallerix.jieyan.infor;

import java.io.Serializable;

public class UpdateInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String versionName;
	private String description;
	private boolean enforce;
	private String url;

	public String getVersionName() {
		return versionName;
	}

	public String getDescription() {
		return description;
	}

	public boolean isEnforce() {
		return enforce;
	}

	public String getUrl() {
		return url;
	}
}
