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
}
