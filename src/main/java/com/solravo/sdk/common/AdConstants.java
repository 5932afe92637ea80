/*
 * Holds the SDK's shared constants: server base URLs, ad type codes 1 to 11, numeric error codes,
 * ready-broadcast action names, cache and log paths, and retry and timeout limits. Each is a
 * static final primitive or String, so javac inlines it into the classes that read it, and a
 * changed value takes effect there only after they are recompiled. Error codes run from 200001 to
 * 200017. There is no ERROR_CODE_15, and its value, 200015, is used by PROTOCOL_CUSTOM.
 */
package com.solravo.sdk.common;

public class AdConstants {
	//sdk版本
	public static final String SDK_VERSION = "2.1.0.1";
	//测试地址
	public static final String BASE_URL = "http://www.portal.example/android";
	//请求限制次数
	public static final int RETRY_COUNT=3;
	//积分墙广告类型
	public static final int AD_TYPE_1=1;
	//相册广告类型
	public static final int AD_TYPE_2=2;
	//传送门广告类型
	public static final int AD_TYPE_3=3;
	//模块广告类型
	public static final int AD_TYPE_4=4;
	//图文模块广告类型
	public static final int AD_TYPE_5=5;
	//应用墙
	public static final int AD_TYPE_6=6;
	//首页浮窗
	public static final int AD_TYPE_7=7;
	//详情页
	public static final int AD_TYPE_8=8;
	//安装完成页
	public static final int AD_TYPE_9=9;
	//自定义协议广告
	public static final int AD_TYPE_10=10;
	//关键字广告
	public static final int AD_TYPE_11=11;
	//测试环境
	public static final String TEST_BASE_URL = "http://test.sdk.adserver.example/AdvertiseSDK/adversdk";
	//开发环境
	public static final String DEV_BASE_URL = "http://dev.sdk.adserver.example/AdvertiseSDK/adversdk";
	//正式服务器
	public static final String PROD_BASE_URL = "http://sdk.adserver.example/adversdk";
	
	
	//编码格式
	public static final String CHARSET_NAME = "UTF-8";
	
	//启动服务,广告统计
	public static final String START_ACTION = "start";
	//下载服务，广告统计
	public static final String DOWNLOAD_ACTION = "download";
	
	//默认打开应用，下载请求缓存时间
	public static final int DEFAULT_TIMEOUT_SECONDS = 300;

	//广告解析异常
	public static final int ERROR_CODE_1=200001;
	//广告解析数据为空
	public static final int ERROR_CODE_2=200002;
	//广告无广告返回
	public static final int ERROR_CODE_3=200003;
	//广告中state非法
	public static final int ERROR_CODE_4=200004;
	//广告jsonobject为空
	public static final int ERROR_CODE_5=200005;
	//响应时间超过时限
	public static final int ERROR_CODE_6=200006;
	//处理json广告类型match错误
	public static final int ERROR_CODE_7=200007;
	//自定义协议解析异常
	public static final int ERROR_CODE_8=200008;
	//自定义协议分类处理json解析异常
	public static final int ERROR_CODE_9=200009;
	//请求数据异常
	public static final int ERROR_CODE_10=200010;
	//图文模块展示广告没有图片
	public static final int ERROR_CODE_11=200011;
	//图文模块展示广告是否展示图片标识错误
	public static final int ERROR_CODE_12=200012;
	//积分墙类型没有数据
	public static final int ERROR_CODE_13=200013;
	//海报banner默认背景图片没有数据
	public static final int ERROR_CODE_14=200014;
	//此请求正在处理，此次请求无效的提示
	public static final int ERROR_CODE_16=200016;
	//服务端无广告
	public static final int ERROR_CODE_17=200017;
	
	
	
	/**
	 * Receivers must match these action strings exactly. Each one has its own suffix after the
	 * shared prefix.
	 */
	public static final String ACTION_SDK_READY = "com.solravo.action.sdk.ready";
	public static final String ACTION_BANNER_READY = "com.solravo.action.banner.ready";
	public static final String ACTION_SLIDESHOW_READY = "com.solravo.action.slideshow.ready";
	public static final String ACTION_PUSH_READY = "com.solravo.action.push.ready";
	
	//缓存文件存入目录
	public static final String CACHE_DIR_PATH="/.cwad/";
	
	/**
	 * Starts with a slash and has none at the end, so it is appended to a directory path as a file
	 * name. The cache and apk directory constants are different: they have a slash at both ends.
	 */
	public static final String LOG_FILE_NAME = "/Cw_Write_File_Log"; //日志写入文件名
	public static final String APK_DOWNLOAD_DIR = "/apk_download/";
	
	//日志标签
	public static final String TAG = "AD_SDK";
	//自定义协议广告
	public static final int PROTOCOL_CUSTOM=200015;
	//服务端响应代码：200
	public static final int STATUS_OK=200;
}
