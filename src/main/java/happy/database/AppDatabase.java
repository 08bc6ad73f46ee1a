/*
 * Keeps the app's local SQLite store: saved login accounts, a per-user list of message-center
 * conversations, and the messages inside each conversation. A shared instance from getInstance
 * wraps a DatabaseOpenHelper. The database field is set by openDatabase and closed by
 * closeDatabase under a reference count, so overlapping callers share one handle. The
 * message-center methods open and close around each call themselves. The login, attribute and
 * transaction methods use the field as it stands, so the caller must already hold the database
 * open.
 */
package happy.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import happy.entity.Attribute;
import happy.entity.MessageCenterContent;
import happy.entity.MessageCenterType;
import happy.entity.User;
import happy.util.LogUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Every query and write goes through the single database field. The constructor is public, so an
 * instance built directly gets its own helper and its own open count, apart from the shared one.
 */
public class AppDatabase {
    /**
     * Renaming this makes the helper open a different file, which starts empty and runs onCreate.
     */
    private static final String DB_NAME = "happy88.db";
    private static final String TABLE_MESSAGE = "message";
    private static final String TABLE_OFFLINE_MESSAGE = "offline_message";
    private static final String TABLE_ROOM_CLASS = "room_class";
    private static final String TABLE_ROOM = "room";
    private static final String TABLE_BICKER = "bicker";
    private static final String TABLE_FAVORITE = "favorite";
    private static final String TABLE_USER = "user";
    private static final String TABLE_LOGIN = "login";
    private static final String TABLE_SEARCH_KEY_WORD = "search_key_word";
    private static final String TABLE_SET_ATTRIBUTE = "set_attribute";
    private static final String TABLE_BICKER_AD = "bicker_ad";
    private static final String TABLE_BICKER_HISTORY_AD = "bicker_history_ad";
    private static final String TABLE_BICKER_VOICE_HISTORY = "bicker_voice_history";
    private static final String TABLE_MESSAGE_CENTER = "message_center";
    private static final String TABLE_MESSAGE_CENTER_CONTENT = "message_center_content";

    /**
     * SQLiteOpenHelper compares this with the version stored in the file. Raising it runs
     * onUpgrade on the next open, which drops every table in its list.
     */
    private static final int DB_VERSION = 37;

    private DatabaseOpenHelper helper;
    /**
     * Null until openDatabase first runs. After the count returns to zero it holds a closed handle
     * until the next openDatabase.
     */
    private SQLiteDatabase database;

    /**
     * saveLogin fills _id with the uid, so the table keeps one row per account. getGuestUser
     * compares add_time with System.currentTimeMillis, so times here are milliseconds.
     */
    private static final String CREATE_LOGIN_TABLE = " CREATE TABLE IF NOT EXISTS " + TABLE_LOGIN + " ("
            + "_id integer primary key autoincrement, " + " user text not null, " + " pass text not null, "
            + " uid integer not null, " + " isguest integer default 0, " + " add_time integer not null ," + " login_time integer not null ); ";

    private static AppDatabase instance;

    /**
     * Synchronized so that two threads making the first call together still create only one
     * instance.
     */
    public static synchronized AppDatabase getInstance(Context context) {
        if (null == instance) {
            instance = new AppDatabase(context);
        }
        return instance;
    }

    /**
     * Counts openDatabase calls not yet matched by closeDatabase; the handle is fetched on 0→1 and
     * closed on 1→0.
     */
    private AtomicInteger openCount = new AtomicInteger();

    /**
     * Each message-center read assigns a fresh list here and returns it, so a list handed out
     * earlier is not altered by later reads.
     */
    private List<MessageCenterType> messageCenterTypes = null;
    private List<MessageCenterContent> messageCenterContents = null;

    public AppDatabase(Context context) {

        helper = new DatabaseOpenHelper(context, DB_NAME, null,
                DB_VERSION);
    }


    /**
     * Needs database to be non-null and open. Pair it with commitTransaction so the writes in
     * between are committed together.
     */
    public void beginTransaction() {
        database.beginTransaction();
    }

    public void commitTransaction() {
        if (database == null) {
            return;
        }
        // Marking success before endTransaction is what makes the writes stick; endTransaction
        // alone rolls them back.
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /***********************************
     * Table login ,保存 登录的账号
     *********************************************/
    public long saveLogin(String user, String pass, long uid, int isguest,
                          long login_time, long add_time) {
        ContentValues values = new ContentValues();
        // Both _id and uid take the uid, so replaceOrThrow overwrites an earlier row for the same
        // account instead of adding one. It returns that row id, or throws on failure.
        values.put("_id", uid);
        values.put("user", user);
        values.put("pass", pass);
        values.put("uid", uid);
        values.put("isguest", isguest);
        values.put("login_time", login_time);
        values.put("add_time", add_time);
        return database.replaceOrThrow(TABLE_LOGIN, null, values);
    }

    public ArrayList<User> getLoginUsers() {
        ArrayList<User> result = new ArrayList<User>();
        // Guest rows are left out, and the most recently logged-in account comes first.
        String sql = " select user, pass, uid from login where isguest = 0 order by login_time desc ;";
        Cursor cursor = database.rawQuery(sql, null);
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String user = cursor.getString(cursor.getColumnIndexOrThrow("user")
            );
            String pass = cursor.getString(cursor.getColumnIndexOrThrow("pass"));
            long uid = cursor.getLong(cursor.getColumnIndexOrThrow("uid"));
            result.add(new User(user, pass, uid));
            cursor.moveToNext();
        }
        cursor.close();
        return result;
    }


    /**
     * 获取游客账号, 并且未过期（五天有效期）的
     *
     * @return
     */
    public User getGuestUser() {
        // The cutoff is now minus 5*24*3600*1000 = 432,000,000 ms, which is five days. Only guests
        // added after it qualify, and the row with the latest login_time is the one read.
        String sql = " select user, pass, uid from login where isguest = 1 and add_time >" + (System.currentTimeMillis() - 5 * 24 * 3600 * 1000) + "  order by login_time desc ;";
        LogUtil.log("获取游客账号res2::::::sql:" + sql);
        Cursor cursor = database.rawQuery(sql, null);
        cursor.moveToFirst();
        User user = null;
        if (!cursor.isAfterLast()) {
            String name = cursor.getString(cursor.getColumnIndexOrThrow("user"));
            String pass = cursor.getString(cursor.getColumnIndexOrThrow("pass"));
            long uid = cursor.getLong(cursor.getColumnIndexOrThrow("uid"));
            user = new User(name, pass, uid, 1);
            // The display name is the prefix followed by login_account of the User just built, not
            // the raw user column.
            user.screen_name = "游客" + user.login_account;
        }
        cursor.close();
        if (null == user)
            LogUtil.log("获取游客账号res2::::::[空]");
        else
            LogUtil.log("获取游客账号res2::::::" + user.toString());
        return user;
    }

    public User getLastLoginUser() {
        User result = null;
        // Guest and regular rows are both considered. Only the newest login is read, and the
        // result stays null when the table is empty.
        String sql = " select user, pass, uid, isguest from login order by login_time desc ;";
        Cursor cursor = database.rawQuery(sql, null);
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            String user = cursor.getString(cursor.getColumnIndexOrThrow("user"));
            String pass = cursor.getString(cursor.getColumnIndexOrThrow("pass"));
            long uid = cursor.getLong(cursor.getColumnIndexOrThrow("uid"));
            int isguest = cursor.getInt(cursor.getColumnIndexOrThrow("isguest"));
            LogUtil.e("sang", "DB isguest：" + isguest);
            // The three-argument constructor is used, so isguest is copied onto the result
            // afterwards from the column.
            result = new User(user, pass, uid);
            result.isguest = isguest;
        }
        cursor.close();
        return result;
    }

    public int deleteLogin(long uid) {
        // Returns how many rows were removed; zero when no row has that uid.
        return database.delete(TABLE_LOGIN, "uid=" + uid, null);
    }

    public int deleteAllLogins() {
        return database.delete(TABLE_LOGIN, null, null);
    }

    /**
     * 读取本地消息提示框设置
     *
     * @return
     */
    public Attribute getAttribute(long uid) {
        String sql = " select * from " + TABLE_SET_ATTRIBUTE + " where uid=" + uid + " ; ";
        // Returned even when no row or table exists, carrying the Attribute defaults; with several
        // rows the last one wins.
        Attribute attr = new Attribute();
        Cursor cursor;
        try {
            cursor = database.rawQuery(sql, null);
        } catch (SQLiteException e) {
            return attr;
        }
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // Any stored value above zero reads as on; zero or a negative value reads as off.
            attr.msgShake = cursor.getInt(cursor.getColumnIndexOrThrow("msg_shake")) > 0;
            attr.msgSound = cursor.getInt(cursor.getColumnIndexOrThrow("msg_sound")) > 0;
            attr.receiveMsg = cursor.getInt(cursor.getColumnIndexOrThrow("receive_msg")) > 0;
            attr.receiveofflinMsg = cursor.getInt(cursor.getColumnIndexOrThrow("receiveofflin_msg")) > 0;
            attr.roomVideo = cursor.getInt(cursor.getColumnIndexOrThrow("room_video")) > 0;
            attr.roomVoice = cursor.getInt(cursor.getColumnIndexOrThrow("room_voice")) > 0;
            cursor.moveToNext();
        }
        cursor.close();
        return attr;
    }

    /**
     * 保存消息中心类型
     *
     * @param from_id
     * @param from_name
     * @param from_head
     * @param msg
     * @return
     */
    public long saveMessageCenter(int from_id, String from_name, String from_head, int user_id, String msg, long time, int unread) {
        // Opening here lets the write work even when no caller holds the database. If one does,
        // the count stays above zero and the shared handle is not closed at the end.
        openDatabase();
        ContentValues values = new ContentValues();
        values.put("from_id", from_id);
        values.put("from_name", from_name);
        values.put("from_head", from_head);
        values.put("content", msg);
        values.put("time", time);
        values.put("unread", unread);
        values.put("user_id", user_id);
        // from_id is the primary key of message_center, so this replaces any row with the same
        // from_id whatever its user_id. As a result each sender has at most one conversation row.
        long ret = database.replaceOrThrow(TABLE_MESSAGE_CENTER, null, values);
        closeDatabase();
        return ret;
    }

    /**
     * 保存消息中心内容
     *
     * @param from_id
     * @param from_name
     * @param from_head
     * @param msg
     * @return
     */
    public long saveMessageCenterContent(int from_id, String from_name, String from_head, int user_id, String msg, long time) {
        openDatabase();
        ContentValues values = new ContentValues();
        values.put("from_id", from_id);
        values.put("from_name", from_name);
        values.put("from_head", from_head);
        values.put("content", msg);
        values.put("time", time);
        values.put("user_id", user_id);
        // message_center_content has no unique key, so replace never meets a conflict. Every call
        // adds a new row, even an exact duplicate.
        long ret = database.replaceOrThrow(TABLE_MESSAGE_CENTER_CONTENT, null, values);
        closeDatabase();
        return ret;
    }

    /**
     * 获取消息中心列表
     *
     * @return
     */
    public List<MessageCenterType> getMessageCenterTypes(int user_id) {
        openDatabase();
        // The field is reassigned before reading, so results from an earlier call are not mixed
        // in.
        messageCenterTypes = new ArrayList<>();
        String sql = " select * from " + TABLE_MESSAGE_CENTER + " where user_id = " + user_id + " order by time desc ; ";
        Cursor cursor = database.rawQuery(sql, null);
        // The cursor starts before the first row, so moveToNext visits every row. No rows gives an
        // empty list.
        while (cursor.moveToNext()) {
            MessageCenterType entity = new MessageCenterType();
            entity.setUser_id(cursor.getInt(cursor.getColumnIndexOrThrow("user_id")));
            entity.setFrom_id(cursor.getInt(cursor.getColumnIndexOrThrow("from_id")));
            entity.setFrom_name(cursor.getString(cursor.getColumnIndexOrThrow("from_name")));
            entity.setFrom_head(cursor.getString(cursor.getColumnIndexOrThrow("from_head")));
            entity.setContent(cursor.getString(cursor.getColumnIndexOrThrow("content")));
            entity.setUnread(cursor.getInt(cursor.getColumnIndexOrThrow("unread")));
            // The stored millisecond value becomes a Date without any conversion.
            entity.setRecvtime(new Date(cursor.getLong(cursor.getColumnIndexOrThrow("time"))));
            messageCenterTypes.add(entity);
        }
        cursor.close();
        closeDatabase();
        return messageCenterTypes;
    }

    /**
     * 获取消息中心内容
     *
     * @return
     */
    public List<MessageCenterContent> getMessageCenterContents(int from_id, int user_id) {
        openDatabase();
        messageCenterContents = new ArrayList<>();
        // Messages come oldest first, the reverse of the conversation list's newest-first order.
        String sql = " select * from " + TABLE_MESSAGE_CENTER_CONTENT + " where (from_id = '" + from_id + "' and user_id = '" + user_id + "')  order by time asc";
        Cursor cursor = database.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            MessageCenterContent entity = new MessageCenterContent();
            entity.setUser_id(cursor.getInt(cursor.getColumnIndexOrThrow("user_id")));
            entity.setFrom_id(cursor.getInt(cursor.getColumnIndexOrThrow("from_id")));
            entity.setFrom_name(cursor.getString(cursor.getColumnIndexOrThrow("from_name")));
            entity.setFrom_head(cursor.getString(cursor.getColumnIndexOrThrow("from_head")));
            entity.setContent(cursor.getString(cursor.getColumnIndexOrThrow("content")));
            entity.setRecvtime(new Date(cursor.getLong(cursor.getColumnIndexOrThrow("time"))));
            messageCenterContents.add(entity);
        }
        cursor.close();
        closeDatabase();
        return messageCenterContents;
    }

    public MessageCenterType getMessageCenterType(int from_id, int user_id) {
        openDatabase();
        MessageCenterType entity = null;
        // Since from_id is the primary key, at most one row matches, so the loop runs once at
        // most. The method returns null when no row matches.
        String sql = " select * from " + TABLE_MESSAGE_CENTER + " where (from_id = '" + from_id + "' and user_id = '" + user_id + "'); ";
        Cursor cursor = database.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            entity = new MessageCenterType();
            entity.setUser_id(cursor.getInt(cursor.getColumnIndexOrThrow("user_id")));
            entity.setFrom_id(cursor.getInt(cursor.getColumnIndexOrThrow("from_id")));
            entity.setFrom_name(cursor.getString(cursor.getColumnIndexOrThrow("from_name")));
            entity.setFrom_head(cursor.getString(cursor.getColumnIndexOrThrow("from_head")));
            entity.setContent(cursor.getString(cursor.getColumnIndexOrThrow("content")));
            entity.setUnread(cursor.getInt(cursor.getColumnIndexOrThrow("unread")));
            entity.setRecvtime(new Date(cursor.getLong(cursor.getColumnIndexOrThrow("time"))));
        }
        cursor.close();
        closeDatabase();
        return entity;
    }

    /**
     * 更新消息中心列表
     *
     * @param from_id
     * @param unread
     */
    public void updateMessageCenter(int from_id, int user_id, int unread, String content) {
        openDatabase();
        ContentValues values = new ContentValues();
        values.put("unread", unread);
        values.put("content", content);
        String[] whereArgs = {String.valueOf(from_id), String.valueOf(user_id)};
        // Only existing rows change; when no row matches from_id and user_id, nothing is inserted
        // and no error is raised.
        database.update(TABLE_MESSAGE_CENTER, values, "from_id=? and user_id=?", whereArgs);
        closeDatabase();
    }

    /**
     * 更新未读消息
     *
     * @param from_id
     * @param unread
     */
    public void updateUnread(int from_id, int user_id, int unread) {
        openDatabase();
        ContentValues values = new ContentValues();
        values.put("unread", unread);
        String[] whereArgs = {String.valueOf(from_id), String.valueOf(user_id)};
        // Same match as updateMessageCenter but leaves content untouched, for example to reset
        // unread to 0 once a conversation is viewed.
        database.update(TABLE_MESSAGE_CENTER, values, "from_id=? and user_id=?", whereArgs);
        closeDatabase();
    }

    /**
     * 更新未读消息
     *
     * @param user_id
     * @param unread
     */
    public void updateUnreadByUser(int user_id, int unread) {
        openDatabase();
        ContentValues values = new ContentValues();
        values.put("unread", unread);
        String[] whereArgs = {String.valueOf(user_id)};
        // Sets the same unread value on every conversation of the user at once.
        database.update(TABLE_MESSAGE_CENTER, values, "user_id=?", whereArgs);
        closeDatabase();
    }


    /**
     * 删除一个消息中心的聊天人和内容
     */
    public void deleteConversation(int from_id, int user_id) {
        openDatabase();
        String[] whereArgs = {String.valueOf(from_id), String.valueOf(user_id)};
        // The two deletes run as separate statements with no transaction here. If the second
        // fails, the conversation row is already gone.
        database.delete(TABLE_MESSAGE_CENTER, "from_id=? and user_id=?", whereArgs);
        database.delete(TABLE_MESSAGE_CENTER_CONTENT, "from_id=? and user_id=?", whereArgs);
        closeDatabase();
    }

    /**
     * 删除一条消息中心的聊天内容
     */
    public void deleteMessageCenterContent(int from_id, int user_id, long time) {
        openDatabase();
        String[] whereArgs = {String.valueOf(from_id), String.valueOf(user_id), String.valueOf(time)};
        // time must equal the stored millisecond value exactly, so it should come from a value
        // read back through getMessageCenterContents.
        database.delete(TABLE_MESSAGE_CENTER_CONTENT, "from_id=? and user_id=? and time=?", whereArgs);
        closeDatabase();
    }

    /**
     * 删除所有消息中心的聊天内容
     *
     * @param user_id
     */
    public void deleteMessageCenterByUser(int user_id) {
        openDatabase();
        String[] whereArgs = {String.valueOf(user_id)};
        database.delete(TABLE_MESSAGE_CENTER, "user_id=?", whereArgs);
        database.delete(TABLE_MESSAGE_CENTER_CONTENT, "user_id=?", whereArgs);
        closeDatabase();
    }

    /**
     * The first call (count 0→1) fetches the writable handle, and later calls only raise the
     * count. For example: A opens (1, handle fetched), B opens (2), A closes (1, stays open), B
     * closes (0, closed).
     */
    public synchronized void openDatabase() {
        if (1 == openCount.incrementAndGet()) {
            database = helper.getWritableDatabase();
        }
    }


    /**
     * Closes only when the count reaches zero, so each call must match an earlier openDatabase.
     */
    public synchronized void closeDatabase() {
        if (0 == openCount.decrementAndGet()) {
            if (database.isOpen()) {
                database.close();
            }
        }
    }

    private static class DatabaseOpenHelper extends SQLiteOpenHelper {

        public DatabaseOpenHelper(Context context, String name,
                                  SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        /**
         * Runs only when the database file does not exist yet. It creates exactly three tables, so
         * set_attribute is absent and getAttribute falls back to its defaults.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_LOGIN_TABLE);
            db.execSQL(CREATE_MESSAGE_CENTER_TABLE);
            db.execSQL(CREATE_MESSAGE_CENTER_CONTENT_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            LogUtil.e("sang", "数据库版本 =========>oldVersion" + oldVersion + "，newVersion" + newVersion);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_MESSAGE);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_ROOM_CLASS);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_ROOM);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_BICKER);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_SEARCH_KEY_WORD);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_SET_ATTRIBUTE);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_BICKER_AD);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORITE);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_OFFLINE_MESSAGE);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_BICKER_HISTORY_AD);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_BICKER_VOICE_HISTORY);
            db.execSQL(CREATE_MESSAGE_CENTER_TABLE);
            db.execSQL(CREATE_MESSAGE_CENTER_CONTENT_TABLE);
        }

    }

    // 消息中心
    public static final String CREATE_MESSAGE_CENTER_TABLE = " CREATE TABLE IF NOT EXISTS " + TABLE_MESSAGE_CENTER + " ("
            + "from_id integer primary key, "
            + " from_name text not null, "
            + " from_head text not null, "
            + " user_id integer not null, " + "content text not null, " + "time integer not null, " + "unread integer not null); ";

    /**
     * Rows have no key of their own. They are found by from_id and user_id, and a single message
     * also by time, as deleteMessageCenterContent does.
     */
    public static final String CREATE_MESSAGE_CENTER_CONTENT_TABLE = " CREATE TABLE IF NOT EXISTS " + TABLE_MESSAGE_CENTER_CONTENT + " ("
            + "from_id integer not null, "
            + " from_name text, "
            + " from_head text, "
            + " user_id integer not null, " + " content text not null, " + "time integer not null ); ";
}
