/*
 * A no-argument callback type whose single method, run, carries no data.
 */
package com.obberex.seller;

// 简单事件回调，不需要任何参数
public interface SimpleCallback {
    void run();
}
