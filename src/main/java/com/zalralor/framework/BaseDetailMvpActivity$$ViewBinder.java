/*
 * Binds the activity's toolbar field to the view with id toolbar_view, and returns an unbinder
 * that sets that field back to null.
 */
package com.zalralor.framework;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.zalralor.views.ToolbarView;

import net.manageapps.app_108437.R;

public class BaseDetailMvpActivity$$ViewBinder<T extends BaseDetailMvpActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created through an overridable factory, so a subclass binder can return an
    // InnerUnbinder subclass that also clears its own fields.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with an error naming "field 'toolbar'" when the layout has no
    // toolbar_view.
    view = finder.findRequiredView(source, R.id.toolbar_view, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar_view, "field 'toolbar'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  public static class InnerUnbinder<T extends BaseDetailMvpActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // Clearing target after the first unbind makes any later call throw instead of silently
      // touching a released activity.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.toolbar = null;
    }
  }
}
