package com.lantebex.app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Home ad block: its style and the image links it holds.
 */
public class HomeAdvEntity implements Serializable {
	private int style;
	private List<Attr> attr;

	public int getStyle() {
		return style;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public List<Attr> getAttr() {
		return attr;
	}

	public void setAttr(List<Attr> attr) {
		this.attr = attr;
	}

	/**
	 * One image link of an ad block.
	 */
	public static class Attr implements Serializable {
		private String img;
		private String url;
		private String name;

		public String getImg() {
			return img;
		}

		public void setImg(String img) {
			this.img = img;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
