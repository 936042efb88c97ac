/*
 * Book DAO variant that matches rows on the nocasePath column, reads with NOCASE_PROJECTION and
 * writes the full table values, including nocasePath, which the parent strips.
 */
package com.vallezo.android.sdk.mc.reader.data;

import android.content.ContentValues;
import android.content.Context;

import androidx.annotation.NonNull;

class NocasePathBookDao extends NativePathBookDao {

    @Override
    @NonNull
    protected ContentValues toContentValues(Context context, @NonNull BookBean bookBean) {
        return BookBeanTable.toContentValues(bookBean, context);
    }

    @Override
    @NonNull
    protected String[] getProjection() {
        return BookBeanTable.NOCASE_PROJECTION;
    }

    @Override
    @NonNull
    protected String getPathColumn() {
        return "nocasePath";
    }
}
