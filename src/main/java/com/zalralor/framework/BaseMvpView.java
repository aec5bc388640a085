package com.zalralor.framework;

/**
 * A screen that a presenter hands its results to.
 */
public interface BaseMvpView {
}
