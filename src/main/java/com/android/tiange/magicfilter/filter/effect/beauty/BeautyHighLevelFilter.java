/*
 * Drives a GPU beauty pass whose mode-1 fragment shader exposes smoothing, noise, brightness,
 * redness, saturation, temperature and three integer flags as uniforms. In other modes only the
 * low shader's params and texel-step uniforms are used. Each setter stores its value for the
 * matching getter and writes the uniform, converting brightness and temperature first. onInit()
 * looks up the locations before onInitialized() writes the defaults, then a preset, then a level.
 */
package com.android.tiange.magicfilter.filter.effect.beauty;

import android.content.Context;
import android.opengl.GLES20;

import com.android.tiange.magicfilter.filter.base.gpu.GpuFilter;
import com.android.tiange.magicfilter.filter.config.FilterConfig;
import com.android.tiange.magicfilter.utils.ShaderUtils;
import com.example.livertmpclient.R;

public class BeautyHighLevelFilter extends GpuFilter {
    private int singleStepOffsetLocation;
    private int paramsLocation;
    private int distanceNormalizationLocation;
    private int smoothDegreeLocation;
    private int useHighLevelLocation;
    private int beautyLocation;
    private int mirrorLocation;
    private int saturationLocation;
    private int temperatureLocation;
    private int tintLocation;
    private int brightnessLocation;
    private int redDegreeLocation;
    private int noiseLocation;

    private float smoothDegree;
    private float saturation;
    private float temperature;
    private float tint;
    private float brightness;
    private float redDegree;
    private float intensity;
    private float noise;
    private int level;
    private int useHighLevel;
    private int beauty;
    private int mirror;
    private int preset;

    public BeautyHighLevelFilter(Context context) {
        // Mode 1 loads the full shader whose extra uniforms onInit() looks up; any other mode
        // reuses the low shader that BeautifyFilter also uses.
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                FilterConfig.mode == 1 ? ShaderUtils.readRawResource(context,
                R.raw.beautyhighlevelfilter) : ShaderUtils.readRawResource(
                context, R.raw.beautify_fragment_low));
    }

    @Override
    protected void onInit() {
        super.onInit();
        singleStepOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "singleStepOffset");
        paramsLocation = GLES20.glGetUniformLocation(getProgram(), "params");
        // Outside mode 1 these locations stay 0, and every setter that uses them returns before
        // writing, so they are never touched.
        if (FilterConfig.mode == 1) {
            distanceNormalizationLocation = GLES20.glGetUniformLocation(getProgram(), "distanceNormalizationFactor");
            redDegreeLocation = GLES20.glGetUniformLocation(getProgram(), "redDegree");
            smoothDegreeLocation = GLES20.glGetUniformLocation(getProgram(), "smoothDegree");
            noiseLocation = GLES20.glGetUniformLocation(getProgram(), "noise");
            brightnessLocation = GLES20.glGetUniformLocation(getProgram(), "brightness");
            saturationLocation = GLES20.glGetUniformLocation(getProgram(), "saturation");
            temperatureLocation = GLES20.glGetUniformLocation(getProgram(), "temperature");
            tintLocation = GLES20.glGetUniformLocation(getProgram(), "tint");
            useHighLevelLocation = GLES20.glGetUniformLocation(getProgram(), "isUseHigtLevel");
            beautyLocation = GLES20.glGetUniformLocation(getProgram(), "bBeauty");
            mirrorLocation = GLES20.glGetUniformLocation(getProgram(), "isMirror");
        }
    }

    /**
     * setPreset(2) runs after the individual setters, so its values (smoothing 1.0, noise 0.8,
     * brightness 1.9, redness 1.0, saturation 1.0, temperature 5100) replace theirs. Only the
     * distance factor, the three flags and level 5 remain as set here, and setLevel(5) runs in
     * every mode.
     */
    @Override
    protected void onInitialized() {
        super.onInitialized();
        if (FilterConfig.mode == 1) {
            // The distance normalization factor is fixed at 4.0 here and has no setter.
            setFloat(distanceNormalizationLocation, 4.0f);
            setSmoothDegree(0.8F);
            setNoise(0.5F);
            setBrightness(1.4F);
            setRedDegree(0.7F);
            setSaturation(1.1F);
            setTemperature(4800);
            useHighLevel = 1;
            beauty = 0;
            mirror = 0;
            setInteger(useHighLevelLocation, useHighLevel);
            setInteger(beautyLocation, beauty);
            setInteger(mirrorLocation, mirror);
            setPreset(2);
        }
        setLevel(5);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The step between neighbouring pixels in texture space, e.g. a 720-wide output gives about
     * 0.00139.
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
     * Getters return the last stored value, which stays 0 in modes other than 1 because the
     * setters return before storing.
     */
    public float getSmoothDegree() {
        return smoothDegree;
    }

    public float getNoise() {
        return noise;
    }

    public float getBrightness() {
        return brightness;
    }

    public float getRedDegree() {
        return redDegree;
    }

    public float getSaturation() {
        return saturation;
    }

    public float getTemperature() {
        return temperature;
    }

    public void setSmoothDegree(float smoothDegree) {
        if (FilterConfig.mode == 1) {
            this.smoothDegree = smoothDegree;
            setFloat(smoothDegreeLocation, smoothDegree);
        }
    }

    public void setNoise(float noise) {
        if (FilterConfig.mode == 1) {
            this.noise = noise;
            setFloat(noiseLocation, noise);
        }
    }

    public void setBrightness(float brightness) {
        if (FilterConfig.mode != 1) return;
        this.brightness = brightness;
        // The shader receives brightness * 0.5 - 0.5, so 1.0 maps to 0, 1.4 to 0.2 and 1.9 to
        // 0.45.
        setFloat(brightnessLocation, this.brightness * 0.5f + -0.5f);
    }

    public void setRedDegree(float redDegree) {
        if (FilterConfig.mode != 1) return;
        this.redDegree = redDegree;
        setFloat(redDegreeLocation, redDegree);
    }

    public void setSaturation(float saturation) {
        if (FilterConfig.mode != 1) return;
        this.saturation = saturation;
        setFloat(saturationLocation, saturation);
    }

    public void setTemperature(float temperature) {
        if (FilterConfig.mode != 1) return;
        this.temperature = temperature;
        // The offset from 5000 is scaled by 0.0004 below 5000 and by 0.00006 from 5000 up, so 4800
        // gives -0.08, 5000 gives 0 and 5100 gives 0.006.
        setFloat(temperatureLocation, (float) (this.temperature < 5000 ? 0.0004 * ((double) this.temperature - 5000.0) : 0.00006 * ((double) this.temperature - 5000.0)));
    }

    public int getLevel() {
        return level;
    }

    /**
     * Unlike the other setters this one is not limited to mode 1; it stores a level outside 1 to 7
     * too, and then leaves the params uniform unchanged.
     */
    public void setLevel(int level) {
        this.level = level;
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

    public int getUseHighLevel() {
        return useHighLevel;
    }

    /**
     * The flag setters write the integer as given, with no range check; onInitialized() uses 1 for
     * useHighLevel and 0 for beauty and mirror.
     */
    public void setUseHighLevel(int useHighLevel) {
        if (FilterConfig.mode != 1) return;
        this.useHighLevel = useHighLevel;
        setInteger(useHighLevelLocation, useHighLevel);
    }

    public int getBeauty() {
        return beauty;
    }

    public void setBeauty(int beauty) {
        if (FilterConfig.mode != 1) return;
        this.beauty = beauty;
        setInteger(beautyLocation, beauty);
    }

    public int getMirror() {
        return mirror;
    }

    public void setMirror(int mirror) {
        if (FilterConfig.mode != 1) return;
        this.mirror = mirror;
        setInteger(mirrorLocation, mirror);
    }

    public int getPreset() {
        return preset;
    }

    /**
     * Presets 0, 1 and 2 raise smoothing, noise, brightness and redness step by step while keeping
     * saturation 1.0 and temperature 5100; any other value is stored but changes nothing else.
     */
    public void setPreset(int preset) {
        if (FilterConfig.mode != 1) return;
        this.preset = preset;
        switch (preset) {
            case 0:
                setSmoothDegree(0.7F);
                setNoise(0.5F);
                setBrightness(1.3F);
                setRedDegree(0.4F);
                setSaturation(1.0F);
                setTemperature(5100);
                break;
            case 1:
                setSmoothDegree(0.8F);
                setNoise(0.6F);
                setBrightness(1.5F);
                setRedDegree(0.7F);
                setSaturation(1.0F);
                setTemperature(5100);
                break;
            case 2:
                setSmoothDegree(1.0F);
                setNoise(0.8F);
                setBrightness(1.9F);
                setRedDegree(1.0F);
                setSaturation(1.0F);
                setTemperature(5100);
                break;
        }
    }

}
