/*
 * Sets up a GPU beauty pass that pairs a pass-through vertex shader with a fragment shader read
 * from raw resources. After GpuFilter builds the program, onInit() finds the singleStepOffset and
 * params uniforms and applies the inherited beautyLevel. onOutputSizeChanged() keeps the texel
 * step in line with the output size.
 */
package com.android.tiange.magicfilter.filter.effect.beauty;

import android.content.Context;
import android.opengl.GLES20;

import com.android.tiange.magicfilter.filter.base.gpu.GpuFilter;
import com.android.tiange.magicfilter.filter.config.FilterConfig;
import com.android.tiange.magicfilter.utils.ShaderUtils;
import com.example.livertmpclient.R;

public class BeautifyFilter extends GpuFilter {

    private int singleStepOffsetLocation;
    private int paramsLocation;

    public BeautifyFilter(Context context) {
        // FilterConfig.mode 1 selects beautify_fragment, and any other mode selects the low
        // variant.
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                FilterConfig.mode == 1 ? ShaderUtils
                .readRawResource(context, R.raw.beautify_fragment)
                : ShaderUtils.readRawResource(context, R.raw.beautify_fragment_low));
    }

    @Override
    protected void onInit() {
        super.onInit();
        // Both locations must be read before the setBeautyLevel() call below, since it writes to
        // paramsLocation.
        singleStepOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "singleStepOffset");
        paramsLocation = GLES20.glGetUniformLocation(getProgram(), "params");
        setBeautyLevel(beautyLevel);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The step from one pixel to the next in texture coordinates, e.g. a 720x1280 output gives
     * 1/720 and 1/1280.
     */
    private void setTexelSize(final float w, final float h) {
        setFloatVec2(singleStepOffsetLocation, new float[]{1.0f / w, 1.0f / h});
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
        setTexelSize(width, height);
    }

    /**
     * Levels 1 to 7 each load a fixed four-float params vector, with the first two values falling
     * and the last two rising as the level grows; any other level leaves the uniform unchanged.
     */
    public void setBeautyLevel(int level) {
        switch (level) {
            case 1:
                setFloatVec4(paramsLocation, new float[]{
                        1.0f,
                        1.0f,
                        0.15f,
                        0.15f
                });
                break;
            case 2:
                setFloatVec4(paramsLocation, new float[]{
                        0.8f,
                        0.9f,
                        0.2f,
                        0.2f
                });
                break;
            case 3:
                setFloatVec4(paramsLocation, new float[]{
                        0.6f,
                        0.8f,
                        0.25f,
                        0.25f
                });
                break;
            case 4:
                setFloatVec4(paramsLocation, new float[]{
                        0.4f,
                        0.7f,
                        0.38f,
                        0.3f
                });
                break;
            case 5:
                setFloatVec4(paramsLocation, new float[]{
                        0.33f,
                        0.63f,
                        0.4f,
                        0.35f
                });
                break;
            case 6:
                setFloatVec4(paramsLocation, new float[]{
                        0.2f,
                        0.4f,
                        0.65f,
                        0.55f
                });
                break;
            case 7:
                setFloatVec4(paramsLocation, new float[]{
                        0.13f,
                        0.25f,
                        0.75f,
                        0.65f
                });
                break;
        }
    }
}
