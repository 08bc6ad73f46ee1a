/*
 * One cell in the ranking list: getItemType tells a multi-type adapter whether it is a top-three
 * cell or a normal one, and data holds the ranked anchor for that cell.
 */
package happy.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 榜单列表的一格：itemType 为前三名或普通项，data 为该名次的主播。
 */
public class HallRankMultiTypeInfo implements MultiItemEntity {
    private int itemType;
    private AnchorRankDataInfo data;

    public HallRankMultiTypeInfo(int itemType, AnchorRankDataInfo data) {
        this.itemType = itemType;
        this.data = data;
    }

    public AnchorRankDataInfo getData() {
        return data;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
