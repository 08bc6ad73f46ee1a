/*
 * Holds a gift catalogue as two lists: GheadBean headers, each with a type, name and sort, and
 * ItemBean gifts whose attributes are all kept as strings under the same key names the gift JSON
 * uses. Most accessors return fields as stored. getSort and getEffectId substitute values for
 * missing data, and getEffectId also writes its substitute back. ItemBean keeps the draw state in
 * two separate fields, a drawGift string and an isDrawGift boolean, reached through two
 * setDrawGift overloads, and its equals lets a ConfigGiftSign.GiftSignInfo with the same id count
 * as equal.
 */
package happy.entity;

import happy.util.CommonUtils;

import java.util.List;

public class GiftItems {


    /**
     * Header entries, kept apart from item. Nothing in this class links a header to its items, so
     * any grouping is left to callers.
     */
    private List<GheadBean> ghead;
    private List<ItemBean> item;

    public List<GheadBean> getGhead() {
        return ghead;
    }

    public void setGhead(List<GheadBean> ghead) {
        this.ghead = ghead;
    }

    public List<ItemBean> getItem() {
        return item;
    }

    public void setItem(List<ItemBean> item) {
        this.item = item;
    }


    /**
     * One catalogue header. All three fields are strings returned unchanged, so sort is not
     * defaulted the way ItemBean.getSort is.
     */
    public static class GheadBean {
        private String type;
        private String name;
        private String sort;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }


        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }


        public String getSort() {
            return sort;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

    }

    /**
     * One gift as stored in the catalogue. Numeric-looking values such as index, Mark, Level and
     * itemvalue stay strings, so callers parse them; GiftItemEntity, by contrast, returns its mark
     * and index as ints.
     */
    public static class ItemBean {
        private String index;
        private String picname;
        private String bigpicname;
        private String mobilepicname;
        private String Mark;
        private String itemname;
        private String itemvalue;
        private String unitname;
        private String luxurious;
        private String Introduce;
        private String hotkey;
        private String platform;
        private String score;
        private String sort;
        private String tip;
        private String Luckypresent;
        private String TypeDB;
        private String platid;
        private String areaid;
        private String type;
        private String Level;
        private String EffectId;
        private String EffNum;
        private String ItemMic;
        private String ItemType;
        private String ItemMass;
        /**
         * String form of the draw flag, written only through setDrawGift(String). The boolean
         * isDrawGift further down is a separate field that this value never updates.
         */
        private String drawGift;
        /**
         * Stored and returned as given; getDraw does not convert it to a boolean.
         */
        private String draw;//boolean值, 抽奖礼物,1等于true

        /**
         * Returns the stored address unchanged; unlike GiftItemEntity, no root address is prefixed
         * here.
         */
        public String getSvgaUrl() {
            return SvgaUrl;
        }

        public void setSvgaUrl(String svgaUrl) {
            SvgaUrl = svgaUrl;
        }

        public String getSvgaAudio()
        {
            return SvgaAudio;
        }

        public void setSvgaAudio(String svgaAudio)
        {
            SvgaAudio = svgaAudio;
        }

        /**
         * Declared after their accessors; both default to null.
         */
        private String SvgaUrl;
        private String SvgaAudio;


        /**
         * Raw string; equals compares this value against a GiftSignInfo id, so its exact text
         * matters there.
         */
        public String getIndex() {
            return index;
        }

        public void setIndex(String index) {
            this.index = index;
        }

        public String getPicname() {
            return picname;
        }

        public void setPicname(String picname) {
            this.picname = picname;
        }

        public String getBigpicname() {
            return bigpicname;
        }

        public void setBigpicname(String bigpicname) {
            this.bigpicname = bigpicname;
        }

        public String getMobilepicname() {
            return mobilepicname;
        }

        public void setMobilepicname(String mobilepicname) {
            this.mobilepicname = mobilepicname;
        }

        public String getMark() {
            return Mark;
        }

        public void setMark(String Mark) {
            this.Mark = Mark;
        }

        public String getItemname() {
            return itemname;
        }

        public void setItemname(String itemname) {
            this.itemname = itemname;
        }

        public String getItemvalue() {
            return itemvalue;
        }

        public void setItemvalue(String itemvalue) {
            this.itemvalue = itemvalue;
        }

        public String getUnitname() {
            return unitname;
        }

        public void setUnitname(String unitname) {
            this.unitname = unitname;
        }

        public String getLuxurious() {
            return luxurious;
        }

        public void setLuxurious(String luxurious) {
            this.luxurious = luxurious;
        }

        public String getIntroduce() {
            return Introduce;
        }

        public void setIntroduce(String Introduce) {
            this.Introduce = Introduce;
        }

        public String getHotkey() {
            return hotkey;
        }

        public void setHotkey(String hotkey) {
            this.hotkey = hotkey;
        }

        public String getPlatform() {
            return platform;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        /**
         * Reads through CommonUtils.emptyToDefault with "0", while toString prints the raw field,
         * so the two can differ when sort is missing.
         */
        public String getSort() {
            return CommonUtils.emptyToDefault(sort, "0");
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        public String getLuckypresent() {
            return Luckypresent;
        }

        public void setLuckypresent(String Luckypresent) {
            this.Luckypresent = Luckypresent;
        }

        public String getTypeDB() {
            return TypeDB;
        }

        public void setTypeDB(String TypeDB) {
            this.TypeDB = TypeDB;
        }

        public String getPlatid() {
            return platid;
        }

        public void setPlatid(String platid) {
            this.platid = platid;
        }

        public String getAreaid() {
            return areaid;
        }

        public void setAreaid(String areaid) {
            this.areaid = areaid;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getLevel() {
            return Level;
        }

        public void setLevel(String Level) {
            this.Level = Level;
        }

        /**
         * Normalises in place: null becomes "-9999", an empty string becomes "0", and the new
         * value is stored. So setEffectId(null) followed by this getter returns "-9999", and
         * toString afterwards also shows "-9999". Any other value, such as "3", passes through
         * untouched.
         */
        public String getEffectId() {
            if (EffectId == null)
                EffectId = "-9999";
            // Checked after the null case, so a null never reaches this branch. The two markers
            // keep a missing id apart from an empty one.
            if ("".equals(EffectId))
                EffectId = "0";
            return EffectId;
        }

        public void setEffectId(String EffectId) {
            this.EffectId = EffectId;
        }

        public String getEffNum() {
            return EffNum;
        }

        public void setEffNum(String EffNum) {
            this.EffNum = EffNum;
        }

        public String getItemMic() {
            return ItemMic;
        }

        public void setItemMic(String ItemMic) {
            this.ItemMic = ItemMic;
        }

        public String getItemType() {
            return ItemType;
        }

        public void setItemType(String ItemType) {
            this.ItemType = ItemType;
        }

        public String getItemMass() {
            return ItemMass;
        }

        public void setItemMass(String ItemMass) {
            this.ItemMass = ItemMass;
        }

        /**
         * Defaults to false and is changed only by setDrawGift(boolean); the drawGift string is
         * never consulted.
         */
        private boolean isDrawGift = false;

        public boolean isDrawGift() {
            return isDrawGift;
        }

        /**
         * Shares its name with setDrawGift(String) below, so the argument type decides which field
         * is written: a boolean sets isDrawGift, a String sets drawGift.
         */
        public void setDrawGift(boolean drawGift) {
            isDrawGift = drawGift;
        }
        /**
         * Prints fields as stored, without the getter substitutions, and leaves out SvgaUrl,
         * SvgaAudio, draw, NameAll and isDrawGift.
         */
        @Override
        public String toString()
        {
            return "ItemBean{" +
                    "index='" + index + '\'' +
                    ", picname='" + picname + '\'' +
                    ", bigpicname='" + bigpicname + '\'' +
                    ", mobilepicname='" + mobilepicname + '\'' +
                    ", Mark='" + Mark + '\'' +
                    ", itemname='" + itemname + '\'' +
                    ", itemvalue='" + itemvalue + '\'' +
                    ", unitname='" + unitname + '\'' +
                    ", luxurious='" + luxurious + '\'' +
                    ", Introduce='" + Introduce + '\'' +
                    ", hotkey='" + hotkey + '\'' +
                    ", platform='" + platform + '\'' +
                    ", score='" + score + '\'' +
                    ", sort='" + sort + '\'' +
                    ", tip='" + tip + '\'' +
                    ", Luckypresent='" + Luckypresent + '\'' +
                    ", TypeDB='" + TypeDB + '\'' +
                    ", platid='" + platid + '\'' +
                    ", areaid='" + areaid + '\'' +
                    ", type='" + type + '\'' +
                    ", Level='" + Level + '\'' +
                    ", EffectId='" + EffectId + '\'' +
                    ", EffNum='" + EffNum + '\'' +
                    ", ItemMic='" + ItemMic + '\'' +
                    ", ItemType='" + ItemType + '\'' +
                    ", ItemMass='" + ItemMass + '\'' +
                    ", drawGift='" + drawGift + '\'' +
                    '}';
        }

        /**
         * Reuses GiftItemEntity.GiftNames as the element type, so both classes carry their
         * per-language names in the same shape.
         */
        public List<GiftItemEntity.GiftNames> getNameAll()
        {
            return NameAll;
        }

        public void setNameAll(List<GiftItemEntity.GiftNames> nameAll)
        {
            NameAll = nameAll;
        }

        private List<GiftItemEntity.GiftNames> NameAll;

        public String getDrawGift()
        {
            return drawGift;
        }

        public void setDrawGift(String drawGift)
        {
            this.drawGift = drawGift;
        }


        public String getDraw()
        {
            return draw;
        }

        public void setDraw(String draw)
        {
            this.draw = draw;
        }

        /**
         * Matches a ConfigGiftSign.GiftSignInfo whose getId() equals this index, so a gift equals
         * its configuration entry by id. Any other argument, including another ItemBean with the
         * same index, falls back to Object identity. hashCode is inherited from Object.
         */
        @Override
        public boolean equals(Object obj)
        {
            if (obj instanceof ConfigGiftSign.GiftSignInfo)
            {
                //GiftSignInfo为配置表信息,礼物id相同就认为相同
                return ((ConfigGiftSign.GiftSignInfo) obj).getId().equals(index);
            }

            // super is Object here, so this is reference equality.
            return super.equals(obj);
        }
    }
}
