package cn.welvarex.liveness.util;

import java.io.Serializable;

import cn.welvarex.liveness.bean.LFLivenessImageResult;

/**
 * The images of a finished run, returned to the caller in the result intent.
 */
public class LFReturnResult implements Serializable {
    private LFLivenessImageResult[] imageResults;

    public void setImageResults(LFLivenessImageResult[] imageResults) {
        this.imageResults = imageResults;
    }

    public LFLivenessImageResult[] getImageResults() {
        return imageResults;
    }
}
