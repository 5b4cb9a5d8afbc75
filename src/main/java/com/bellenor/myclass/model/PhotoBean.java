/*
 * Describes one photo by local path, picture id and the time it was checked, plus a from-network
 * flag, info id, thumbnail and last URL. equals and hashCode both use only path, picId and
 * checkTime, so any two equal beans share a hash. compareTo orders by checkTime alone, which lets
 * beans with different paths compare as 0 while equals still says false.
 */
package com.bellenor.myclass.model;

import android.text.TextUtils;

import java.io.Serializable;

public class PhotoBean implements Serializable, Comparable<PhotoBean> {

    private static final long serialVersionUID = 1L;
    private String path;
    private String picId;
    private long checkTime;
    private boolean fromNet;
    private String infoid;
    private String thumbnail;
    private String lastUrl;

    public PhotoBean() {

    }

    /**
     * Leaves checkTime at 0, fromNet false and thumbnail null.
     */
    public PhotoBean(String picId, String path, String infoid, String lastUrl) {
        this.picId = picId;
        this.path = path;
        this.infoid = infoid;
        this.lastUrl = lastUrl;
    }

    public String getPicId() {
        return picId;
    }

    public void setPicId(String picId) {
        this.picId = picId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(long checkTime) {
        this.checkTime = checkTime;
    }

    public boolean isFromNet() {
        return fromNet;
    }

    public void setFromNet(boolean fromNet) {
        this.fromNet = fromNet;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getInfoid() {
        return infoid;
    }

    public void setInfoid(String infoid) {
        this.infoid = infoid;
    }

    public String getLastUrl() {
        return lastUrl;
    }

    public void setLastUrl(String lastUrl) {
        this.lastUrl = lastUrl;
    }

    @Override
    public boolean equals(Object o) {
        // android.text.TextUtils.equals treats two null strings as equal, so two beans with null
        // path and picId and the same checkTime are equal.
        if (o != null && o instanceof PhotoBean) {
            return TextUtils.equals((((PhotoBean) o).getPath()), path)
                    && TextUtils.equals((((PhotoBean) o).getPicId()), picId)
                    && ((PhotoBean) o).getCheckTime() == checkTime;
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = path != null ? path.hashCode() : 0;
        result = 31 * result + (picId != null ? picId.hashCode() : 0);
        // Folds the 64-bit time into 32 bits by XORing its high half into its low half, the same
        // mix Long.hashCode uses. With checkTime 0x100000001 the two halves cancel and give 0.
        result = 31 * result + (int) (checkTime ^ (checkTime >>> 32));
        return result;
    }

    @Override
    public int compareTo(PhotoBean another) {
        // Starts at 1, so a null argument makes this bean sort after it.
        int ret = 1;
        if (another != null && another instanceof PhotoBean) {
            // Sign of the difference picks the result: checkTime 5 against 3 gives 2 and returns
            // 1, 3 against 5 returns -1, and equal times return 0.
            long val = this.checkTime - another.checkTime;
            if (val == 0) {
                ret = 0;
            } else if (val > 0) {
                ret = 1;
            } else if (val <= 0) {
                ret = -1;
            }
        }

        return ret;
    }

    @Override
    public String toString() {
        return "PhotoBean{" +
                "path='" + path + '\'' +
                ", picId='" + picId + '\'' +
                ", checkTime=" + checkTime +
                ", fromNet=" + fromNet +
                ", infoid='" + infoid + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                ", lastUrl='" + lastUrl + '\'' +
                '}';
    }
}
