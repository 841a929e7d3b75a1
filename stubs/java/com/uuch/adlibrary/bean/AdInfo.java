// Working replacement for the AdDialog library (com.uuch.adlibrary), written from MainActivity's calls.
package com.uuch.adlibrary.bean;

public class AdInfo {
	private String adId;
	private String activityImg;

	public String getAdId() {
		return adId;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}

	public String getActivityImg() {
		return activityImg;
	}

	public void setActivityImg(String activityImg) {
		this.activityImg = activityImg;
	}
}
