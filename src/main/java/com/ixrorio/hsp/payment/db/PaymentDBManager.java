/*
 * Keeps a local record of purchases in the SQLite table purchase_record of payment.db, one row per
 * order_seq with status, retry count and reg_time. A single shared instance serves every caller,
 * and its data methods are synchronized on that instance. Each operation opens the database
 * through initDataBase, runs one statement and closes the handle in finally, so nothing stays open
 * between calls. When one method calls another (update calls select; deleteOldData calls
 * selectCount and select), the inner call closes the handle, and the outer method reopens it
 * before writing. Errors come back as a plain Exception whose message starts with "Database Error
 * :".
 */
package com.ixrorio.hsp.payment.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixrorio.hsp.payment.model.PurchaseData;
import com.ixrorio.hsp.payment.util.DateUtil;
import com.ixrorio.hsp.payment.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class PaymentDBManager {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static PaymentDBManager instance = null;

    /**
     * Handle from the most recent initDataBase call, shared by all methods. closeDB closes it, so
     * each method must reopen it before use.
     */
    private SQLiteDatabase paymentDB;

    /**
     * Builds a new helper on every call with file "payment.db", table "purchase_record" and
     * version 2. The writable flag chooses a writable or a readable handle. An exception here is
     * not rethrown: the current handle is closed and the method returns, so the caller continues
     * with whatever paymentDB last held.
     */
    public synchronized void initDataBase(Context context, boolean writable) {
        PaymentDBHelper dbHelper = new PaymentDBHelper(context, "payment.db", "purchase_record", 2);

        try {
            if (writable) {
                paymentDB = dbHelper.getWritableDatabase();
            } else {
                paymentDB = dbHelper.getReadableDatabase();
            }
            LogUtil.debug("DB Opened.");
        } catch (Exception e) {
            closeDB();
            LogUtil.debug("DB Already Opened.");
        }
    }

    /**
     * 구매 정보 업데이트
     *
     * @param context
     * @param purchaseData
     * @return
     * @throws Exception
     */
    public synchronized boolean update(Context context, PurchaseData purchaseData) throws Exception {
        // Returns false when no row has this order_seq. Otherwise it writes the caller's status
        // with the stored retry count unchanged. Any failure, including one from the nested
        // select, is rethrown as "Database Error : update".
        try {
            PurchaseData oldData = select(context, purchaseData.getOrderSeq());
            if (oldData == null) {
                return false;
            }

            // The caller's retry value is overwritten by the stored one, so this path never
            // changes the counter.
            int retry = oldData.getRetry();
            purchaseData.setRetry(retry);

            return update(context, purchaseData, false);
        } catch (Exception e) {
            throw new Exception("Database Error : update");
        } finally {
            closeDB();
        }
    }

    /**
     * With checkRetry false, writes the caller's status and retry plus the current time. With
     * checkRetry true and a stored retry below 4, it instead rewrites the stored row with retry
     * raised by one, and the caller's status is not written. Returns false when the row is absent.
     */
    public synchronized boolean update(Context context, PurchaseData purchaseData, boolean checkRetry) throws Exception {
        try {
            PurchaseData oldData = select(context, purchaseData.getOrderSeq());
            if (oldData == null) {
                return false;
            }

            // 최대 재전송 횟수를 넘지 않았을 경우에만 재전송 횟수 업데이트
            if (checkRetry) {
                int retry = oldData.getRetry();
                // Example: a stored retry of 3 is written as 4. A later call finds 4, skips the
                // increment, and falls through to write the caller's own values.
                if (retry < 4) {
                    retry += 1;
                    oldData.setRetry(retry);
                    return update(context, oldData, false);
                }
            }

            // The select above closed the handle in its finally, so a writable one is opened again
            // here.
            initDataBase(context, true);


            ContentValues values = new ContentValues();

            values.put("status", purchaseData.getStatus());
            values.put("retry",  purchaseData.getRetry());
            values.put("reg_time",  DateUtil.getCurrentTime());

            // Builds a quoted text comparison, for example order_seq='123'.
            StringBuffer whereClause = new StringBuffer("order_seq");
            whereClause.append("='").append(purchaseData.getOrderSeq()).append("'");

            // The return value is the number of rows changed. Zero is treated as a failure and
            // surfaces as "Database Error : update".
            int colNum = paymentDB.update("purchase_record", values, whereClause.toString(), null);
            if (colNum == 0) {
                throw new Exception("Fail to update data.");
            }
        } catch (Exception e) {
            throw new Exception("Database Error : update");
        } finally {
            // Runs on every exit, including the early return false, so the handle is always
            // closed.
            closeDB();
        }

        LogUtil.debug("Data Updated - " + purchaseData.getOrderSeq());
        return true;
    }

    /**
     * 구매 정보 추가
     *
     * @param context
     * @param purchaseData
     * @return
     */
    public synchronized boolean insert(Context context, PurchaseData purchaseData) throws Exception {

        // Always stores retry as 0 and reg_time as the current time, whatever the caller's object
        // holds. Fails with "Database Error : insert" when the row cannot be added.
        try {
            initDataBase(context, true);

            ContentValues values = new ContentValues();

            values.put("order_seq", purchaseData.getOrderSeq());
            values.put("status", purchaseData.getStatus());
            values.put("retry", 0);
            values.put("reg_time",  DateUtil.getCurrentTime());

            // SQLiteDatabase.insert returns -1 on failure; that case is turned into an exception.
            long colNum = paymentDB.insert("purchase_record", "", values);
            if (colNum == -1) {
                throw new Exception("Fail to insert data.");
            }
        } catch (Exception e) {
            throw new Exception("Database Error : insert");
        } finally {
            closeDB();
        }

        LogUtil.debug("Data Inserted - " + purchaseData.getOrderSeq());
        return true;
    }

    /**
     * 구매 정보 삭제
     *
     * @param context
     * @param orderSeq
     * @return
     */
    public synchronized boolean delete(Context context, long orderSeq) throws Exception {
        // Deleting an order_seq that has no row throws, because zero affected rows is treated as
        // an error; the method does not return false.
        try {
            initDataBase(context, true);

            StringBuffer whereClause = new StringBuffer("order_seq");
            whereClause.append("='").append(orderSeq).append("'");

            int colNum = paymentDB.delete("purchase_record", whereClause.toString(), null);
            if (colNum == 0) {
                throw new Exception("Fail to delete data.");
            }
        } catch (Exception e) {
            throw new Exception("Database Error : delete");
        } finally {
            closeDB();
        }

        LogUtil.debug("Data Deleted - " + orderSeq);
        return true;
    }

    /**
     * 오래된 데이터(statusList에 해당하는 데이터가 maxCount 이상일 때 maxCount의 절반) 삭제
     *
     * @param context
     * @param statusList
     * @param maxCount
     * @return
     * @throws Exception
     */
    public synchronized int deleteOldData(Context context, String[] statusList, int maxCount) throws Exception {
        // Returns 0 without deleting anything when fewer than maxCount rows match statusList.
        // Otherwise it removes maxCount/2 of them, starting from the lowest order_seq, because the
        // list select sorts by order_seq ascending. Returns the number of rows deleted.
        int colNum = 0;
        try {
            int dataCount = selectCount(context, statusList);
            if (dataCount < maxCount) {
                return colNum;
            }
            // Integer division: with maxCount 100 and 100 matching rows, 50 rows are deleted, and
            // maxCount 7 gives 3. A result of 0 is passed as limit 0, which select treats as no
            // limit.
            int deleteCount = maxCount/2;
            List<PurchaseData> purchaseDataList = select(context, statusList, deleteCount);

            LogUtil.debug("PurchaseData List : " + purchaseDataList);
            // Both selects above closed the handle, so it is reopened for writing.
            initDataBase(context, true);

            StringBuffer whereClause = new StringBuffer("order_seq");
            // Builds an unquoted numeric list, for example order_seq IN (5,7,9), from the rows
            // just selected.
            whereClause.append(" IN (").append(purchaseDataList.get(0).getOrderSeq());
            int size = purchaseDataList.size();
            for (int i = 1; i < size; i++) {
                whereClause.append(",").append(purchaseDataList.get(i).getOrderSeq());
            }
            whereClause.append(")");

            colNum = paymentDB.delete("purchase_record", whereClause.toString(), null);
            LogUtil.debug("Data Deleted.");
        } catch (Exception e) {
            throw new Exception("Database Error : deleteOldData");
        } finally {
            closeDB();
        }

        return colNum;
    }

    /**
     * 모든 구매 정보 삭제
     *
     * @param context
     * @return
     */
    public synchronized boolean deleteAll(Context context) throws Exception {
        // A null where clause removes every row. Returns true whether or not any rows existed.
        try {
            initDataBase(context, true);
            paymentDB.delete("purchase_record", null, null);
        } catch (Exception e) {
            throw new Exception("Database Error : delete");
        } finally {
            closeDB();
        }

        LogUtil.debug("All Data Deleted.");
        return true;
    }

    /**
     * statusList에 해당하는 구매 정보 리스트 조회
     *
     * @param context
     * @param statusList
     * @return
     * @throws Exception
     */
    public List<PurchaseData> select(Context context, String[] statusList) throws Exception {
        // A limit of 0 adds no LIMIT clause, so every matching row is returned.
        return select(context, statusList, 0);
    }

    /**
     * 주문번호에 해당하는 구매 정보 조회
     * 
     * @param context
     * @param orderSeq
     * @return
     * @throws Exception
     */
    public synchronized PurchaseData select(Context context, long orderSeq) throws Exception {
        // Returns null when no row matches. If several rows match, only the first is read.
        PurchaseData purchaseData = null;

        Cursor cursor = null;
        try {
            initDataBase(context, false);

            String columns[] = { "order_seq", "status", "retry", "reg_time" };

            StringBuffer selection = new StringBuffer("order_seq");
            // Compares order_seq as a bare number here, while update and delete compare it with a
            // quoted value.
            selection.append(" = ").append(String.valueOf(orderSeq));

            cursor = paymentDB.query("purchase_record", columns, selection.toString(), null, null, null, null);

            int cNum = cursor.getCount();
            if (cNum == 0) {
                LogUtil.debug("Not exists matched data.");
            } else {
                LogUtil.debug("selected count : " + cNum);

                cursor.moveToFirst();
                long tmpOrderSeq = -1;
                int status = -1;
                int retry = -1;
                String regTime = null;
                try {
                    // order_seq is read as text and parsed to a long. A parse failure is rethrown
                    // and then wrapped by the outer catch with its message appended.
                    tmpOrderSeq = Long.parseLong(cursor.getString(0));
                    status = cursor.getInt(1);
                    retry = cursor.getInt(2);
                } catch (NumberFormatException e) {
                    throw new NumberFormatException("Cannot convert to numeric type.");
                }
                regTime = cursor.getString(3);
                purchaseData = new PurchaseData(tmpOrderSeq, status, retry, regTime);
            }
        } catch (Exception e) {
            throw new Exception("Database Error : select" + e.getMessage());
        } finally {
            // Closes the cursor before the database handle.
            cursor.close();
            closeDB();
        }

        return purchaseData;
    }

    /**
     * statusList에 해당하는 구매 정보 리스트 조회
     *
     * @param context
     * @param statusList
     * @param limit
     * @return
     * @throws Exception
     */
    public synchronized List<PurchaseData> select(Context context, String[] statusList, int limit) throws Exception {
        // Adds one '?' per status, so three statuses give "status IN (?,?,?)", with statusList
        // bound as the arguments. Rows come back sorted by order_seq ascending.
        List<PurchaseData> purchaseDataList = new ArrayList<PurchaseData>();

        Cursor cursor = null;
        try {
            initDataBase(context, false);

            String columns[] = { "order_seq", "status", "retry", "reg_time" };

            StringBuffer selection = new StringBuffer("status");
            selection.append(" IN (?");
            for (int i = 1; i < statusList.length; i++) {
                selection.append(",?");
            }
            selection.append(")");
            String orderBy = "order_seq";
            // This query overload has no separate limit argument, so the limit is appended to
            // ORDER BY, for example "order_seq LIMIT 5".
            if (limit > 0) {
                orderBy += (" LIMIT " + limit);
            }

            cursor = paymentDB.query("purchase_record", columns, selection.toString(), statusList, null, null, orderBy);

            int cNum = cursor.getCount();
            if (cNum == 0) {
                LogUtil.debug("Not exists matched data.");
            } else {
                LogUtil.debug("selected count : " + cNum);

                cursor.moveToFirst();
                PurchaseData tmpData = null;
                // Reads exactly getCount rows, moving the cursor forward after each row is turned
                // into a PurchaseData.
                for (int cnt = 0; cnt < cNum; cnt++) {
                    long orderSeq = -1;
                    int status = -1;
                    int retry = -1;
                    String regTime = null;
                    try {
                        orderSeq = Long.parseLong(cursor.getString(0));
                        status = cursor.getInt(1);
                        retry = cursor.getInt(2);
                    } catch (NumberFormatException e) {
                        throw new NumberFormatException("Cannot convert to numeric type.");
                    }
                    regTime = cursor.getString(3);
                    tmpData = new PurchaseData(orderSeq, status, retry, regTime);
                    purchaseDataList.add(tmpData);	
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            throw new Exception("Database Error : select" + e.getMessage());
        } finally {
            cursor.close();
            closeDB();
        }

        return purchaseDataList;
    }

    /**
     * 모든 정보 조회
     * 
     * @param context
     * @return
     * @throws Exception
     */
    public synchronized List<PurchaseData> selectAll(Context context) throws Exception {
        // No selection and no ORDER BY, so every row comes back in the order SQLite returns them.
        // Rows are mapped to PurchaseData the same way as in the filtered select.
        List<PurchaseData> purchaseDataList = new ArrayList<PurchaseData>();

        Cursor cursor = null;
        try {
            initDataBase(context, false);

            String columns[] = { "order_seq", "status", "retry", "reg_time" };

            cursor = paymentDB.query("purchase_record", columns, null, null, null, null, null);

            int cNum = cursor.getCount();
            if (cNum == 0) {
                LogUtil.debug("Not exists matched data.");
            } else {
                LogUtil.debug("selected count : " + cNum);

                cursor.moveToFirst();
                PurchaseData tmpData = null;
                for (int cnt = 0; cnt < cNum; cnt++) {
                    long orderSeq = -1;
                    int status = -1;
                    int retry = -1;
                    String regTime = null;
                    try {
                        orderSeq = Long.parseLong(cursor.getString(0));
                        status = cursor.getInt(1);
                        retry = cursor.getInt(2);
                    } catch (NumberFormatException e) {
                        throw new NumberFormatException("Cannot convert to numeric type.");
                    }
                    regTime = cursor.getString(3);
                    tmpData = new PurchaseData(orderSeq, status, retry, regTime);
                    purchaseDataList.add(tmpData);	
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            throw new Exception("Database Error : select" + e.getMessage());
        } finally {
            cursor.close();
            closeDB();
        }

        return purchaseDataList;
    }

    /**
     * statusList에 해당하는 데이터 카운트 조회
     *
     * @param context
     * @param statusList
     * @return
     * @throws Exception
     */
    public synchronized int selectCount(Context context, String[] statusList) throws Exception {
        // Uses the same IN (?,...) filter as the list select. Returns 0 when the cursor yields no
        // row.
        int count = 0;
        Cursor cursor = null;
        try {
            initDataBase(context, false);

            // count(*) yields a single row with the total in column 0.
            String columns[] = { "count(*)" };

            StringBuffer selection = new StringBuffer("status");
            selection.append(" IN (?");
            for (int i = 1; i < statusList.length; i++) {
                selection.append(",?");
            }
            selection.append(")");

            cursor = paymentDB.query("purchase_record", columns, selection.toString(), statusList, null, null, null);

            int cNum = cursor.getCount();
            if (cNum == 0) {
                LogUtil.debug("Not exists matched data.");
            } else {
                cursor.moveToFirst();
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            throw new Exception("Database Error : select" + e.getMessage());
        } finally {
            cursor.close();
            closeDB();
        }

        return count;
    }

    /**
     * DB 닫기
     */
    public void closeDB() {
        // Does nothing when no handle was ever opened or it is already closed, so calling it again
        // from nested finally blocks has no further effect.
        if(paymentDB != null) {
            if( paymentDB.isOpen() ) {
                paymentDB.close();
            }
        }
    }

    /**
     * Private so that getInstance is the only way to obtain the object.
     */
    private PaymentDBManager() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static PaymentDBManager getInstance() {
        if (instance == null) {
            instance = new PaymentDBManager();
        }
        return instance;
    }

}
