/*
 * Holds the background and close-button image names for one popup theme; the constructor takes the
 * background first.
 */
package com.solravo.sdk.ad_integration.theme;

/**
 * PopupMode
 */
public class PopupMode {

	private String closeButtonImage;
	
	private String bgImage;
	
	/**
	 * 构造函数
	 */
	public PopupMode(String bgImage,String closeButtonImage) {
		this.closeButtonImage = closeButtonImage;
		this.bgImage = bgImage;
	}

	public String getCloseButtonImage() {
		return closeButtonImage;
	}

	public String getBgImage(){
		return bgImage;
	}

}
