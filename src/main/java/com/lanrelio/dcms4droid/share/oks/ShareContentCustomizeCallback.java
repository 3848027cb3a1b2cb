package com.lanrelio.dcms4droid.share.oks;

import cn.sharesdk.framework.Platform;

/**
 * 分享内容编辑页面所调用的自定义回调接口<br/>
 */
public interface ShareContentCustomizeCallback {

	/**
	 * 在执行ShareSDK的分享之前会首先执行此回调<br/>
	 * 可以在此回调中修改不同应用下的不同的分享内容
	 * @param platform 当前正在编辑分享内容的对象
	 * @param paramsToShare 对应当前社交平台的字段
	 */
	void onShare(Platform platform, Platform.ShareParams paramsToShare);

}
