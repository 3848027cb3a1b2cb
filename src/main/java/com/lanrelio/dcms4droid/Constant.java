/*
 * Holds the app's shared keys for intent extras, preferences, notifications and login, plus the
 * server addresses the screens load. The trade server base and the three addresses built from it
 * are mutable statics. setTradeServer reassigns the base first and then rebuilds those three, so
 * they stay consistent. MAIN_HTTP is built from SERVER_HTTP only once, when the class is
 * initialized. Later assignments to SERVER_HTTP do not change it, and setTradeServer does not
 * touch it.
 */
package com.lanrelio.dcms4droid;

/**
 * Constants for app.
 * 
 */
public class Constant {

	
	public final static String CA_NUM="3";
	
	public final static String TRADE_NUM="2";
	public final static String MAIN_NUM="1";
	public final static String UPPH_NUM="4";
	
	/** Other servers used in the app. */
	/***********************************************************************
	 ***********************************************************************
	 *********************** IMPORTANT CONFIGURATION ***********************
	 ***********************************************************************
	 ***********************************************************************/
	public static String TRADE_SERVER_HTTP = "http://203.0.113.116";
	
	
	
	public static String SERVER_HTTP = "http://www.cms-portal.example";
	
	/**
	 * Evaluated once during static initialization, so it depends on SERVER_HTTP being declared
	 * above it. MainActivity's page URLs read SERVER_HTTP directly instead of going through this
	 * field.
	 */
	public static String MAIN_HTTP = SERVER_HTTP+"/wxcms/android/news/work/index.jhtml";
	public static String TRADE_HTTP = TRADE_SERVER_HTTP+"/android/monitor.do?method=toNoticeList";
	public static String CA_HTTP = TRADE_SERVER_HTTP+"/android/myTrade.do?method=toMe";
	
	public static String APK_VERSION = TRADE_SERVER_HTTP+"/android/app_version.xml";
	
	/** Points the trade server, and the addresses built from it, at another address. */
	public static void setTradeServer(String tradeServerHttp) {
		// The base must be assigned before the three rebuilds, because each one reads the new
		// value. For a base B, APK_VERSION becomes B + "/android/app_version.xml".
		TRADE_SERVER_HTTP = tradeServerHttp;
		TRADE_HTTP = TRADE_SERVER_HTTP+"/android/monitor.do?method=toNoticeList";
		CA_HTTP = TRADE_SERVER_HTTP+"/android/myTrade.do?method=toMe";
		APK_VERSION = TRADE_SERVER_HTTP+"/android/app_version.xml";
	}
	
	
	// pull-refresh url
	public static final String PULL_URL = "/wxcms/mobile/cms/content/pull?lastTime=";
	
	// Server url for init data
	public static String SERVER_INIT_DATA_URL ="/wxcms/mobile/cms/channel/init";
	/**
	 * Name of the key for init data, kept apart from SERVER_INIT_DATA_URL, which is the path to
	 * request it from.
	 */
	public static String SERVER_INIT_DATA = "server_init_data";
	
	// Content url for web-view, used for intent
	public static String CONTENT_URL = "content_url";
	// Video url for video-view, used for intent
	public static String VIDEO_URL = "video_url";

	// Notification keys
	public static final String ACTION_SHOW_NOTIFICATION = "SHOW_NOTIFICATION";
	public static final String ACTION_NOTIFICATION_CLICKED = "NOTIFICATION_CLICKED";
	public static final String ACTION_NOTIFICATION_CLEARED = "NOTIFICATION_CLEARED";
	public static final String NOTIFICATION_ID = "NOTIFICATION_ID";
	public static final String NOTIFICATION_API_KEY = "NOTIFICATION_API_KEY";
	public static final String NOTIFICATION_TITLE = "NOTIFICATION_TITLE";
	public static final String NOTIFICATION_MESSAGE = "NOTIFICATION_MESSAGE";
	public static final String NOTIFICATION_URI = "NOTIFICATION_URI";
	public static final String NOTIFICATION_ICON = "NOTIFICATION_ICON";
	public static final String NOTIFICATION_DESCRIPTION = "NOTIFICATION_DESCRIPTION";
	public static final String NOTIFICATION_CHANNEL_ID = "NOTIFICATION_CHANNEL_ID";
	
	// The device ID
	public static final String DEVICE_ID = "DEVICE_ID";
	public static final String EMULATOR_DEVICE_ID = "EMULATOR_DEVICE_ID";
	public static final String API_KEY = "API_KEY";
	public static final String CALLBACK_ACTIVITY_PACKAGE_NAME = "CALLBACK_ACTIVITY_PACKAGE_NAME";
	public static final String CALLBACK_ACTIVITY_CLASS_NAME = "CALLBACK_ACTIVITY_CLASS_NAME";

	// Client preferences
	public static final String SHARED_PREFERENCE_NAME = "client_preferences";
	/**
	 * Key names inside the SHARED_PREFERENCE_NAME preferences file.
	 */
	public static final String IF_PUSH = "IF_PUSH";
	public static final String PULL_TIMESTAMP = "PULL_TIMESTAMP";
	public static final String VERSION = "VERSION";
	/**
	 * MainActivity reads the init-data JSON from this file under this key. Without a stored value,
	 * its channel list cannot be built.
	 */
	public static String PREFERENCES_INITDATA_FILE = "preferences_initdate_file";
	public static String PREFERENCES_INITDATA_KEY = "preferences_initdate_key";
	
	/**
	 * A separate file and key pair, so trade init data is stored apart from the main init data.
	 */
	public static String PREFERENCES_INITDATA_FILE_TRADE = "preferences_initdate_file_trade";
	public static String PREFERENCES_INITDATA_KEY_TRADE = "preferences_initdate_key_trade";

	// Two constants for intent
	public static final String ITEM_FLAG = "channel_item_flag";
	/**
	 * Read by MainActivity as the tab to select first; it defaults to 0.
	 */
	public static final String ITEM_INDEX = "channel_item_index";

	// Main-type values for intent
	public static final int FLAG_NEWS_ACTIVITY = 0;
	/**
	 * These flags travel in the ITEM_FLAG extra. ContentActivity uses the pics flag to pick its
	 * menu and the videos flag to pick VideoActivity as the link target.
	 */
	public static final int FLAG_PICS_ACTIVITY = 1;
	public static final int FLAG_VIDEOS_ACTIVITY = 2;
	public static final int FLAG_FILES_ACTIVITY = 3;
	public static final int FLAG_SIGN_ACTIVITY = 4;

	/**
	 * Key names for XMPP connection settings.
	 */
	public static final String XMPP_HOST = "XMPP_HOST";
	public static final String XMPP_PORT = "XMPP_PORT";
	public static final String XMPP_USERNAME = "XMPP_USERNAME";
	public static final String XMPP_PASSWORD = "XMPP_PASSWORD";

	//Login
	public static final String LOGIN_USER = "login_user";
	/**
	 * Key names for stored login details.
	 */
	public static final String LOGIN_PWD = "login_password";
	public static final String LOGIN_INFO = "login_info";
	
}
