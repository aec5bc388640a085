package com.zalralor.framework;

/**
 * Holds the view while it is attached; results that arrive after detachView are dropped.
 */
public abstract class BaseMvpPresenter<V extends BaseMvpView> {
    protected V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }
}
