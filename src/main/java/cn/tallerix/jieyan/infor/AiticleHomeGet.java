/*
 * Adds two lists to ResultCode: images of AiticleList entries and items of Article entries, both
 * stored by reference as given.
 */
package cn.tallerix.jieyan.infor;

import java.util.List;

public class AiticleHomeGet extends ResultCode{
	private static final long serialVersionUID = 1L;
	private List<AiticleList> images;
	private List<Article> items;
	public List<AiticleList> getImages() {
		return images;
	}
	public List<Article> getItems() {
		return items;
	}
	public void setImages(List<AiticleList> images) {
		this.images = images;
	}
	public void setItems(List<Article> items) {
		this.items = items;
	}
}
