/*
 * Is shaped as a retryWhen handler: for each upstream error, it either resubscribes after a
 * growing delay or passes the error on. Each error is zipped with its attempt number from a range.
 * flatMap then turns connection, timeout and ApiException errors into a timer, and turns every
 * other error, or any error past the last attempt, into an error.
 */
package com.lanvavio.lib_network.exception

import com.lanvavio.lib_network.utils.Logger
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Note：RxJava重试机制
 */
class RetryWhenNetworkException(
    private var count: Int,
    private var delay: Long
) : Function<Observable<out Throwable>, ObservableSource<*>> {

    /**
     * 每次重试叠加的时间
     */
    private var increaseDelay = DEFAULT_INCREASE_DELAY

    fun constructor() {
        this.count = DEFAULT_COUNT
        this.delay = DEFAULT_DELAY
    }

    /**
     * Zipping pairs the n-th error with n, so a count of 0 lets the very first error through
     * without a retry.
     */
    override fun apply(observable: Observable<out Throwable>): ObservableSource<*>? {

        //为了得到重试次数，用RxJava一个一个发射的机制
        //先将这个异常包装一层（此处也可以自定义一些异常情况在这里进行过滤，不符合直接error向下处理）
        //再将重试次数 发射出去
        //在用flatMap 对Wrapper进行判断，是否需要重试 --- 两者必须一一对应
        return observable.zipWith(Observable.range(1, count + 1),
            BiFunction<Throwable, Int, Wrapper> { throwable, i -> Wrapper(i, throwable) }).flatMap { wrapper ->
            //如果超出重试次数也抛出错误，否则默认是会进入onCompleted
            if ((wrapper.throwable is ConnectException
                || wrapper.throwable is SocketTimeoutException
                || wrapper.throwable is ApiException
                || wrapper.throwable is TimeoutException)
                && wrapper.index < count + 1
            ) {
                Logger.v("重试 --- " + wrapper.index)

                //延迟重试，每次重试叠加 increaseDelay
                if (wrapper.throwable is ApiException && "4" == (wrapper.throwable).code) {
                    // With the default delay and increaseDelay of 3000, attempts 1, 2 and 3 wait
                    // 3000, 6000 and 9000 ms. The timer's single item triggers the resubscription.
                    Observable.timer(delay + (wrapper.index - 1) * increaseDelay, TimeUnit.MILLISECONDS)
                } else {
                    Observable.timer(delay + (wrapper.index - 1) * increaseDelay, TimeUnit.MILLISECONDS)
                }
            } else {
                // This branch handles error types outside the list, and the error paired with
                // count + 1, which is the range's last value. For example, with count 3 the fourth
                // error ends the stream.
                Logger.v("不需要重试 --- ")
                //发送错误事件
                Observable.error(wrapper.throwable)
            }
        }
    }

    /**
     * 重试序号与对应异常的包装
     */
    internal class Wrapper(val index: Int, val throwable: Throwable) {

    }

    companion object{
        private const val DEFAULT_COUNT = 3
        private const val DEFAULT_DELAY = 3000L
        private const val DEFAULT_INCREASE_DELAY = 3000L
    }
}
