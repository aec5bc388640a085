/*
 * Binds the title, description and checkbox children of a TwoLinesCheckBoxView into its fields and
 * routes the checkbox's checked-change events to the view's onCheckedChanged. bind looks up each
 * required view, casts it, assigns it and returns an unbinder. The unbinder keeps the checkbox so
 * unbind can later detach the listener and null the fields. unbind may only be called once.
 */
package com.zalralor.views;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.manageapps.app_108437.R;

public class TwoLinesCheckBoxView$$ViewBinder<T extends TwoLinesCheckBoxView> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.text_title, "field 'mTextViewTitle'");
    target.mTextViewTitle = finder.castView(view, R.id.text_title, "field 'mTextViewTitle'");
    view = finder.findRequiredView(source, R.id.text_description, "field 'mTextViewDescription'");
    target.mTextViewDescription = finder.castView(view, R.id.text_description, "field 'mTextViewDescription'");
    // The message names both the field and the callback method, so a missing checkbox reports both
    // uses.
    view = finder.findRequiredView(source, io.rover.R.id.checkbox, "field 'mCheckBoxView' and method 'onCheckedChanged'");
    target.mCheckBoxView = finder.castView(view, io.rover.R.id.checkbox, "field 'mCheckBoxView'");
    // Kept separately so unbind can still reach the checkbox to remove its listener.
    unbinder.checkBoxView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // Only the checked flag is forwarded; the button argument is dropped.
        target.onCheckedChanged(p1);
      }
    });
    return unbinder;
  }

  /**
   * Subclasses can override this to supply an unbinder that clears extra bindings.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends TwoLinesCheckBoxView> implements Unbinder {
    private T target;

    View checkBoxView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is nulled after the first unbind, so a second call throws instead of clearing
      // twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mTextViewTitle = null;
      target.mTextViewDescription = null;
      ((CompoundButton) checkBoxView).setOnCheckedChangeListener(null);
      target.mCheckBoxView = null;
    }
  }
}
