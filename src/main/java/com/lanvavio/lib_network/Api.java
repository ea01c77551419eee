package com.lanvavio.lib_network;

import androidx.lifecycle.Lifecycle;

import com.lanvavio.lib_network.annotation.Cache;
import com.lanvavio.lib_network.common.ApiClient;
import com.lanvavio.lib_network.common.NormalSchedulersTransformer;
import com.lanvavio.lib_network.exception.NetworkExceptionTransformer;
import com.lanvavio.lib_network.request.BaseRequest;
import com.lanvavio.lib_network.response.AllResponseTransformer;
import com.lanvavio.lib_network.response.ListResponseTransformer;
import com.lanvavio.lib_network.response.ResponseTransformer;
import com.lanvavio.lib_network.rx.RxCache;
import com.lanvavio.lib_network.rx.RxNetWork;
import com.trello.rxlifecycle3.LifecycleProvider;

import io.reactivex.Observable;

/**
 * 网络请求入口：init(ApiClient) 后，按请求的 method 发 GET/POST（可签名、可缓存），
 * 把返回的 JSON 转成 BaseResponse / ListBaseResponse，在主线程回调，并随请求的生命周期取消。
 * 返回的 Observable 不带泛型，由订阅者的类型决定 data 的类型（即请求的 responseClass）。
 */
public class Api {

    private static volatile Api sInstance;

    private RxNetWork mRxNetWork;
    private final RxCache mRxCache = new RxCache();

    private Api() {
    }

    public static Api getInstance() {
        if (sInstance == null) {
            synchronized (Api.class) {
                if (sInstance == null) {
                    sInstance = new Api();
                }
            }
        }
        return sInstance;
    }

    public void init(ApiClient apiClient) {
        mRxNetWork = new RxNetWork(apiClient);
    }

    /**
     * 解析 {status,error,msg,data}，data 转成 responseClass
     */
    @SuppressWarnings("unchecked")
    public Observable doRequest(BaseRequest request) {
        return wrap(request, requestJson(request).compose(new ResponseTransformer(request.getResponseClass())));
    }

    /**
     * 整个返回的 JSON 转成 responseClass，放在 data 里
     */
    @SuppressWarnings("unchecked")
    public Observable doRequestAll(BaseRequest request) {
        return wrap(request, requestJson(request).compose(new AllResponseTransformer(request.getResponseClass())));
    }

    /**
     * data 为数组
     */
    @SuppressWarnings("unchecked")
    public Observable doRequestList(BaseRequest request) {
        return wrap(request, requestJson(request).compose(new ListResponseTransformer(request.getResponseClass())));
    }

    /**
     * 返回 status 为 1 的 JSON 文本；带 @Cache 的请求先读缓存，没有缓存才请求网络并保存
     */
    private Observable<String> requestJson(final BaseRequest request) {
        if (mRxNetWork == null) {
            return Observable.error(new IllegalStateException("Api.getInstance().init(ApiClient) must be called first"));
        }
        Observable<String> network = request.getMethod() == BaseRequest.POST
                ? mRxNetWork.doPost(request) : mRxNetWork.doGet(request);
        Cache cache = mRxCache.getCacheAnnotation(request);
        if (cache == null) {
            return network;
        }
        return Observable.concat(mRxCache.getCache(request.getUrl(), request.getParams(), cache),
                network.doOnNext(json -> mRxCache.saveCache(request, json))).take(1);
    }

    @SuppressWarnings("unchecked")
    private Observable wrap(BaseRequest request, Observable observable) {
        observable = observable.compose(new NetworkExceptionTransformer())
                .compose(new NormalSchedulersTransformer());
        LifecycleProvider<Lifecycle.Event> lifecycle = request.getLifecycle();
        if (lifecycle != null) {
            observable = observable.compose(lifecycle.bindUntilEvent(Lifecycle.Event.ON_DESTROY));
        }
        return observable;
    }
}
