/*
 * Carries a game entry as a ChatMessage subtype, so it can be passed anywhere a ChatMessage is
 * expected. It adds a game id, user index, name, head URL, content, path and title. Accessors
 * store and return values unchanged, and toString prints all seven added fields but none of the
 * inherited ChatMessage state.
 */
package happy.entity;

import happy.room.ChatMessage;

public class GameInfo extends ChatMessage {
    private String gameID;
    /**
     * userIDX is an int defaulting to 0, while gameID is text defaulting to null.
     */
    private int userIDX;
    private String userName;
    private String headUrl;
    private String gameContent;
    private String gamePath;
    private String gameTitle;

    public String getGameID() {
        return gameID;
    }

    public void setGameID(String gameID) {
        this.gameID = gameID;
    }

    public int getUserIDX() {
        return userIDX;
    }

    public void setUserIDX(int userIDX) {
        this.userIDX = userIDX;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getGameContent() {
        return gameContent;
    }

    public void setGameContent(String gameContent) {
        this.gameContent = gameContent;
    }

    public String getGamePath() {
        return gamePath;
    }

    public void setGamePath(String gamePath) {
        this.gamePath = gamePath;
    }

    public String getGameTitle() {
        return gameTitle;
    }

    public void setGameTitle(String gameTitle) {
        this.gameTitle = gameTitle;
    }

    @Override
    public String toString() {
        // Every value is wrapped in single quotes, the int userIDX included, and null fields print
        // as null. A fresh object gives GameInfo{gameID='null', userIDX='0', userName='null',
        // ...}.
        return "GameInfo{" +
                "gameID='" + gameID + '\'' +
                ", userIDX='" + userIDX + '\'' +
                ", userName='" + userName + '\'' +
                ", headUrl='" + headUrl + '\'' +
                ", gameContent='" + gameContent + '\'' +
                ", gamePath='" + gamePath + '\'' +
                ", gameTitle='" + gameTitle + '\'' +
                '}';
    }
}
