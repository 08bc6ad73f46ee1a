/*
 * Opens the live room's user list dialog and fills its ranking tabs. Each show method creates a
 * new LiveClientListDialogFragment and keeps it in dialogFragment, which updateRankData later
 * fills with two tab titles, parsed from JSON or defaulted, and a ranked user list. sortUsers
 * builds that ranking through the shared users and sortBuffer lists, so calls must not overlap,
 * and updateRankData needs a show method to have run first.
 */
package happy.ui;

import android.support.v7.app.AppCompatActivity;

import com.google.gson.Gson;

import happy.entity.LiveClientListBean;
import happy.entity.RoomUserSimpleInfo;
import happy.entity.UserInfo;
import happy.room.RoomMessageHandler2;
import happy.ui.live.LiveClientListDialogFragment;
import happy.util.LogUtil;
import happy.view.LiveShowFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UserRankHelper {

    private AppCompatActivity activity;

    private List<String> titles = new ArrayList<>();

    private final String logTag = getClass().getSimpleName();

    private LiveClientListBean listBean;

    private LiveClientListDialogFragment dialogFragment;

    private String roomId;

    /**
     * Working copies reused by every sortUsers call and cleared at its start.
     */
    CopyOnWriteArrayList<UserInfo> users = new CopyOnWriteArrayList<>();

    ArrayList<UserInfo> sortBuffer = new ArrayList<>();

    private List<UserInfo> sortedUsers;

    public UserRankHelper(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void showDialog(LiveShowFactory liveShowFactory, RoomMessageHandler2 messageHandler) {

        // Sends the ping before creating the dialog, and leaves the user list unset.
        messageHandler.sendPing();

        dialogFragment = new LiveClientListDialogFragment();
        dialogFragment.showInManager(activity.getSupportFragmentManager());

        dialogFragment.setCallback(liveShowFactory);
    }

    public void showDialogWithUsers(LiveShowFactory liveShowFactory, RoomMessageHandler2 messageHandler,
                                    List<UserInfo> users) {
        dialogFragment = new LiveClientListDialogFragment();
        dialogFragment.showInManager(activity.getSupportFragmentManager());
        dialogFragment.setCallback(liveShowFactory);
        sortedUsers = sortUsers(users);
        // titles holds whatever the last updateRankData loaded, and is empty before the first one.
        dialogFragment.showUserList(titles, sortedUsers);

        // Pinged once the dialog is committed: the reply (34669312) fills the dialog's tabs, so it must not
        // arrive before the dialog has its views.
        messageHandler.sendPing();
    }

    public void showRoomDialog(LiveShowFactory liveShowFactory,
                                                List<RoomUserSimpleInfo> users, boolean isH) {

        dialogFragment = new LiveClientListDialogFragment();
        // Room users are set before the fragment is shown here, while the host-list mode and
        // callback follow it.
        dialogFragment.setRoomUsers(users);
        dialogFragment.showInManager(activity.getSupportFragmentManager());
        dialogFragment.setHostListMode(isH);
        dialogFragment.setCallback(liveShowFactory);
    }

    public void updateRankData(String rs, List<UserInfo> users) {

        roomId = rs;

        // Titles are reloaded even when users is null; only the ranking update is skipped.
        loadTitles (rs);

        if (users == null) return;
        sortedUsers = sortUsers(users);
        dialogFragment.showRankings(titles, listBean, sortedUsers);
    }

    private void loadTitles(String titleJson) {

        if (titleJson == null) {
            setDefaultTitles();
        } else if (titleJson.length() == 0) {
            setDefaultTitles();
        } else {
            parseTitles(titleJson);
        }
    }

    private void setDefaultTitles() {
        if (titles == null) {
            titles = new ArrayList<>();
        } else {
            titles.clear();
        }
        titles.add("土豪榜");
        titles.add("在线用户");
    }

    private void parseTitles(String t_json) {

        try {
            if (titles.size() != 0) {
                titles.clear();
            }
            Gson gson = new Gson();
            // listBean is replaced only here; with default titles it keeps the last parsed value,
            // or stays null if none was parsed. Any parse failure, including a null result, falls
            // back to the defaults.
            listBean = gson.fromJson(t_json, LiveClientListBean.class);
            titles.add(listBean.getTitle1());
            titles.add(listBean.getTitle2());
        } catch (Exception ex) {
            LogUtil.error(logTag, ex.getMessage());
            setDefaultTitles();
        }
    }

    /**
     * Orders users in tiers: m_nRankLv 9999 first in input order, then GetLevel 36 by spend level
     * descending, then non-zero spend level by spend level descending, then the rest by GetLevel
     * descending. Once the list reaches 100 during the later tiers it is returned at once. For
     * example, A(rank 9999), B(level 36, spend 5), C(spend 3, level 10), D(spend 0, level 20),
     * E(spend 0, level 25) gives A, B, C, E, D.
     */
    public List<UserInfo> sortUsers(List<UserInfo> list) {

        sortBuffer.clear();
        users.clear();
        users.addAll(list);
        List<UserInfo> newList = new ArrayList<>();

        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).m_nRankLv == 9999)
                newList.add(users.get(i));

        }
        // Removing inside a for-each is allowed here because a CopyOnWriteArrayList iterator walks
        // a snapshot.
        for (UserInfo u : users) {
            if (u.m_nRankLv == 9999) {
                users.remove(u);
            }
        }

        sortBuffer.addAll(users);
        // Collections.sort is stable, so users with equal spend level keep their earlier relative
        // order.
        Collections.sort(sortBuffer, (u1, u2) ->
                compareSpendLevel(u1, u2));
        users.clear();
        users.addAll(sortBuffer);
        sortBuffer.clear();
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).GetLevel() == 36)
                newList.add(users.get(i));

            if (newList.size() == 100) return newList;

        }
        for (UserInfo u : users) {
            if (u.GetLevel() == 36) {
                users.remove(u);
            }
        }
        sortBuffer.addAll(users);
        Collections.sort(sortBuffer, (u1, u2) -> compareSpendLevelAlt(u1, u2));
        users.clear();
        users.addAll(sortBuffer);
        sortBuffer.clear();
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).getSependLevel()!= 0)
                newList.add(users.get(i));

            if (newList.size() == 100) return newList;
        }
        for (UserInfo u : users) {
            if (u.getSependLevel() != 0) {
                users.remove(u);
            }
        }
        sortBuffer.addAll(users);
        // The remaining users all have spend level 0, so only GetLevel decides; ties keep their
        // order.
        Collections.sort(sortBuffer, (u1, u2) -> compareLevel(u1, u2));
        users.clear();
        users.addAll(sortBuffer);
        sortBuffer.clear();
        for (int i = 0; i < users.size(); i++) {

            newList.add(users.get(i));

            if (newList.size() == 100) return newList;
        }
        return newList;
    }

    /**
     * Negative when u1 has the higher spend level, giving descending order.
     */
    private static int compareSpendLevel(UserInfo u1, UserInfo u2) {
        if (u1.getSependLevel() < u2.getSependLevel()) {
            return 1;
        } else if (u1.getSependLevel() > u2.getSependLevel()) {
            return -1;
        }
        return 0;
    }

    private static int compareSpendLevelAlt(UserInfo u1, UserInfo u2) {
        if (u1.getSependLevel() < u2.getSependLevel()) {
            return 1;
        } else if (u1.getSependLevel() > u2.getSependLevel()) {
            return -1;
        }
        return 0;
    }

    /**
     * Descending by GetLevel, like the spend-level comparators.
     */
    private static int compareLevel(UserInfo u1, UserInfo u2) {
        if (u1.GetLevel() < u2.GetLevel()) {
            return 1;
        } else if (u1.GetLevel() > u2.GetLevel()) {
            return -1;
        }
        return 0;
    }
}
