/*
 * Static helpers behind the message center that move message data between JSON, the xUtils
 * database, shared preferences and a file cache keyed by MsgCenterFragment.USER_NAMW. Most work
 * runs on a new Thread and hands its result to an RxOnFinishListenner from that thread, so callers
 * must switch threads before touching views. Loops in the saving and filtering methods check
 * MsgCenterFragment.isMsgFragmentRunning and stop early once it is false. Dates arriving as 14- or
 * 10-character strings without '-' are rewritten in place through TimeStringUtils before
 * filtering, and the readers use the same file keys the savers write.
 */
package vstc.TUVC.mvp.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

import vstc.TUVC.bean.db.DbDeleteUid;
import vstc.TUVC.bean.db.DbInsertbean;
import vstc.TUVC.bean.db.DbMsgCenterAbstract;
import vstc.TUVC.bean.db.DbMsgCenterAbstractList;
import vstc.TUVC.bean.results.LogArrBean;
import vstc.TUVC.bean.results.MsgCenterDeatilsBean;
import vstc.TUVC.bean.results.MsgForAdapterBean;
import vstc.TUVC.bean.results.MsgSelectorBean;
import vstc.TUVC.bean.results.RecentlyBean;
import vstc.TUVC.fragment.MsgCenterFragment;
import vstc.TUVC.rx.RxHelper;
import vstc.TUVC.rx.RxOnFinishListenner;
import vstc.TUVC.rx.RxSubscriber;
import vstc.TUVC.utils.FileDataUtils;
import vstc.TUVC.utilss.LogTools;
import vstc.TUVC.widgets.recordsliderview.TimeStringUtils;
import vstc.TUVC.widgets.recordsliderview.utils.JSONUtils;
import vstc.TUVC.widgets.recordsliderview.utils.MyDBUtils;

public class MsgCenterHelper {
    /**
     * Set by ClearOutDateUid from its worker thread; the other methods take a MyDBUtils as a
     * parameter instead.
     */
    private static MyDBUtils dbUtils;
    private static volatile int saveDataNum = 0;
    /**
     * Replaced with a fresh list each time saveLogToDbonFiristTime runs and filled by that run's
     * thread.
     */
    private static List<MsgCenterDeatilsBean> tempList;


    /**
     * Walks a two-level JSON object inside RxHelper.run: each outer key is stored as the uid, and
     * each inner key is appended to date to form the date column, with the inner value as content.
     * For date "p", outer key "u1" and inner key "07", the rows get date "p07" and uid "u1". A
     * list row per date and a row per uid/date pair are saved only if not already present, so
     * repeating the same JSON adds nothing.
     */
    public static void fixAbstract(final Context context, final String date, final String json, RxSubscriber<String> rx) {
        RxHelper.run(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                MyDBUtils myDbUtils = MyDBUtils.getDbUtils(context);
                List<String> key = TimeStringUtils.getJSONObjectKey(json);
                JSONObject object = JSONUtils.getJSONObject(json);
                for (int i = 0; i < key.size(); i++) {
                    List<String> sencodKey = TimeStringUtils.getJSONObjectKey(JSONUtils.getString(object, key.get(i)));
                    JSONObject sencodObj = JSONUtils.getJSONObject(object, key.get(i));
                    for (int sencod_i = 0; sencod_i < sencodKey.size(); sencod_i++) {
                        // If the outer value yields no object, nothing is saved for that uid.
                        if (sencodObj != null) {
                            if (myDbUtils.findSingleBean(DbMsgCenterAbstractList.class, "date", date + sencodKey.get(sencod_i)) == null) {
                                myDbUtils.save(new DbMsgCenterAbstractList(date + sencodKey.get(sencod_i)));
                            }
                            if (myDbUtils.findSingleBean(DbMsgCenterAbstract.class, "uid", key.get(i), "date", date + sencodKey.get(sencod_i)) == null) {
                                myDbUtils.save(new DbMsgCenterAbstract(date + sencodKey.get(sencod_i), key.get(i), JSONUtils.getString(sencodObj, sencodKey.get(sencod_i))));
                            }
                        }
                    }
                }
                // A single empty string signals that all rows are processed; the value itself
                // carries nothing.
                subscriber.onNext("");
            }
        }, rx);
    }

    public void getLog(Context context) {
    }

    public static void saveData(MyDBUtils dbUtils, RxOnFinishListenner<String> callBack) {

    }

    /**
     * Builds the message filter from two preference files: the saved camera uid and dz selections,
     * the cutoff flag, and the allUid and allDz values.
     */
    public static MsgSelectorBean getMsgSelectorBean(Context context) {

        int all_uid;
        int all_dz;

        SharedPreferences mPerferences = context.getSharedPreferences("meaagsebacksave", context.MODE_PRIVATE);
        String uid = mPerferences.getString("backcam", "");
        String dz = mPerferences.getString("backdz", "");
        Log.e("meg", "***" + uid + "&&&&" + dz);
        SharedPreferences mPer = context.getSharedPreferences("userdata", context.MODE_PRIVATE);
        mPer.getString("accountdz", "");
        mPer.getString("accountuid", "");
        Boolean Compare = mPer.getBoolean("cutoff", false);

        // An empty or missing allUid or allDz falls back to 1; a stored value that is not an
        // integer makes Integer.valueOf throw NumberFormatException.
        if (mPer.getString("allUid", "").equals("")) {
            all_uid = 1;
        } else {
            all_uid = Integer.valueOf(mPer.getString("allUid", ""));
        }
        if (mPer.getString("allDz", "").equals("")) {
            all_dz = 1;
        } else {
            all_dz = Integer.valueOf(mPer.getString("allDz", ""));
        }

        Log.e("allmeg", "***" + all_uid + "&&&&" + all_dz);


        LogTools.print(new MsgSelectorBean(Compare, uid, dz, all_uid, all_dz).toString());
        return new MsgSelectorBean(Compare, uid, dz, all_uid, all_dz);
    }


    /**
     * On a worker thread, normalizes each entry's date in place, keeps the entries that pass the
     * filters below and writes them to the USER_NAMW + "msg_data" file. If the fragment stops
     * running mid-loop, the remaining entries are skipped but whatever was kept is still written.
     */
    public static void saveLogToDb(MyDBUtils dbUtils, final List<MsgCenterDeatilsBean> list) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                LogTools.print("需要保存的数据长度是 Constants.DATA_LIST.size()=" + list.size());
                List<MsgCenterDeatilsBean> arrlist = new ArrayList<MsgCenterDeatilsBean>();
                for (int i = 0; i < list.size(); i++) {
                    if (MsgCenterFragment.isMsgFragmentRunning && list.get(i).getDate() != null) {
                        String date = list.get(i).getDate();
                        // A 14-character date without '-' goes through getDateString2Sceond and a
                        // 10-character one through TimeStamp2Date; dates containing '-' or of
                        // other lengths are kept as they are.
                        if (MsgCenterFragment.isMsgFragmentRunning && date != null && !date.contains("-") && date.length() == 14) {
                            list.get(i).setDate(TimeStringUtils.getDateString2Sceond(date));
                            TimeStringUtils.getDateString2Sceond(date);
                        } else if (MsgCenterFragment.isMsgFragmentRunning && date != null && !date.contains("-") && date.length() == 10) {
                            list.get(i).setDate(TimeStringUtils.TimeStamp2Date(date));
                            TimeStringUtils.TimeStamp2Date(date);
                        }
                        if (list.size() == 0) {
                            break;
                        }
                        // Entries are dropped when the date is the all-zero placeholder
                        // "0000-00-00 00:00:00", when dz is "40002", or when the date starts with
                        // the prefix get6FormDate builds from getDayhString. dz must be non-null
                        // here or the thread ends with a NullPointerException.
                        if (list.size() > 0 && !list.get(i).getDate().equals("0000-00-00 00:00:00") && !list.get(i).getDz().equals("40002") && !list.get(i).getDate().startsWith(TimeStringUtils.get6FormDate(TimeStringUtils.getDayhString()))) {
                            arrlist.add(list.get(i));
                        }

                    }

                }
                LogTools.print("第1次保存数据");
                // Nothing is written when every entry was filtered out.
                if (arrlist != null && arrlist.size() > 0) {
                    FileDataUtils.getLoader().saveForList(arrlist, MsgCenterFragment.USER_NAMW + "msg_data");
                }

            }
        }.start();
    }

    /**
     * Same date rewriting as saveLogToDb, but on LogArrBean wrappers and without the
     * fragment-running checks; the wrapped beans that pass the placeholder-date and "40002" dz
     * filters go to the database in one saveAll call.
     */
    public static void saveLogToDbonFiristTime(final MyDBUtils dbUtils, final List<LogArrBean> list) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                LogTools.print("Constants.DATA_LIST.size()=" + list.size());
                tempList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    String date = list.get(i).getDate();
                    if (date != null && !date.contains("-") && date.length() == 14) {
                        list.get(i).setDate(TimeStringUtils.getDateString2Sceond(date));
                        TimeStringUtils.getDateString2Sceond(date);
                    } else if (date != null && !date.contains("-") && date.length() == 10) {
                        list.get(i).setDate(TimeStringUtils.TimeStamp2Date(date));
                        TimeStringUtils.TimeStamp2Date(date);
                    }
                    // The filter reads date and dz from getBean(), while the rewrite above calls
                    // setDate on the wrapper itself.
                    if (list.size() > 0 && !list.get(i).getBean().getDate().equals("0000-00-00 00:00:00") && !list.get(i).getBean().getDz().equals("40002")) {
                        tempList.add(list.get(i).getBean());
                    }

                }


                // On DbException the stack trace is printed and the thread ends with nothing
                // passed back to the caller.
                try {
                    dbUtils.getDb().saveAll(tempList);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    /**
     * uid may be one uid or a comma-separated list; a bean matches when its uid equals the whole
     * string or any piece. For "a,b" a bean with uid "b" matches and one with "ab" does not. uid
     * must be non-null.
     */
    private static boolean isFixUid(MsgCenterDeatilsBean bean, String uid) {
        if (uid.contains(",")) {
            String[] UID = uid.split(",");
            for (int i = 0; i < UID.length; i++) {
                if (UID[i].equals(bean.getUid())) {
                    return true;
                } else {
                    continue;
                }
            }
        } else {
            if (uid.equals(bean.getUid())) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Same matching rule as isFixUid, applied to dz, except that a bean whose dz is null never
     * matches. For dz "3,7" a bean with dz "7" matches.
     */
    private static boolean isFixDz(MsgCenterDeatilsBean bean, String dz) {
        if (dz.contains(",")) {
            for (int i = 0; i < dz.split(",").length; i++) {
                if (bean.getDz() == null) {
                    continue;
                } else if (dz.split(",")[i].equals(bean.getDz())) {
                    return true;
                } else {
                    continue;
                }
            }
        } else {
            if (bean.getDz() == null) {
                return false;
            } else if (dz.equals(bean.getDz())) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * On a worker thread, keeps the entries of paramList whose uid and dz both match, in their
     * original order, and passes them to callBack. If the fragment stops running, the loop ends
     * and the callback still receives the entries collected so far.
     */
    public static void getNewList(final Context contex, final List<MsgCenterDeatilsBean> paramList, final String uid, final String dz, final RxOnFinishListenner<List<MsgCenterDeatilsBean>> callBack) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<MsgCenterDeatilsBean> temp = new ArrayList<>();

                for (int i = 0; i < paramList.size(); i++) {
                    if (!MsgCenterFragment.isMsgFragmentRunning) {
                        break;
                    }
                    if (paramList.size() == 0) {
                        break;
                    }

                    if (paramList.size() != 0 && isFixUid(paramList.get(i), uid)) {
                        if (isFixDz(paramList.get(i), dz)) {
                            if (paramList.size() != 0) {
                                // The size is read again on each pass; once i reaches it,
                                // collection stops instead of indexing past the end.
                                if (paramList.size() <= i) {
                                    break;
                                } else {
                                    temp.add(paramList.get(i));
                                }

                            }
                        } else {
                            continue;
                        }
                    } else {
                        continue;
                    }

                }
                callBack.onFinish(temp);

            }
        }.start();
    }


    /**
     * Returns false only when some entry in condition has exactly this uid; a null or empty
     * condition list returns true. Each entry's uid must be non-null.
     */
    public static boolean isNotDelete(List<DbDeleteUid> condition, String uid) {
        if (condition == null || condition.size() == 0) {
            return true;
        } else {
            for (int i = 0; i < condition.size(); i++) {
                if (condition.get(i).getUid().equals(uid)) {
                    return false;
                } else {
                    continue;
                }
            }
        }
        return true;
    }


    public static void sort(List<MsgCenterDeatilsBean> list) {
        Collections.sort(list, new Comparator<MsgCenterDeatilsBean>() {
            public int compare(MsgCenterDeatilsBean bean, MsgCenterDeatilsBean t1) {
                // Arguments are swapped so later dates come first; the comparison is on strings,
                // so it follows time only when all dates share one fixed-width format such as
                // "yyyy-MM-dd HH:mm:ss". A null date throws.
                return t1.getDate().compareTo(bean.getDate());
            }
        });
    }

    /**
     * Writes each item of the first non-empty list among allList, allList2 and allList3 to its own
     * file key, index + "_" + USER_NAMW; item 2 goes to "2_" plus the user name, the key
     * getDateForAdapter(2, ...) reads. Only one of the three lists is written. When allList is
     * null or empty, allList2 must be non-null, and likewise allList3 when allList2 is empty.
     */
    public static void saveListForAdapter(final List<RecentlyBean> allList, final List<RecentlyBean> allList2, final List<RecentlyBean> allList3) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // All cached files are deleted first when getDayhString ends in "01" and the first
                // item's date does not contain getMonthString.
                if (TimeStringUtils.getDayhString().endsWith("01") && allList != null && allList.size() > 0 && !allList.get(0).getDate().contains(TimeStringUtils.getMonthString())) {
                    LogTools.print("今天是本月的1号，需要对前一个月的缓存数据清零");
                    FileDataUtils.getLoader().deleteAll();
                } else {
                    LogTools.print("今天不是本月的1号");
                }
                if (allList != null && allList.size() > 0) {
                    for (int i = 0; i < allList.size(); i++) {
                        if (allList.size() == 0) {
                            break;
                        }
                        // Returning here leaves earlier items written and later ones unwritten.
                        if (!MsgCenterFragment.isMsgFragmentRunning) {
                            return;
                        } else {
                            FileDataUtils.getLoader().saveFor2Table(allList.get(i), i + "_" + MsgCenterFragment.USER_NAMW);
                        }

                    }
                } else if (allList2.size() > 0) {
                    for (int i = 0; i < allList2.size(); i++) {
                        if (allList2.size() == 0) {
                            break;
                        }
                        if (!MsgCenterFragment.isMsgFragmentRunning) {
                            return;
                        } else {
                            FileDataUtils.getLoader().saveFor2Table(allList2.get(i), i + "_" + MsgCenterFragment.USER_NAMW);
                        }
                    }
                } else if (allList3.size() > 0) {
                    for (int i = 0; i < allList3.size(); i++) {
                        if (allList3.size() == 0) {
                            break;
                        }
                        if (!MsgCenterFragment.isMsgFragmentRunning) {
                            return;
                        } else {
                            FileDataUtils.getLoader().saveFor2Table(allList3.get(i), i + "_" + MsgCenterFragment.USER_NAMW);
                        }
                    }
                }

            }
        }.start();
    }

    /**
     * Reads the MsgForAdapterBean stored under USER_NAMW + "msg_adapter" and passes it to callBack
     * on the worker thread; the callback may receive null.
     */
    public static void getListForAdapter(final RxOnFinishListenner<MsgForAdapterBean> callBack) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                MsgForAdapterBean bean = (MsgForAdapterBean) FileDataUtils.getLoader().readForAdapter(MsgCenterFragment.USER_NAMW + "msg_adapter");
                if (bean != null) {
                    LogTools.print("msg_adapter not null");
                } else {
                    LogTools.print("msg_adapter is null");
                }
                callBack.onFinish(bean);
            }
        }.start();
    }

    /**
     * Reads slot i written by saveListForAdapter and hands the RecentlyBean, possibly null, to
     * callBack on the worker thread.
     */
    public static void getDateForAdapter(final int i, final RxOnFinishListenner<RecentlyBean> callBack) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                RecentlyBean bean = (RecentlyBean) FileDataUtils.getLoader().readFor2Table(i + "_" + MsgCenterFragment.USER_NAMW);
                if (bean != null) {
                    LogTools.print("msg_adapter not null" + bean.getList().size());
                } else {
                    LogTools.print("msg_adapter is null");
                }
                callBack.onFinish(bean);
            }
        }.start();
    }

    /**
     * Reads the list that saveLogToDb and saveListForLog write under USER_NAMW + "msg_data"; the
     * raw List cast means element types are not checked here.
     */
    public static void getListForLog(final RxOnFinishListenner<List<MsgCenterDeatilsBean>> listenner) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                LogTools.print("getListForLog");
                listenner.onFinish((List) FileDataUtils.getLoader().readForList(MsgCenterFragment.USER_NAMW + "msg_data"));
            }
        }.start();
    }

    /**
     * Reports through the listener whether the "msg_data" file for the current user exists,
     * without reading it.
     */
    public static void checkListForLog(final RxOnFinishListenner<Boolean> listenner) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                LogTools.print("getListForLog");
                listenner.onFinish(FileDataUtils.getLoader().isFileListExit(MsgCenterFragment.USER_NAMW + "msg_data"));
            }
        }.start();
    }


    /**
     * Writes list under the same key getListForLog reads, on a worker thread with no completion
     * callback.
     */
    public static void saveListForLog(final List<MsgCenterDeatilsBean> list) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                FileDataUtils.getLoader().saveForList(list, MsgCenterFragment.USER_NAMW + "msg_data");
            }
        }.start();
    }


    /**
     * For every DbInsertbean row, loads the stored messages with its uid and deletes each one
     * whose date, as converted by time2string, is less than that row's insert time.
     */
    public static void ClearOutDateUid(final Context context) {
        LogTools.print("insertbeenListinsertbeenListinsertbeenListinsertbeenListinsertbeenList");
        new Thread() {
            @Override
            public void run() {
                super.run();
                dbUtils = MyDBUtils.getDbUtils(context);
                List<DbInsertbean> insertbeenList = dbUtils.findAll(DbInsertbean.class);
                if (insertbeenList != null && insertbeenList.size() > 0) {
                    for (int i = 0; i < insertbeenList.size(); i++) {
                        LogTools.print("insertbeenList=" + insertbeenList.get(i).toString() + TimeStringUtils.time2string(insertbeenList.get(i).getInsertTime()));
                        // Messages are looked up per insert row, so a uid that appears in several
                        // rows is checked against each row's insert time in turn.
                        List<MsgCenterDeatilsBean> mMsgCenterDeatilsBean2 = dbUtils.findAllByKey1(MsgCenterDeatilsBean.class, "uid", insertbeenList.get(i).getUid(), "uid");
                        if (mMsgCenterDeatilsBean2 != null && mMsgCenterDeatilsBean2.size() > 0) {
                            for (int j = 0; j < mMsgCenterDeatilsBean2.size(); j++) {
                                // remove messages older than the camera's insert time
                                if (TimeStringUtils.time2string(mMsgCenterDeatilsBean2.get(j).getDate()) < TimeStringUtils.time2string(insertbeenList.get(i).getInsertTime())) {
                                    dbUtils.delete(mMsgCenterDeatilsBean2.get(j));
                                    LogTools.print("mMsgCenterDeatilsBean2.size==delete");
                                } else {
                                    LogTools.print("mMsgCenterDeatilsBean2.size==not delete");
                                }
                            }
                        } else {
                            LogTools.print("mMsgCenterDeatilsBean2.size==0");
                        }
                    }
                } else {
                    LogTools.print("insertbeenList=null");
                }
            }
        }.start();
    }
}
