/*
 * Holds one full-screen theme: asset file names for the top, bottom and full backgrounds and for
 * the two button images, plus colour ints for the title and both buttons. Values are set only in
 * the constructor and read back through getters; ThemeRegistry builds the instances.
 */
package com.solravo.sdk.ad_integration.theme;

/**
 * FullscreenMode
 */
public class FullscreenMode {

	private String topBg;
	
	private String bottomBg;
	
	private String fullBg;
	
	private String leftButtonImage;

	private String rightButtonImage;

	private int titleColor;
	
	private int leftButtonColor;

	private int rightButtonColor;

	/**
	 * 构造函数
	 */
	public FullscreenMode(String top, String bottom, String leftButtonImage,String rightButtonImage,String fullBg,
			int titleColor,
			int leftButtonColor,  
			int rightButtonColor) {

		this.topBg = top;		
		this.bottomBg = bottom;		
		this.leftButtonImage = leftButtonImage;
		this.rightButtonImage = rightButtonImage;	
		// fullBg is the fifth constructor argument, after both button images, so callers must pass
		// it in that position.
		this.fullBg = fullBg;
		this.titleColor = titleColor;
		
		this.leftButtonColor = leftButtonColor;
		
		this.rightButtonColor = rightButtonColor;
	}

	public String getTopBg() {
		return topBg;
	}

	public String getBottomBg() {
		return bottomBg;
	}
	
	public String getLeftButtonImage() {
		return leftButtonImage;
	}
	
	public String getRightButtonImage(){
		return rightButtonImage;
	}
	
	public String getFullBg(){
		return fullBg;
	}

	public int getTitleColor() {
		return titleColor;
	}

	public int getLeftButtonColor() {
		return leftButtonColor;
	}

	public int getRightButtonColor() {
		return rightButtonColor;
	}

	
}
