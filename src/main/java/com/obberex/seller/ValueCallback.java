/*
 * A generic callback type whose single method, accept, receives one value of type T.
 */
package com.obberex.seller;

// 带单一参数的事件回调
public interface ValueCallback<T> {
    void accept(T value);
}
