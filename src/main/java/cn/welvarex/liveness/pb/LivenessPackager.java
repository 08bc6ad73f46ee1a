/*
 * Serializes a liveness session into a protobuf Msgpkg.Package and RC4-encrypts the result.
 * buildPackage fills the external part with the mapped difficulty and fixed log and output
 * settings. It then fills the internal part with one motion entry per frame plus optional video
 * bytes. The two private mappers convert SDK values to protobuf enums, with fallbacks for
 * unmatched input.
 */
package cn.welvarex.liveness.pb;

import cn.welvarex.liveness.bean.LFLivenessImageResult;
import cn.welvarex.liveness.enums.LFLivenessMotion;
import cn.welvarex.liveness.util.EncryptUtils;

import com.google.protobuf.ByteString;

import java.io.FileInputStream;

public class LivenessPackager {
    /**
     * Returns a zero-length array if anything throws, such as a null results array, an unreadable
     * video file or a rejected key, so callers must treat length 0 as failure.
     */
    public static byte[] buildPackage(String complexity, LFLivenessImageResult[] results, String videoPath) {
        try {

            Msgpkg.Package.Builder packageBuilder = Msgpkg.Package.newBuilder();

            // 外部信息
            Msgpkg.Package.ExternalInfo.Builder externalInfoBuilder = Msgpkg.Package.ExternalInfo.newBuilder();

            externalInfoBuilder.setComplexity(toProtoComplexity(complexity));
            externalInfoBuilder.setLogLevel(Msgpkg.Package.ExternalInfo.LogLevel.ALL);
            externalInfoBuilder.setOutputType(Msgpkg.Package.ExternalInfo.OutputType.LOW_QUALITY_VIDEO);

            packageBuilder.setExternalInfo(externalInfoBuilder.build());

            // 内部信息
            Msgpkg.Package.InternalInfo.Builder internalInfoBuilder = Msgpkg.Package.InternalInfo.newBuilder();
            internalInfoBuilder.setEnabled(true);

            // 内部信息 -- 动作信息
            for (int i = 0; i < results.length; i++) {
                Msgpkg.Package.InternalInfo.MotionProcess.Builder motionProcessBuilder =
                        Msgpkg.Package.InternalInfo.MotionProcess.newBuilder();

                motionProcessBuilder.setImage(ByteString.copyFrom(results[i].getImage()));
                // Index is the position in results, so array order defines the reported motion
                // order.
                motionProcessBuilder.setIndex(i);
                motionProcessBuilder.setMotionType(toProtoMotion(results[i].getMotion()));

                internalInfoBuilder.addMotionProcess(motionProcessBuilder.build());
            }

            // 内部信息 -- 视频信息
            if (videoPath != null) {
                // Reads the whole file into memory; a null path leaves the video field unset.
                internalInfoBuilder.setVideo(ByteString.readFrom(new FileInputStream(videoPath)));
            }

            packageBuilder.setInternalInfo(internalInfoBuilder.build());

            // 进行 RC4 加密后再返回
            byte[] src = packageBuilder.build().toByteArray();
            // Encryption covers the whole serialized message, so a receiver must undo RC4 before
            // parsing the protobuf.
            return EncryptUtils.applyRc4(src);
        } catch (Exception e) {
            e.printStackTrace();
            return new byte[0];
        }
    }

    /**
     * OPEN_MOUTH maps to MOUTH, SHAKE_HEAD to YAW and NOD_HEAD to NOD; BLINK, null and anything
     * else give BLINK, and a null motion does not throw because equals is called on the constant.
     */
    private static Msgpkg.Package.InternalInfo.MotionType toProtoMotion(LFLivenessMotion motion) {
        if (LFLivenessMotion.BLINK.equals(motion)) {
            return Msgpkg.Package.InternalInfo.MotionType.BLINK;
        }
        if (LFLivenessMotion.OPEN_MOUTH.equals(motion)) {
            return Msgpkg.Package.InternalInfo.MotionType.MOUTH;
        }
        if (LFLivenessMotion.SHAKE_HEAD.equals(motion)) {
            return Msgpkg.Package.InternalInfo.MotionType.YAW;
        }
        if (LFLivenessMotion.NOD_HEAD.equals(motion)) {
            return Msgpkg.Package.InternalInfo.MotionType.NOD;
        }
        return Msgpkg.Package.InternalInfo.MotionType.BLINK;
    }

    private static final String EASY = "easy";
    private static final String NORMAL = "normal";
    private static final String HARD = "hard";
    private static final String HELL = "hell";

    /**
     * Matching is case-sensitive: "easy" gives EASY, but "Easy", null or any unknown string falls
     * through to HELL.
     */
    private static Msgpkg.Package.ExternalInfo.Complexity toProtoComplexity(String complexity) {
        if (EASY.equals(complexity)) {
            return Msgpkg.Package.ExternalInfo.Complexity.EASY;
        } else if (NORMAL.equals(complexity)) {
            return Msgpkg.Package.ExternalInfo.Complexity.NORMAL;
        } else if (HARD.equals(complexity)) {
            return Msgpkg.Package.ExternalInfo.Complexity.HARD;
        } else {
            return Msgpkg.Package.ExternalInfo.Complexity.HELL;
        }
    }

}
