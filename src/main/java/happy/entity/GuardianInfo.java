/*
 * Carries a guardian entry on top of ChatMessage: the guardian's index, name, sex, level, consume
 * level, head image address and a content text. Every member is a plain accessor that stores or
 * returns its value without checks.
 */
package happy.entity;

import happy.room.ChatMessage;

public class GuardianInfo extends ChatMessage
{
    private int guardianIdx;
    private String guardianName;
    /**
     * Sex is held as an int here, whereas HallRankInfo keeps sex as a string.
     */
    private int sex;
    private int level;
    private String headUrl;
    private String content;

    public String getHeadUrl()
    {
        return headUrl;
    }

    public void setHeadUrl(String headUrl)
    {
        this.headUrl = headUrl;
    }

    public int getGuardianIdx()
    {
        return guardianIdx;
    }

    public void setGuardianIdx(int guardianIdx)
    {
        this.guardianIdx = guardianIdx;
    }

    public String getGuardianName()
    {
        return guardianName;
    }

    public void setGuardianName(String guardianName)
    {
        this.guardianName = guardianName;
    }

    public int getSex()
    {
        return sex;
    }

    public void setSex(int sex)
    {
        this.sex = sex;
    }

    public int getLevel()
    {
        return level;
    }

    public void setLevel(int level)
    {
        this.level = level;
    }

    public int getConsumeLevel()
    {
        return consumeLevel;
    }

    public void setConsumeLevel(int consumeLevel)
    {
        this.consumeLevel = consumeLevel;
    }

    /**
     * Declared after its accessors; like the other ints it stays 0 until setConsumeLevel is
     * called.
     */
    private int consumeLevel;

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }
}
