/*
 * Moves an effect in a straight line toward a target Actor. startPath must run first: it samples
 * the line into pathX and pathY and picks a direction and a frame parameter from the angle. Each
 * update then moves stepIndex one sample along and calls play once the end is reached. attach
 * draws the effect at the current sample.
 */
package effect;

import app.core.ScaledGraphics;
import app.geometry.AnimSprite;
import app.geometry.MathUtil;

// 沿直线从起点飞向目标的效果：路径被等分成若干步，每次更新前进一步，到达终点后开始播放。
public class PathFollower extends EffectSink {
	int dirIndex; // 根据瞄准角度选出的效果动画方向
	int frameStep; // 根据瞄准角度选出的帧参数
	private Actor target;
	public int originX;
	public int phase = -1;
	public int speedLevel;
	int stepIndex; // 当前所在的离散路径段
	
	private int[] pathX, pathY; // 弹道路径 —— 采样到的逐段坐标
	private AnimSprite effect; // 沿线画出的弹道效果精灵（本类中未赋值）
	private short mode;
	
	/**
	 * Angle boundaries, where each adjacent pair bounds one segment.
	 */
	public static final int[] segmentBounds = new int[] {
		0,	15, 37, 52,
		75, 105, 127, 142,
		165,195, 217, 232,
		255,285, 307, 322,
		345, 370
	};
	

	public static final byte[][] emptyRows = new byte[][] { new byte[0], new byte[0] };
	public static final int[] segmentSteps = new int[] {
		0,0,0,7,
		6,6,6,2,
		2,3,3,4,
		5,5,5,1
	};
	public static final byte[] segmentDirs = new byte[] {
		0, 1, 2, 1,
		0, 1, 2, 1,
		0, 1, 2, 1,
		0, 1, 2, 1,
		0, 1, 2, 1,
		0, 1, 2, 1,
		0
	};

	public PathFollower() {
	}

	public PathFollower(int type) {
	}

	@Override
	public void setFrame(int frame) {
	}



	// 把效果标记为播放（visible = true）
	@Override
	public void play() {
		visible = true;
	}

	// 沿线绘制弹道效果
	@Override
	public void attach(ScaledGraphics g) {
		// 从当前位置绘出动画的当前帧
		if (effect != null) {
			effect.drawClamped(dirIndex, pathX[stepIndex], pathY[stepIndex], frameStep, 3, g);
		}
	}
	
	@Override
	public void draw(int x, int z, int trackSpan, int originIndex, short startY, Actor owner, Actor goal) {
	}
	
	// 从 x/y 处的始点开始沿等分的直线路径移动，终点在目标身上。
	public void startPath(int mode, int x, int y, int actionIndex, short rowLimit, Actor owner, Actor goal, int colLimit) {
		this.speedLevel = colLimit;
		this.speedLevel = rowLimit;
		this.target = goal;
		this.originX = actionIndex;

		int dx = goal.posX - x;
		int dy = goal.posY + goal.bodyHeight() - y;
		if (mode == 7) { // 偏向右侧一点
			dx = goal.posX + 10 - x;
			dy = goal.posY + goal.bodyHeight() - y;
		} else if (mode == 8) { // 偏向左上一点
			dx = goal.posX - 10 - x;
			dy = goal.posY - 10 + goal.bodyHeight() - y;
		}

		// One sample per 20 pixels of Manhattan distance, with at least 2; dx 60 and dy -40 give 5
		// samples, the first at x + 12.
		int seg = (Math.abs(dx) + Math.abs(dy)) / 20;
		if (seg < 2) {
			seg = 2;
		}

		this.pathX = new int[seg];
		this.pathY = new int[seg];

		for (int i = 1; i < seg; i++) {
			pathX[i] = i * dx / seg + x;
			pathY[i] = i * dy / seg + y;
		}

		// dy is negated, so a target above the start gives a positive second argument. An angle of
		// 100 falls in 75 to 105, segment 4, giving direction 0 and step 6.
		int angle = findSegment(MathUtil.angle(dx, -dy)); // 弹道方向所在的角度段
		dirIndex = segmentDirs[angle];
		frameStep = segmentSteps[angle];
	}

	// 把角度映射到所在的角度段索引（逐段线性查找）。
	public static int findSegment(int angle) {
		int res = 0;
		for (int i = 0; i < segmentBounds.length - 1; i++) {
			// 角度落在一对相邻边界之间吗？
			if (angle >= segmentBounds[i] && angle <= segmentBounds[i + 1]) {
				// Results stay below 16 so they can index the 16-entry segmentSteps. A boundary
				// shared by two segments goes to the lower one, and angles in 345 to 370 or
				// outside 0 to 370 give 0.
				if (i < 16) { res = i; }
				break;
			}
		}
		return res;
	}
	
	@Override
	public void seek(int i) {
	}

	// 推进自己的沿线坐标插值；到达终点就开始自播
	@Override
	public void update() {
		stepIndex++;
		// stepIndex stays at pathX.length, so play runs on the final step and on every later
		// update.
		if (stepIndex >= pathX.length) {
			stepIndex = pathX.length;
		}
		// 到达终点时播放弹道效果
		if (stepIndex == pathX.length) {
			play();
		}
	}
}
