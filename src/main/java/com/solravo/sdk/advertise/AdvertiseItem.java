/*
 * Holds one advertisement record from the server, plus local flags that track which lifecycle
 * events have already been reported for it. The fields tagged with a JsonField key carry names
 * from the server record. The five reported flags have no key and start as false. The rest of the
 * class is plain getters and setters with no validation, so any tagged field may be null or zero
 * when nothing has set it.
 */
package com.solravo.sdk.advertise;

import com.solravo.sdk.json.annotation.JsonField;

import java.io.Serializable;

/**
 * Implements Serializable, so every field, the reported flags included, must keep a serializable
 * type; adding a field of a non-serializable type would make writing an item fail.
 */
public class AdvertiseItem implements Serializable {
	@JsonField(key = "advertiseid")
	private int id;
	@JsonField(key = "advertitle")
	private String title;
	@JsonField(key = "adverimageurl")
	private String imageUrl;
	/**
	 * Besides imageUrl, an item carries four more picture URLs under separate keys; nothing in
	 * this class chooses between them, so each caller reads the one it needs.
	 */
	@JsonField(key = "adiconpicurl")
	private String adIconPicUrl;
	@JsonField(key = "adfullpicurl")
	private String adFullPicUrl;
	@JsonField(key = "adslidepicurl")
	private String adSlidePicUrl;
	@JsonField(key = "adweibopicurl")
	private String adWeiboPicUrl;



	@JsonField(key = "adverdownloadurl")
	private String downloadUrl;
	@JsonField(key = "apppackagename")
	private String appPackageName;
	@JsonField(key = "applogourl")
	private String appLogoUrl;
	@JsonField(key = "appname")
	private String appName;
	@JsonField(key = "apppacketversion")
	private String appPacketVersion;
	/**
	 * The package size and the sort weight are held as int, so a value above Integer.MAX_VALUE
	 * cannot be stored; this class sets no unit or ordering meaning for them.
	 */
	@JsonField(key = "apppacketsize")
	private int appPacketSize;
	@JsonField(key = "appdescribe")
	private String appDescribe;
	@JsonField(key = "sortweight")
	private int sortWeight;

	/**
	 * These five flags are local state only: their setters store the value and send nothing.
	 * Avoiding a duplicate report therefore depends on callers reading the matching flag before
	 * reporting and setting it afterwards.
	 */
	private boolean viewReported;
	private boolean clickReported;
	private boolean downloadReported;
	private boolean installReported;
	private boolean activateReported;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public String getAdIconPicUrl() {
		return adIconPicUrl;
	}

	public void setAdIconPicUrl(String adIconPicUrl) {
		this.adIconPicUrl = adIconPicUrl;
	}

	public String getAdSlidePicUrl() {
		return adSlidePicUrl;
	}

	public void setAdSlidePicUrl(String adSlidePicUrl) {
		this.adSlidePicUrl = adSlidePicUrl;
	}

	public String getAdWeiboPicUrl() {
		return adWeiboPicUrl;
	}

	public void setAdWeiboPicUrl(String adWeiboPicUrl) {
		this.adWeiboPicUrl = adWeiboPicUrl;
	}

	public String getAdFullPicUrl() {
		return adFullPicUrl;
	}

	public void setAdFullPicUrl(String adFullPicUrl) {
		this.adFullPicUrl = adFullPicUrl;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getAppPackageName() {
		return appPackageName;
	}

	public void setAppPackageName(String appPackageName) {
		this.appPackageName = appPackageName;
	}

	public String getAppLogoUrl() {
		return appLogoUrl;
	}

	public void setAppLogoUrl(String appLogoUrl) {
		this.appLogoUrl = appLogoUrl;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppPacketVersion() {
		return appPacketVersion;
	}

	public void setAppPacketVersion(String appPacketVersion) {
		this.appPacketVersion = appPacketVersion;
	}

	public int getAppPacketSize() {
		return appPacketSize;
	}

	public void setAppPacketSize(int appPacketSize) {
		this.appPacketSize = appPacketSize;
	}

	public String getAppDescribe() {
		return appDescribe;
	}

	public void setAppDescribe(String appDescribe) {
		this.appDescribe = appDescribe;
	}

	public int getSortWeight() {
		return sortWeight;
	}

	public void setSortWeight(int sortWeight) {
		this.sortWeight = sortWeight;
	}

	public boolean isViewReported() {
		return viewReported;
	}

	public void setViewReported(boolean viewReported) {
		this.viewReported = viewReported;
	}

	public boolean isClickReported() {
		return clickReported;
	}

	public void setClickReported(boolean clickReported) {
		this.clickReported = clickReported;
	}

	public boolean isDownloadReported() {
		return downloadReported;
	}

	public void setDownloadReported(boolean downloadReported) {
		this.downloadReported = downloadReported;
	}

	public boolean isInstallReported() {
		return installReported;
	}

	public void setInstallReported(boolean installReported) {
		this.installReported = installReported;
	}

	public boolean isActivateReported() {
		return activateReported;
	}

	public void setActivateReported(boolean activateReported) {
		this.activateReported = activateReported;
	}

	/**
	 * Lists every keyed field but none of the reported flags, so two items that differ only in
	 * reported state print the same. A null string prints in quotes, for example title='null'.
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("AdvertiseItem{");
		sb.append("id=").append(id);
		sb.append(", title='").append(title).append('\'');
		sb.append(", imageUrl='").append(imageUrl).append('\'');
		// The four picture URLs are labelled with their JSON key spelling, while the other fields
		// use their field names.
		sb.append(", adiconpicurl='").append(adIconPicUrl).append('\'');
		sb.append(", adfullpicurl='").append(adFullPicUrl).append('\'');
		sb.append(", adslidepicurl='").append(adSlidePicUrl).append('\'');
		sb.append(", adweibopicurl='").append(adWeiboPicUrl).append('\'');
		sb.append(", downloadUrl='").append(downloadUrl).append('\'');
		sb.append(", appPackageName='").append(appPackageName).append('\'');
		sb.append(", appLogoUrl='").append(appLogoUrl).append('\'');
		sb.append(", appName='").append(appName).append('\'');
		sb.append(", appPacketVersion='").append(appPacketVersion).append('\'');
		sb.append(", appPacketSize=").append(appPacketSize);
		sb.append(", appDescribe='").append(appDescribe).append('\'');
		sb.append(", sortWeight=").append(sortWeight);
		sb.append('}');
		return sb.toString();
	}
}
