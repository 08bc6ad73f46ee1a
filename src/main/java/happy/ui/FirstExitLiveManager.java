/*
 * Decides whether to show a dialog of recommended anchors when leaving a live room, throttled per
 * room by timestamps kept in a preferences file. The constructor reads the JSON record list stored
 * under spKeyId. With no stored value, no entry for this room, or an entry outside the period
 * checked by TimeFormatter, it requests the list; otherwise it reports onFinish at once. Each
 * request creates the dialog first, then on success writes this room's timestamp and fills the
 * dialog, or on failure dismisses it. Dialog selections and closes are forwarded to
 * FirstExitCallback.
 */
package happy.ui;

import android.support.v7.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import happy.net.ApiRequests;
import happy.net.HttpCallback;
import happy.entity.FirstExitLiveBean;
import happy.entity.FirstExitSpRecordBean;
import happy.ui.live.LiveFirstExitDialogFragment;
import happy.util.FirstExitListener;
import happy.util.LiveApiUrls;
import happy.util.LogUtil;
import happy.util.TimeFormatter;
import happy.util.prefs.PrefsFile;

import java.util.ArrayList;
import java.util.List;

public class FirstExitLiveManager {

    /**
     * Keys inside this preferences file are spKeyId values, each holding one JSON list of per-room
     * timestamps.
     */
    public static final String spFileName = "FirstExitData";

    /**
     * Read once by loadRecord; appendRecord and refreshRecordTime parse this same string again
     * instead of rereading preferences.
     */
    private String savedJson;

    /**
     * Room whose timestamp is checked and whose recommendation list is requested; also compared
     * with fromRoomId on selection.
     */
    private int roomId;
    /**
     * A selection equal to this room does not trigger onRoomSwitched.
     */
    private int currentRoomId;
    private int spKeyId;

    private final PrefsFile prefs;

    private AppCompatActivity activity;

    private LiveFirstExitDialogFragment dialog;

    public interface FirstExitCallback {
        void onFinish();

        void onRoomSwitched(int toRoomId);

        void onOtherLiveSwitched(int toRoomId, int fromRoomId);
    }

    private FirstExitCallback listener;

    /**
     * Records which branch of loadRecord started the request, so handleResponse knows how to write
     * the stored record.
     */
    private enum RequestState {
        SP_EMPTY, SP_NO_DATA, SP_TIMEOUT
    }

    /**
     * Loading starts inside the constructor, so onFinish may fire before it returns; a null
     * listener leaves the field null and every callback is skipped.
     */
    public FirstExitLiveManager(AppCompatActivity activity, int roomId, int currentRoomId, int spKeyId, FirstExitCallback listener) {
        this.roomId = roomId;
        this.currentRoomId = currentRoomId;
        this.spKeyId = spKeyId;
        this.activity = activity;
        prefs = new PrefsFile(activity, spFileName);
        if (listener != null) {
            this.listener = listener;
        }
        loadRecord(roomId);
    }

    private void loadRecord(int roomId) {
        savedJson = prefs.getString3(String.valueOf(spKeyId), "");
        // An empty string means nothing has been stored yet under spKeyId.
        if (savedJson.length() == 0) {
            requestData(RequestState.SP_EMPTY);
        } else {
            Gson gson = new Gson();
            FirstExitSpRecordBean spRecordBean = gson.fromJson(savedJson, FirstExitSpRecordBean.class);
            List<FirstExitSpRecordBean.TimeRecord> spRecordList = spRecordBean.getList();
            // Zero doubles as the not-found result of findRecordTime.
            long lastSpTime = findRecordTime(spRecordList, roomId);
            //如果存储的历史记录中找不到数据，进行数据补充
            if (lastSpTime == 0) {
                requestData(RequestState.SP_NO_DATA);
            } else {
                //存储数据进行超时判断
                checkTimeout(lastSpTime);
            }
        }
    }

    private void requestData(final RequestState state) {
        showDialog();
        final String url = LiveApiUrls.tuiListUrl(roomId);
        ApiRequests.get(url, new HttpCallback() {
            @Override
            public void onFailure() {
                // Nothing is written to preferences on failure, so the next construction takes the
                // same branch and requests again.
                super.onFailure();
                dismissAndNotify();
            }

            @Override
            public void onSuccess(String responseInfo) {
                super.onSuccess(responseInfo);
                handleResponse(state, responseInfo);
            }
        });
    }

    /**显示对话框 */
    private void showDialog() {
        // A new fragment is created for every request, replacing any earlier reference held in
        // this field.
        dialog = new LiveFirstExitDialogFragment();
        dialog.showInManager(activity.getSupportFragmentManager());
        dialog.setExitListener(new FirstExitListener() {
            @Override
            public void onClose() {
                if (listener != null) {
                    listener.onFinish();
                }
            }

            // From this manager's room only a room other than currentRoomId is reported: with
            // currentRoomId 5, choosing 5 sends nothing and choosing 7 sends onRoomSwitched(7);
            // selections with any other fromRoomId go to onOtherLiveSwitched.
            @Override
            public void onRoomSelected(int roomId, int fromRoomId) {
                //来自直播间
                if (fromRoomId == FirstExitLiveManager.this.roomId) {
                    //只有点击其他主播时才通知切换房间
                    if (roomId != currentRoomId && listener != null) {
                        listener.onRoomSwitched(roomId);
                    }
                } else {
                    if (listener != null) {
                        listener.onOtherLiveSwitched(roomId, fromRoomId);
                    }
                }
            }
        });
    }

    //更新直播间数据
    private void updateDialog(FirstExitLiveBean dataBean) {
        if (dialog != null) {
            dialog.updateAnchors(dataBean);
        }
    }

    /**
     * Both the dismiss and onFinish run only when a listener was supplied.
     */
    private void dismissAndNotify() {
        if (listener != null) {
            if (dialog != null) {
                dialog.dismiss();
            }
            listener.onFinish();
        }
    }

    //根据roomId对应的上一次请求时间判断是否需要重新获取数据
    private void checkTimeout(long lastSpTime) {
        // Inside the period the dialog is skipped and onFinish reported; outside it the list is
        // fetched and this room's timestamp refreshed.
        boolean withinPeriod = TimeFormatter.isWithinPeriod(System.currentTimeMillis(), lastSpTime);
        if (withinPeriod) {
            dismissAndNotify();
        } else {
            requestData(RequestState.SP_TIMEOUT);
        }
    }

    //将新来的数据添加到存储里
    private void saveNewRecord() {

        // Starts a one-entry list for this room, used when the key had no stored value.
        FirstExitSpRecordBean.TimeRecord spRecordBean = new FirstExitSpRecordBean.TimeRecord();
        spRecordBean.setRoomId(roomId);
        spRecordBean.setTime(System.currentTimeMillis());

        FirstExitSpRecordBean allRecordBean = new FirstExitSpRecordBean();
        List<FirstExitSpRecordBean.TimeRecord> recordList = new ArrayList<>();
        recordList.add(spRecordBean);
        allRecordBean.setList(recordList);

        Gson gson = new Gson();
        String json = gson.toJson(allRecordBean);
        prefs.putString3(String.valueOf(spKeyId), json);

    }

    //存储新的roomId的时间数据
    private void appendRecord() {

        Gson gson = new Gson();
        FirstExitSpRecordBean allRecordBean = gson.fromJson(savedJson, FirstExitSpRecordBean.class);
        List<FirstExitSpRecordBean.TimeRecord> recordList = allRecordBean.getList();

        FirstExitSpRecordBean.TimeRecord spRecordBean = new FirstExitSpRecordBean.TimeRecord();
        spRecordBean.setRoomId(roomId);
        spRecordBean.setTime(System.currentTimeMillis());
        // Entries are only appended, so the list grows by one for each room first seen under this
        // key.
        recordList.add(spRecordBean);

        allRecordBean.setList(recordList);

        Gson sGson = new Gson();
        String json = sGson.toJson(allRecordBean);
        prefs.putString3(String.valueOf(spKeyId), json);
    }

    //更新roomId的时间戳
    private void refreshRecordTime() {
        Gson gson = new Gson();
        FirstExitSpRecordBean allRecordBean = gson.fromJson(savedJson, FirstExitSpRecordBean.class);
        List<FirstExitSpRecordBean.TimeRecord> recordList = allRecordBean.getList();

        // Only the first entry matching roomId is updated, the same entry findRecordTime returned
        // in loadRecord.
        for (FirstExitSpRecordBean.TimeRecord bean : recordList) {
            if (bean.getRoomId() == roomId) {
                bean.setTime(System.currentTimeMillis());
                break;
            }
        }

        allRecordBean.setList(recordList);

        Gson sGson = new Gson();
        String json = sGson.toJson(allRecordBean);
        prefs.putString3(String.valueOf(spKeyId), json);
    }

    //处理返回数据
    private void handleResponse(RequestState requestType, String responseInfo) {
        // The record is written before the response code is checked, so a reply whose code is not
        // "1" still updates the timestamp.
        switch (requestType) {
            case SP_EMPTY:
                saveNewRecord();
                break;
            case SP_NO_DATA:
                appendRecord();
                break;
            case SP_TIMEOUT:
                refreshRecordTime();
                break;
            default:
                LogUtil.e("FirstExitLiveManager -> addForData bug");
                break;
        }

        try {
            Gson gson = new Gson();
            FirstExitLiveBean dataBean = gson.fromJson(responseInfo, FirstExitLiveBean.class);
            // Code "1" fills the dialog with anchors; any other code dismisses it and reports
            // onFinish.
            if ("1".equals(dataBean.getCode())) {
                updateDialog(dataBean);
            } else {
                dismissAndNotify();
            }
        } catch (JsonParseException e) {
        }
    }

    //根据roomId在列表中找到其对应的时间戳
    private long findRecordTime(List<FirstExitSpRecordBean.TimeRecord> spRecordList, int roomId) {
        // Linear scan returning the first matching entry's time.
        for (int i = 0; i < spRecordList.size(); i++) {
            if (spRecordList.get(i).getRoomId() == roomId) {
                return spRecordList.get(i).getTime();
            }
        }
        return 0;
    }

}
