/*
 * Stores and looks up book records through the content provider at BookBeanTable.CONTENT_URI,
 * matching rows by the path column that getPathColumn returns. Deletion is soft: rows get status 1
 * instead of being removed. Lookups see only rows with status 0, or every row when ignoreStatus is
 * set. saveBook first looks for any row with the same path: it revives a deleted one through
 * updateBook, refuses a live duplicate, and otherwise inserts. Subclasses change the path column,
 * the projection and the written values by overriding getPathColumn, getProjection and
 * toContentValues.
 */
package com.vallezo.android.sdk.mc.reader.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vallezo.android.sdk.mc.reader.statistics.util.CollectionUtils;
import com.vallezo.android.sdk.mc.reader.statistics.util.FileUtils;
import com.vallezo.android.sdk.mc.reader.statistics.util.StringUtils;
import com.vallezo.android.sdk.utils.Debug;

import java.util.ArrayList;
import java.util.List;

class NativePathBookDao extends BaseBookDao {

    @Override
    protected BookBean queryBook(Context context, @NonNull String absolutePath, boolean ignoreStatus) {
        // Starts as an empty bean, so callers get a non-null result on no match or on error; they
        // test hasValidId to tell a real row.
        BookBean bookBean = new BookBean();
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            // With ignoreStatus false the filter adds status='0', so soft-deleted rows stay
            // hidden; saveBook passes true so it sees them too.
            String selection = getPathColumn() + "= ?" + (ignoreStatus ? "" : " and status='0'");
            cursor = contentResolver.query(BookBeanTable.CONTENT_URI, getProjection(), selection,
                    new String[]{absolutePath}, null);
            List<BookBean> result = new ArrayList<>();
            while (cursor != null && cursor.moveToNext()) {
                result.add(BookBeanTable.fromCursor(cursor, context));
            }
            // Only the first matching row is returned; further rows with the same path are read
            // and then dropped.
            if (CollectionUtils.isNonBlank(result)) {
                bookBean = result.get(0);
            }
        } catch (Exception ex) {
            Debug.e(ex);
        } finally {
            FileUtils.closeQuietly(cursor);
        }
        return bookBean;
    }

    @NonNull
    protected String[] getProjection() {
        return BookBeanTable.PROJECTION;
    }

    @Override
    public boolean saveBook(Context context, @NonNull BookBean bookBean) {
        if (!bookBean.hasNativeAbsolutePath()) {
            Debug.e("Book error , file absolute path is empty!");
            return false;
        }
        // The bean is prepared, marked live and stamped with its fetch source before the lookup,
        // so the revive update and the fresh insert both write the same values.
        bookBean.prepareForSave();
        bookBean.setStatus(0);
        applyFetchSource(context, bookBean);
        // Status is ignored here so that a soft-deleted row with this path is found and can be
        // reused.
        BookBean existBookBean = queryBook(context, bookBean.getNativeAbsolutePath(), true);
        if (existBookBean.hasValidId()) {
            // a record marked as deleted is revived instead of inserting a duplicate
            if (existBookBean.getStatus() == 1) {
                bookBean.setId(existBookBean.getId());
                return updateBook(context, bookBean);
            }
            // A live row already owns this path, so nothing is written.
            Debug.e(String.format("Book insert failure, path: %s is exist!", bookBean.getNativeAbsolutePath()));
            return false;
        }
        ContentValues contentValues = toContentValues(context, bookBean);
        try {
            Uri rUri = context.getContentResolver().insert(BookBeanTable.CONTENT_URI, contentValues);
            if (rUri == null) {
                Debug.e("Book insert failure, file path: " + bookBean.getNativeAbsolutePath());
                return false;
            }
        } catch (Exception ex) {
            Debug.e(ex);
            return false;
        }
        return true;
    }

    @NonNull
    protected ContentValues toContentValues(Context context, @NonNull BookBean bean) {
        ContentValues contentValues = BookBeanTable.toContentValues(bean, context);
        // The native-path layout leaves out nocasePath, so that key is dropped from the written
        // values; NocasePathBookDao keeps it.
        contentValues.remove("nocasePath");
        return contentValues;
    }

    private void applyFetchSource(Context context, @NonNull BookBean bookBean) {
        // The fetch source comes from Constants.FETCH_SOURCES, keyed by this app's package name; a
        // package not in the map leaves the bean's value unchanged. deleteAll uses the same map.
        if (Constants.FETCH_SOURCES.containsKey(context.getPackageName())) {
            bookBean.setFetchSource(Constants.FETCH_SOURCES.get(context.getPackageName()));
        }
    }

    @Override
    public boolean updateBook(Context context, @NonNull BookBean bookBean) {
        // Rows are matched by id, so a bean without a valid id cannot be updated.
        if (!bookBean.hasValidId()) {
            Debug.e("Book update failure because id invalid, current file path: " + bookBean.getNativeAbsolutePath());
            return false;
        }
        // Setting status 0 here is what revives a soft-deleted row when saveBook routes through
        // this method.
        bookBean.setStatus(0);
        ContentValues contentValues = toContentValues(context, bookBean);
        try {
            int updateNum = context.getContentResolver().update(
                    BookBeanTable.CONTENT_URI,
                    contentValues,
                    "id= ?",
                    new String[]{
                            String.valueOf(bookBean.getId())
                    }
            );
            // Zero updated rows, for example an id with no row, counts as failure.
            if (updateNum <= 0) {
                Debug.e("Book update failure, current file path: " + bookBean.getNativeAbsolutePath());
                return false;
            }
        } catch (Exception ex) {
            Debug.e(ex);
            return false;
        }
        return true;
    }

    @Override
    public boolean deleteByPath(Context context, @NonNull String absolutePath) {
        if (StringUtils.isNullOrEmpty(absolutePath)) {
            Debug.e("Delete error , path is empty!");
            return false;
        }
        int updateNum = 0;
        // Soft delete: rows stay in the table with status 1 and drop out of getBookByPath. The
        // filter has no status clause, so rows already marked 1 also match.
        ContentValues contentValues = new ContentValues();
        contentValues.put("status", 1);
        try {
            updateNum = context.getContentResolver().update(
                    BookBeanTable.CONTENT_URI,
                    contentValues,
                    getPathColumn() + "= ?",
                    new String[]{
                            absolutePath
                    }
            );
            if (updateNum <= 0) {
                Debug.e("Book delete failure, current file path: " + absolutePath);
            }
        } catch (Exception ex) {
            Debug.e(ex);
            return false;
        }
        // True only when at least one row was marked.
        return updateNum > 0;
    }

    @NonNull
    protected String getPathColumn() {
        return "nativeAbsolutePath";
    }

    @Override
    public boolean deleteAll(Context context) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("status", 1);
        int updateNum = 0;
        try {
            ContentResolver resolver = context.getContentResolver();
            String packageName = context.getPackageName();
            // When this package has a fetch source, only rows stamped with it are marked.
            // Otherwise any row whose extraAttributes text contains the package name anywhere is
            // marked; for a package name p the LIKE pattern is %p%.
            if (Constants.FETCH_SOURCES.containsKey(packageName)) {
                updateNum = resolver.update(
                        BookBeanTable.CONTENT_URI,
                        contentValues,
                        "fetchSource= ?",
                        new String[]{
                                String.valueOf(Constants.FETCH_SOURCES.get(packageName))
                        }
                );
            } else {
                updateNum = resolver.update(
                        BookBeanTable.CONTENT_URI,
                        contentValues,
                        "extraAttributes like ?",
                        new String[]{
                                TextUtils.concat("%", packageName, "%").toString()
                        }
                );
            }
            if (updateNum <= 0) {
                Debug.e("Books delete failure");
            }
        } catch (Exception ex) {
            Debug.e(ex);
            return false;
        }
        return updateNum > 0;
    }

    @Override
    public BookBean getBookByPath(Context context, @NonNull String path) {
        // Only live rows count here; with no match the returned bean is empty rather than null.
        return queryBook(context, path, false);
    }

}
