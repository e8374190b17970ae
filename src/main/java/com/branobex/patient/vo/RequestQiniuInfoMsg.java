package com.branobex.patient.vo;

/**
 * Upload token for the image storage.
 */
public class RequestQiniuInfoMsg {

	private String uploadToken;

	public String getUploadToken() {
		return uploadToken;
	}

	public void setUploadToken(String uploadToken) {
		this.uploadToken = uploadToken;
	}
}
