/*
 * Creates the presenter in onCreate and attaches this activity as its view, binds the layout's
 * views with ButterKnife in setContentView, and detaches and unbinds in onDestroy. Subclasses must
 * implement V, because the cast is unchecked.
 */
package com.zalralor.framework;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class BaseMvpActivity<V extends BaseMvpView, P extends BaseMvpPresenter<V>> extends AppCompatActivity {
    protected P presenter;
    private Unbinder unbinder;

    protected abstract P createPresenter();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        presenter.attachView((V) this);
    }

    /**
     * Binds the views of the layout, through the generated view binders, as soon as it is set.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        unbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        // Null when setContentView(int) was never called.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
