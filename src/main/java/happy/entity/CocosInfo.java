/*
 * Plain fields for a Cocos animation: count, type, enter or exit mode, and from/to names, icons,
 * info.
 */
package happy.entity;

public class CocosInfo {
    public int count = 1;
    public int type = 1;    //默认普通动画 1 水果抽像 2
    public int anit;  // 1 进入   2退出

    public boolean isQuence = true;//是否有连送动画
    public String fromName, toName;
    public String fromic, toic;
    public String fromInfo, toInfo;
}
