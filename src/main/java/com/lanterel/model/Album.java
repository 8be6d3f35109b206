/*
 * A single album picture, known only by its path.
 */
package com.lanterel.model;

public class Album {
	private String path;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
