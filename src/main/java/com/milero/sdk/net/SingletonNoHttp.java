package com.milero.sdk.net;

import android.content.Context;

import com.milero.sdk.YPApp;
import com.milero.sdk.lib.nohttp.NoHttp;
import com.milero.sdk.lib.nohttp.rest.OnResponseListener;
import com.milero.sdk.lib.nohttp.rest.Request;
import com.milero.sdk.lib.nohttp.rest.RequestQueue;

/**
 * Process-wide holder of one NoHttp request queue. It keeps the application context from YPApp
 * rather than an Activity.
 */
public class SingletonNoHttp {
    //Context上下文

    private Context mContext ;
    //请求队列，用来管理请求队列的一个类

    private RequestQueue mRequestQueue;

    //创建一个静态的SingletonNoHttp实例

    private static volatile SingletonNoHttp mInstance;

    /**
     * Constructor that is private to not allow creating a new instance from outside

     */

    private SingletonNoHttp() {
        mContext = YPApp.getInstance();
        mRequestQueue = getRequestQueue();
    }

    /**

     * If there is no instance available... create new one

     *

     * @return

     */

    public static SingletonNoHttp getInstance() {

        // The unlocked check skips synchronizing on later calls. The check inside the lock stops
        // two threads from each creating an instance.
        if (mInstance == null) {

            synchronized (SingletonNoHttp.class){
                if (mInstance == null) {
                    mInstance = new SingletonNoHttp();
                }
            }
        }

        return mInstance;

    }

    /**

     * 如果请求队列(RequestQueue)为空，那么就创建一个

     * @return

     */

    public RequestQueue getRequestQueue() {

        if (mRequestQueue == null) {

            // 得到一个请求队列

            mRequestQueue = NoHttp.newRequestQueue();

        }

        return mRequestQueue;

    }

    /**

     * 把请求添加到队列里

     * @param what
     * @param req
     * @param listener

     */

    public <T> void addToRequestQueue(int what,Request<T> req,OnResponseListener listener) {

        // A null request is ignored rather than queued.
        if(req != null){
            getRequestQueue().add(what,req,listener);
        }

    }
}
