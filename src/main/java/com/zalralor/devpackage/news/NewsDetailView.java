/*
 * What the news presenter calls once the item has loaded.
 */
package com.zalralor.devpackage.news;

import com.zalralor.framework.BaseMvpView;
import com.zalralor.models.DataRow;

public interface NewsDetailView extends BaseMvpView {
    void showItem(DataRow item);
}
