/*
 * Declares callbacks for player and user events, each with an empty default body, so an
 * implementer overrides only the events it handles and every other event does nothing. Each
 * callback takes either a player index or a user id, plus whatever event details the caller
 * passes.
 */
package happy.view;

public interface PlayerEventListener {
    default void onStart(){}

    default void onSelect(int playerIndex){}

    default void onText(int playerIndex, String input){}

    default void onDetail(int playerIndex, String keyId, String button, int backspaceDowntime){}

    default void onToggle(int playerIndex, boolean negative){}

    default void onRemove(int playerIndex){}

    default void onFlag(int playerIndex, boolean hasFocus){}

    default void onCount(int playerIndex){}

    default void onHeadClick(int userId){}

    default void onUserClick(int userId, String nickName){}

    default void onGift(int userId, String nickName){}

    default void onAt(int userId){}

    default void onConcern(int userId, boolean concerned){}

    default void onReport(int userId){}

    default void onMute(int userId, boolean muted){}

    default void onKick(int userId, String nickName, String reason, int type){}
}
