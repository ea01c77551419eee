/*
 * Replaces any error from the upstream Observable with whatever
 * NetworkExceptionWrapper.wrapException returns for it. Items and completion pass through
 * untouched, and the transformer can be applied with compose.
 */
package com.lanvavio.lib_network.exception

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.functions.Function

class NetworkExceptionTransformer<T> : ObservableTransformer<T, T>{
    override fun apply(upstream: Observable<T>): ObservableSource<T> {
        val observable = upstream.onErrorResumeNext(Function<Throwable, ObservableSource<T>> {
            throwable -> Observable.error(NetworkExceptionWrapper.wrapException(throwable)) })
        return observable
    }
}
