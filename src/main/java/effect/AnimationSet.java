/*
 * Bundles an image with 4x3x2 keyframe bytes, a 4x2 index table and a frame count.
 */
package effect;

import app.core.GameImage;
import app.core.GameUtil;

public class AnimationSet {
    public byte[][][] keyframes = GameUtil.newByteArray3D(4, 3, 2);
    public byte[][] keyframeIndex = GameUtil.newByteArray2D(4, 2);
    public int frameCount;
	   public GameImage image;
}
