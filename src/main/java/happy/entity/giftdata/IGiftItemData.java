/*
 * Lists what gift banners and text animations read from a gift, so display code can accept either
 * gift record type.
 */
package happy.entity.giftdata;

/**
 * 礼物展示（送礼横幅、文字动画）所需的数据。
 */
public interface IGiftItemData {

    int getFromUserId();

    String getFromUserName();

    String getFromUserHead();

    String getToUserName();

    int getGiftIdx();

    int getGiftNum();

    boolean isHideUser();
}
