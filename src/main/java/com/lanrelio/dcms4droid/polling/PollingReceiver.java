/*
 * On each broadcast, polls the server for content published since the previous poll and shows a
 * notification for the first returned item. The last poll time is kept in the PULL_TIMESTAMP
 * preferences file. It is read, replaced by the current time, and appended to the pull URL as the
 * lastTime value. The GET request runs through xUtils, and the success callback parses the JSON
 * list and hands item 0 to a Notifier.
 */
package com.lanrelio.dcms4droid.polling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanrelio.dcms4droid.Constant;

import java.lang.reflect.Type;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PollingReceiver extends BroadcastReceiver {

    protected static final String TAG = "no2";
    private String url = Constant.SERVER_HTTP+"/wxcms/mobile/cms/content/pull?lastTime=";

    @Override
    public void onReceive(Context context, Intent intent) {
        // 实例化通知器
        final Notifier notifier = new Notifier(context);

        // 获取最后一次的推送记录
        SharedPreferences sp = context.getSharedPreferences("PULL_TIMESTAMP", Context.MODE_PRIVATE);
        // With no saved value the default is the current time, so a first poll asks only for items
        // from this moment on.
        Long pullTimestamp = sp.getLong("PULL_TIMESTAMP", System.currentTimeMillis());
        // 更新最新推送时间戳（系统时间）
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("PULL_TIMESTAMP", System.currentTimeMillis());
        // The new timestamp is committed before the request is sent, so the next poll starts from
        // here whatever this request returns.
        editor.commit();
        // 开始执行推送任务
        url += pullTimestamp.toString();
        // A Handler built without a Looper argument binds to the calling thread's looper, so the
        // request starts in a later message on that thread rather than inside this call.
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                //GET获取推送信息列表
                Log.i(TAG, url);
                RequestParams params = new RequestParams(url);

                x.http().get(params, new Callback.CommonCallback<String>() {

                    @Override
                    public void onSuccess(String result) {
                        // 获取推送返回结果
                        List<PullInfo> pullInfoList = getPullInfoList(result);
                        // 分别根据内容消息列表提示给用户
                        if (pullInfoList != null) {
                            if (pullInfoList.size() > 0) {
                                Log.i(TAG, pullInfoList.get(0).toString());
                                // 取出List中的第一条为最新消息,只做一条消息推送
                                PullInfo pullInfo = pullInfoList.get(0);
                                notifier.notify(pullInfo);
                            }
                        }
                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        Log.i("[com.lanrelio.dcms4droid.polling.PollingReceiver][onReceive]",
                                "获取推送信息失败");
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException e) {

                    }
                });
            }
        });
    }

    /**
     * 将返回值JSON转换为List<PullInfo>数组
     */
    private List<PullInfo> getPullInfoList(String result) {
        Log.i("no3", result);
        List<PullInfo> resultList;
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic List<PullInfo> type at runtime, which
        // a plain class literal cannot express.
        Type genType = new TypeToken<List<PullInfo>>() {
        }.getType();
        resultList = gson.fromJson(result, genType);
        Log.i("no3", String.valueOf(resultList));
        return resultList;
    }
}
