// Stand-in for MagicIndicator's IPagerTitleView (not served): a tab title told when it is selected or not.
package com.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
