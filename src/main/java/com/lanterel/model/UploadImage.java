/*
 * Holds a single status string and nothing else.
 */
package com.lanterel.model;

public class UploadImage {
	private String status;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
