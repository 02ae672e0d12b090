/*
 * Sends an alive report to the server while a client holds the binder, first 10 seconds after
 * startTimer and then every 10 minutes. Clients bind, receive the binder as IGameTimeService, and
 * call startTimer or stopTimer; the binder owns the single Timer. Each reply's JSON is checked for
 * ret codes -4001 and -4002. These hand the server's msg to the SDK handler through show or
 * showYouke, as a marquee or a guest-account toast.
 */
package com.milero.sdk.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.milero.sdk.bean.LogRequestInfo;
import com.milero.sdk.cp.YPSdk;
import com.milero.sdk.lib.nohttp.rest.Response;
import com.milero.sdk.listener.HttpListener;
import com.milero.sdk.net.RequestHelper;
import com.milero.sdk.util.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class GameTimeService extends Service {
    /**
     * One binder per service instance, so every bound client controls the same timer.
     */
    private GameTimeServiceBinder binder = new GameTimeServiceBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private class GameTimeServiceBinder extends Binder implements IGameTimeService {
        private Timer timer;

        @Override
        public void startTimer() {
            System.out.println("开始服务");
            // A running Timer is cancelled first, so only one ever sends reports.
            createTimer();
        }

        @Override
        public void stopTimer() {
            System.out.println("停止服务");
            // cancel stops future runs and purge drops cancelled tasks from the queue. The field
            // still holds the cancelled timer, so a later startTimer cancels it again, which has
            // no effect, before replacing it.
            if (null != timer) {
                timer.cancel();
                timer.purge();
            }
        }

        private void createTimer() {
            if (null != timer) {
                timer.cancel();
            }
            timer = new Timer();
            // Timer.schedule with a period runs in fixed-delay mode: first run after 10*1000 =
            // 10,000 ms, then about every 10*60*1000 = 600,000 ms measured from the previous run's
            // start.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Map<String, Object> bodyData = new HashMap<>();
                    bodyData.put("ver", 1);
                    // The request data is rebuilt on every run, on the Timer's thread, so each
                    // report reflects the moment it is sent.
                    bodyData.put("data", LogRequestInfo.buildAliveRequestInfo(GameTimeService.this));

                    RequestHelper.createLogAliveRequest(bodyData, new HttpListener<String>() {
                        @Override
                        public void onSucceed(int what, Response<String> response) {
                            LogUtil.e("Alive请求成功：" + response.get());

                            JSONObject jsonObject = JSONObject.parseObject(response.get());
                            // containsKey guards each check, so a reply without ret triggers
                            // neither message; both codes are tested independently.
                            if (jsonObject.containsKey("ret") && jsonObject.getInteger("ret") == -4001) {
                                show(jsonObject.getString("msg"));
                            }
                            if (jsonObject.containsKey("ret") && jsonObject.getInteger("ret") == -4002) {
                                showYouke(jsonObject.getString("msg"));
                            }
                        }

                        @Override
                        public void onFailed(int what, Response<String> response) {
                            LogUtil.e("Alive请求失败");
                        }
                    });

                }
            }, 10*1000, 10*60*1000); //10s-10*60s
        }
    }

    public void show(String aliveResponse) {
        try {
            // Message.obtain takes a pooled message, and the SDK handler decides how the text is
            // shown. Any exception while posting is only printed, so the report cycle continues.
            Message message = Message.obtain();
            message.what = YPSdk.HANDLER_CODE_SHOW_MARQUEEVIEW;
            message.obj = aliveResponse;
            YPSdk.get().getHandler().sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showYouke(String aliveResponse) {
        try {
            Message message = Message.obtain();
            message.what = YPSdk.HANDLER_CODE_SHOW_TOAST_YOUKE;
            message.obj = aliveResponse;
            YPSdk.get().getHandler().sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface IGameTimeService {
        void startTimer();
        void stopTimer();
    }

}
