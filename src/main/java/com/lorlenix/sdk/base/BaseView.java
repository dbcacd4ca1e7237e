/*
 * MVP view contract in which the presenter is injected through setPresenter after construction.
 */
package com.lorlenix.sdk.base;

/** MVP 视图基类 */
public interface BaseView<P> {
    void setPresenter(P presenter);
}
