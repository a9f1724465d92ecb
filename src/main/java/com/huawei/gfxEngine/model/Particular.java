/*
 * Simulates a fixed pool of textured quad particles and draws them with OpenGL ES 3.0 in one
 * indexed call. Params holds the emitter, particle, physics and world-transform settings plus the
 * timing stamps. Each update turns elapsed milliseconds into a TimeStamp through current(), births
 * sprites for every stamp since the previous one, ages the living sprites, then packs the living
 * ones into mVertices and uploads them. draw() sets blending and uniforms and renders the quads
 * collected by the last update. initGLState must create the GL objects before the first normal
 * update, while initParticleState pre-runs frames without any GL calls.
 */
package com.huawei.gfxEngine.model;

import android.animation.TimeInterpolator;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.Matrix;
import androidx.annotation.NonNull;
import android.util.Log;

import com.huawei.gfxEngine.Utils;
import com.huawei.gfxEngine.effect.TimeStamp;
import com.huawei.gfxEngine.effect.particular.panel.Emitter;
import com.huawei.gfxEngine.effect.particular.panel.Particle;
import com.huawei.gfxEngine.effect.particular.panel.Physics;
import com.huawei.gfxEngine.effect.particular.panel.WorldTransform;
import com.huawei.gfxEngine.math.Quaternion;
import com.huawei.gfxEngine.math.RotationUtils;
import com.huawei.gfxEngine.math.Vec3;
import com.huawei.gfxEngine.shader.Program;
import com.huawei.gfxEngine.shader.Texture;
import com.huawei.gfxEngine.shader.TextureMask;

import java.util.ArrayList;

/**
 * Extends Transform3D, whose getMatrix() and getFinalAlpha() feed the globalMatrix and uAlpha
 * uniforms in draw().
 */
public class Particular extends Transform3D {
	private static final String TAG = "GfxEngine";

	public static class Params {
		/**
		 * Sentinel meaning "not set" for duration and startOffset. current() tests it by
		 * reference, so only this shared instance counts as unset, not another TimeStamp with
		 * equal values.
		 */
		private static final TimeStamp INFINITE = new TimeStamp(Integer.MIN_VALUE, 0);

		private int maxNum;
		private TimeStamp animStartTime;
		private TimeStamp startTime;
		/**
		 * Passed to the emitter on the next born() call and then cleared, so it affects only one
		 * emission step.
		 */
		public boolean forceInitRate;

		public Emitter emitter = new Emitter();
		public Particle particle = new Particle();
		public Physics physics = new Physics();
		public WorldTransform worldTransform = new WorldTransform();
		public TimeStamp duration = INFINITE;
		public TimeStamp startOffset = INFINITE;

		/**
		 * Null stamps are replaced by new TimeStamp() in the setters, so getFramesToBeInit never
		 * reads a null stamp.
		 */
		public Params(int maxNum, TimeStamp animStartTime, TimeStamp startTime) {
			set(maxNum, animStartTime, startTime);
		}

		public Params(int maxNum) {
			this(maxNum, null, null);
		}

		public Params(int maxNum, TimeStamp animStartTime) {
			this(maxNum, animStartTime, null);
		}

		public void setMaxNum(int maxNum) {
			this.maxNum = maxNum;
		}

		public void setAnimStartTime(TimeStamp animStartTime) {
			this.animStartTime = animStartTime == null ? new TimeStamp() : animStartTime;
		}

		public void setStartTime(TimeStamp startTime) {
			this.startTime = startTime == null ? new TimeStamp() : startTime;
		}

		public void set(int maxNum, TimeStamp animStartTime, TimeStamp startTime) {
			setMaxNum(maxNum);
			setAnimStartTime(animStartTime);
			setStartTime(startTime);
		}

		/**
		 * Gives the number of frames initParticleState replays before the animation starts. For
		 * example, animStartTime at frame 120 and startTime at frame 30 give 90; a zero or
		 * negative result makes the warm-up loop do nothing.
		 */
		public int getFramesToBeInit() {
			int diff = animStartTime.getTotalFrameNum() - startTime.getTotalFrameNum();
			return diff;
		}

		private float[] rotationMatrix;

		/**
		 * Builds T(pivot) · R_emitter · Rx·Ry·Rz(world) · T(−pivot), because translateM and
		 * rotateM post-multiply, so the rotations turn about the emitter position. The result is
		 * cached on the first call, so later emitter or world rotations and later curTs values do
		 * not change it.
		 */
		public float[] getRotationMatrix(TimeStamp curTs) {
			if (rotationMatrix == null) {
				rotationMatrix = new float[16];
				Matrix.setIdentityM(rotationMatrix, 0);
				Vec3 pivot = emitter.getPosition(curTs);
				Matrix.translateM(rotationMatrix, 0, pivot.x, pivot.y, pivot.z);
				float[] tmpMatrix = new float[16];
				float[] rMatrix = new float[16];
				Matrix.setIdentityM(rMatrix, 0);
				eulerToMatrix(rMatrix, curTs);
				// multiplyMM must not write into one of its own inputs, hence the copy into
				// tmpMatrix before each product.
				System.arraycopy(rotationMatrix, 0, tmpMatrix, 0, tmpMatrix.length);
				Matrix.multiplyMM(rotationMatrix, 0, tmpMatrix, 0, rMatrix, 0);
				Vec3 wtRotation = worldTransform.getRotation(curTs);
				Matrix.setIdentityM(rMatrix, 0);
				Matrix.rotateM(rMatrix, 0, wtRotation.x, 1.f, 0f, 0f);
				Matrix.rotateM(rMatrix, 0, wtRotation.y, 0.f, 1f, 0f);
				Matrix.rotateM(rMatrix, 0, wtRotation.z, 0.f, 0f, 1f);
				System.arraycopy(rotationMatrix, 0, tmpMatrix, 0, tmpMatrix.length);
				Matrix.multiplyMM(rotationMatrix, 0, tmpMatrix, 0, rMatrix, 0);
				Matrix.translateM(rotationMatrix, 0, -pivot.x, -pivot.y, -pivot.z);
			}
			return rotationMatrix;
		}

		/**
		 * Maps emitter rotation x, y and z to pitch, yaw and roll respectively before building the
		 * quaternion matrix.
		 */
		private void eulerToMatrix(float[] matrix, TimeStamp curTs) {
			Quaternion quaternion = new Quaternion();
			Vec3 rotation = emitter.getRotation(curTs);
			float yaw = rotation.y;
			float pitch = rotation.x;
			float roll = rotation.z;
			quaternion.setEulerAngles(yaw, pitch, roll);
			quaternion.toMatrix(matrix);
		}

		/**
		 * Turns the +Z axis by the emitter rotation and normalizes it, giving the main emission
		 * direction; w = 0 keeps any translation out.
		 */
		private Vec3 eulerToDirection(TimeStamp curTs) {
			float[] matrix = new float[16];
			eulerToMatrix(matrix, curTs);
			float[] resultV = new float[4];
			float[] original = { 0, 0, 1, 0 };
			Matrix.multiplyMV(resultV, 0, matrix, 0, original, 0);

			Vec3 direction = new Vec3(resultV[0], resultV[1], resultV[2]);
			direction.normalize();

			return direction;
		}

	}

	/**
	 * One pooled particle, non-static so it reads mParams and mTexture of the owning system. A
	 * sprite is dead while lifeSurplus is 0, and born() reuses it instead of allocating a new one.
	 */
	private class Sprite {
		private RectF bound = new RectF();
		private Vec3 pos = new Vec3();
		private float aspect = 1.f;
		/**
		 * Emission direction cached for one life. It stays null until getVelocity needs it and is
		 * cleared by reset().
		 */
		private Vec3 direction;

		private Vec3 rotation;
		/**
		 * Rotation gathered from rotation speed over the sprite's life and added to rotation when
		 * vertices are written; reset() zeroes it on rebirth.
		 */
		private Vec3 rotationAdded = new Vec3();
		private Vec3 velocity = new Vec3();
		private float depth;
		private int texCoordZ;

		private float bornAlpha = 1.f;
		private float alpha = 1.f;

		private float size;

		private Vec3 scale = new Vec3(1.f);

		/**
		 * lifeDuration and lifeSurplus are milliseconds, and life is the elapsed fraction in [0,
		 * 1].
		 */
		private long lifeDuration;
		private long lifeSurplus;
		private float life;

		@Override
		public String toString() {
			return "Sprite with life : " + life;
		}

		/**
		 * Order matters here. reset() must clear the cached direction, and pos must be set before
		 * getVelocity because Disc mode derives the direction from pos. The final update(curTs, 0)
		 * fills life, alpha, scale and bound without aging the sprite.
		 */
		private void born(TimeStamp curTs) {
			reset();

			lifeDuration = mParams.particle.getLifeDuration(curTs);
			lifeSurplus = lifeDuration;
			life = 0.f;

			pos = bornPosition(curTs);

			bornAlpha = opacityToAlpha(mParams.particle.getOpacity(curTs),
					mParams.particle.getOpacityRandom());

			depth = pos.z;
			// The previous texCoordZ is passed to the texture along with the stamp; with no
			// texture it is 0.
			texCoordZ = mTexture != null ? mTexture.getTexCoordZ(curTs, texCoordZ) : 0;

			size = rand3(mParams.particle.getSize(curTs), mParams.particle.getSizeRandom());
			aspect = mParams.particle.getAspectRatio(curTs);
			rotation = getRotation(curTs);
			velocity = getVelocity(curTs);

			update(curTs, 0);
		}

		private void forceDeath() {
			lifeSurplus = 0;
		}

		private void reset() {
			direction = null;
			rotationAdded.setValues(0, 0, 0);
		}

		/**
		 * Ages the sprite by deltaElapseLife milliseconds, clamping lifeSurplus at 0, then
		 * recomputes every value derived from life. pos is not moved here; velocity and elapsed
		 * life go into the vertex data instead.
		 */
		private void update(TimeStamp curTs, long deltaElapseLife) {
			lifeSurplus -= deltaElapseLife;
			if (lifeSurplus < 0)
				lifeSurplus = 0;
			life = getLife();

			scale = getScale(curTs);

			alpha = bornAlpha * getAlphaOverLife();

			// bound is centred on pos, with half-height size × sizeOverLife and half-width equal
			// to that times aspect. For example, size 10, curve value 0.5 and aspect 2 give a 20 ×
			// 10 rectangle.
			float halfH = size * getSizeOverLife();
			float halfW = halfH * aspect;
			bound.set(pos.x - halfW, pos.y - halfH, pos.x + halfW, pos.y + halfH);

			// Rotation speed is per second, so 16 ms at 90 per second adds 1.44.
			float delta = (deltaElapseLife) / 1000.f;
			Vec3 rotationSpeed = getRotationSpeed(curTs);
			rotationAdded.addMultiple(rotationSpeed, delta);

			if (mTexture != null && mTexture.alwaysUpdateTexCoordZ()) {
				texCoordZ = mTexture.getTexCoordZ(curTs, texCoordZ);
			}
		}

		/**
		 * Picks a point uniformly inside a box of the emitter size centred on the emitter
		 * position. Each axis offset is that axis of the size times a random value in [−0.5, 0.5).
		 */
		public Vec3 bornPosition(TimeStamp curTs) {
			Vec3 pos = mParams.emitter.getPosition(curTs);
			Vec3 added = mParams.emitter.getSize(curTs);

			float rx = (float) (Math.random() - 0.5);
			float ry = (float) (Math.random() - 0.5);
			float rz = (float) (Math.random() - 0.5);
			added.mul(rx, ry, rz);
			pos.add(added);
			return pos;
		}

		private boolean isAlive() {
			return lifeSurplus > 0;
		}

		/**
		 * For example, lifeDuration 2000 and lifeSurplus 500 give 0.75. A dead sprite reports 1;
		 * since a zero or negative duration leaves the sprite dead at birth, the division never
		 * sees a zero lifeDuration.
		 */
		private float getLife() {
			return isAlive() ? 1.f - (float) lifeSurplus / lifeDuration : 1.f;
		}

		private Vec3 getScale(TimeStamp curTs) {
			return mParams.particle.getScale(curTs);
		}
		
		/**
		 * With no opacityOverLife curve the factor is 1; otherwise the curve is sampled at the
		 * life fraction.
		 */
		private float getAlphaOverLife() {
			TimeInterpolator opacityOverLife = mParams.particle.opacityOverLife;
			float alpha = opacityOverLife != null ? opacityOverLife
					.getInterpolation(getLife()) : 1.f;
			return alpha;
		}

		private float getSizeOverLife() {
			TimeInterpolator sizeOverLife = mParams.particle.sizeOverLife;
			float size = sizeOverLife != null ? sizeOverLife
					.getInterpolation(getLife()) : 1.f;
			return size;
		}

		/**
		 * Velocity is the wind plus the cached emission direction scaled by the emitter speed. The
		 * direction is chosen only when the speed is non-zero, and at most once per life.
		 */
		public Vec3 getVelocity(TimeStamp curTs) {
			Vec3 v = mParams.physics.getWind(curTs);
			float velocity = mParams.emitter.getVelocity(curTs);
			if (Float.compare(velocity, 0.f) != 0) {
				if (direction == null)
					direction = getDirection(curTs);
				Vec3 dir = direction.clone();
				dir.mul(velocity);

				v.add(dir);
			}
			return v;
		}

		public Vec3 getRotation(TimeStamp curTs) {
			return mParams.particle.getRotation(curTs);
		}

		public Vec3 getRotationSpeed(TimeStamp curTs) {
			return mParams.particle.getRotationSpeed(curTs);
		}
		
		/**
		 * Dispatches on the emitter's direction mode. BiDirectional and Outwards use the same
		 * random direction as Uniform, and an unlisted mode falls back to +Z.
		 */
		private Vec3 getDirection(TimeStamp curTs) {
			Emitter.Direction direction = mParams.emitter.getDirection(curTs);
			Vec3 direction3;

			switch (direction) {
			case Uniform:
				direction3 = getDirectionInUniformMode(curTs);
				break;
			case Directional:
				direction3 = getDirectionInDirectionalMode2(curTs);
				break;
			case BiDirectional:
				direction3 = getDirectionInBiDirectionalMode(curTs);
				break;
			case Disc:
				direction3 = getDirectionInDiscMode(curTs);
				break;
			case Outwards:
				direction3 = getDirectionInOutwardsMode(curTs);
				break;
			default:
				direction3 = new Vec3(0, 0, 1);
				break;
			}
			return direction3;
		}

		/**
		 * Normalizes a random point from the cube [−1, 1)³.
		 */
		private Vec3 getDirectionInUniformMode(TimeStamp curTs) {
			float x = (float) (Math.random() * 2 - 1);
			float y = (float) (Math.random() * 2 - 1);
			float z = (float) (Math.random() * 2 - 1);
			Vec3 dir = new Vec3(x,y,z);
			dir.normalize();
			return dir;
		}

		private Vec3 getDirectionInDirectionalMode(TimeStamp curTs) {
			Vec3 dir = mParams.eulerToDirection(curTs);
			float spread = mParams.emitter.getDirectionSpread(curTs);
			float alpha = (float) (spread * Math.PI / 2 * (2 * Math.random() - 1));
			Vec3 zVec = alpha > 0 ? new Vec3(0, 0, 1) : new Vec3(0, 0, -1);
			Vec3 tmp = zVec.clone();
			float p = tmp.dot(dir);
			float c = (float) Math.cos(alpha);
			Vec3 ndir = dir.clone();
			float t = (float) (-p + c * Math.sqrt(1 - p * p) / Math.sqrt(1 - c * c));
			ndir.mul(t);
			ndir.add(zVec);
			ndir.normalize();
			float rotateAngle = (float) (2 * Math.PI * Math.random());
			float[] matrix = RotationUtils.fromAxisAndAngle(dir, rotateAngle);
			float[] resultV = new float[4];
			float[] original = { ndir.x, ndir.y, ndir.z, 0 };

			Matrix.multiplyMV(resultV, 0, matrix, 0, original, 0);

			return new Vec3(resultV[0], resultV[1], resultV[2]);
		}

		/**
		 * Tilts the main direction dir sideways by len, a random length in [0, tan(spread·π/2)),
		 * along a vector perpendicular to dir, then spins the result about dir by a random angle
		 * in [0, 2π). Because dir is unit length, the tilt is atan(len), at most spread·π/2;
		 * spread 0.5 gives radius 1 and up to 45°. The result is not normalized, so its length
		 * sqrt(1 + len²) also scales the speed.
		 */
		private Vec3 getDirectionInDirectionalMode2(TimeStamp curTs) {
			Vec3 dir = mParams.eulerToDirection(curTs);
			float spread = mParams.emitter.getDirectionSpread(curTs);
			Vec3 zDir = new Vec3(0, 0, 1);
			Vec3 ndir = dir.clone();
			float spreadAngle = (float) (spread * Math.PI / 2);
			float radius = (float) Math.tan(spreadAngle);
			float len = (float) (Math.random() * radius);
			if (zDir.equals(dir)) {
				ndir = new Vec3(len, 0, 1);
			} else {
				// z × dir is perpendicular to both vectors, so (z × dir) × dir lies in the plane
				// of z and dir and is perpendicular to dir. That product vanishes when dir is +Z,
				// hence the separate branch.
				Vec3 n1 = Vec3.crossProduct(zDir, dir);
				Vec3 n2 = dir.clone();
				Vec3 lDir = Vec3.crossProduct(n1, n2);
				lDir.normalize();
				lDir.mul(len);
				ndir.add(lDir);
			}
			
			float rotateAngle = (float) (2 * Math.PI * Math.random());
			float[] matrix = RotationUtils.fromAxisAndAngle(dir, rotateAngle);
			float[] resultV = new float[4];
			float[] original = { ndir.x, ndir.y, ndir.z, 0 };

			Matrix.multiplyMV(resultV, 0, matrix, 0, original, 0);

			return new Vec3(resultV[0], resultV[1], resultV[2]);
		}

		private Vec3 getDirectionInBiDirectionalMode(TimeStamp curTs) {
			return getDirectionInUniformMode(curTs);
		}

		/**
		 * Points from the emitter position through the sprite's born position, so it needs pos to
		 * be set first.
		 */
		private Vec3 getDirectionInDiscMode(TimeStamp curTs) {
			Vec3 emitterPos = mParams.emitter.getPosition(curTs);
			Vec3 dir = new Vec3(pos);
			dir.sub(emitterPos);
			dir.normalize();
			return dir;
		}

		private Vec3 getDirectionInOutwardsMode(TimeStamp curTs) {
			return getDirectionInUniformMode(curTs);
		}

		/**
		 * Opacity is a percentage. For example, 80 with random 0.25 yields 80 × (1 ± 0.25) / 100,
		 * an alpha in [0.6, 1.0).
		 */
		private float opacityToAlpha(float opacity, float opacityRandom) {
			return rand(opacity, opacityRandom) / 100;
		}

		/**
		 * Spreads target evenly around itself with the factor 1 + randomRange × U, where U lies in
		 * [−1, 1).
		 */
		private float rand(float target, float randomRange) {
			return (float) (target * (1 + randomRange * (Math.random() * 2 - 1)));
		}

		private float rand2(float target, float randomRange) {
			return (float) (target * (1 + randomRange * Math.random()));
		}

		/**
		 * Skewed spread: (3U − 1) / 2 lies in [−0.5, 1), so size 10 with random 0.4 lands in [8,
		 * 14).
		 */
		private float rand3(float target, float randomRange) {
			return (float) (target * (1 + randomRange * (Math.random() * 3 - 1) / 2));
		}

		/**
		 * Writes this sprite's quad, 4 vertices of 20 floats, at startIndex in the order
		 * right-top, right-bottom, left-bottom, left-top, matching the (0,1,3),(1,2,3) index
		 * pattern. Each vertex holds position, texture coords plus texCoordZ, velocity, rotation
		 * (base plus accumulated), pivot, scale, alpha and elapsed life in seconds. The attribute
		 * offsets in loadDataToBuffer must match this layout.
		 */
		private void add(float[] vertices, int startIndex,
				TimeStamp curTs) {
			float halfW = bound.width() / 2;
			float halfH = bound.height() / 2;
			float l = bound.left;
			float r = bound.right;
			float t = bound.top;
			float b = bound.bottom;
			float vx = velocity.x;
			float vy = velocity.y;
			float vz = velocity.z;
			float rx = rotation.x + rotationAdded.x;
			float ry = rotation.y + rotationAdded.y;
			float rz = rotation.z + rotationAdded.z;
			// The pivot is the rectangle centre: right − halfW and top + halfH.
			float rpx = bound.right - halfW;
			float rpy = bound.top + halfH;
			float rpz = depth;

			float sx = scale.x;
			float sy = scale.y;
			float sz = scale.z;
			float lifeElapse = (lifeDuration - lifeSurplus) / 1000.f;
			float[] data = { r, t, depth, 1.f, 1.f, texCoordZ, vx, vy, vz, rx, ry, rz, rpx,
					rpy, rpz, sx, sy, sz, alpha, lifeElapse,
					r, b, depth, 1.f, 0.f, texCoordZ, vx, vy, vz, rx, ry, rz, rpx, rpy,
					rpz, sx, sy, sz, alpha, lifeElapse,
					l, b, depth, 0.f, 0.f, texCoordZ, vx, vy, vz, rx, ry, rz, rpx, rpy,
					rpz, sx, sy, sz, alpha, lifeElapse,
					l, t, depth, 0.f, 1.f, texCoordZ, vx, vy, vz, rx, ry, rz, rpx, rpy,
					rpz, sx, sy, sz, alpha, lifeElapse, };
			System.arraycopy(data, 0, vertices, startIndex, data.length);
		}
	}

	/**
	 * One-element arrays because glGen* writes names into an array. They hold the vertex array,
	 * vertex buffer and index buffer names.
	 */
	private int[] VAO = new int[1];
	private int[] VBO = new int[1];
	private int[] EBO = new int[1];

	private RectF mMaskRect = new RectF(0, 0, 1, 1);
	private boolean mPremultiplied = true;

	private float[] mVertices;
	private short[] mIndices;

	/**
	 * Round-robin cursor into mSprites where the next search for a dead sprite starts, so births
	 * spread across the pool.
	 */
	private int mCheckIndex;

	private Params mParams;
	private Program mProgram;
	private Texture mTexture;
	private TextureMask mTextureMask;
	private Sprite[] mSprites;
	/**
	 * Living sprites in descending pool index, rebuilt on each update. Its size sets how many
	 * quads draw() renders and how much loadSubDataToBuffer uploads.
	 */
	private ArrayList<Sprite> mActiveSprites = new ArrayList<Sprite>();

	private int mAlphaLoc = -1;
	private int mPremultipliedLoc = -1;
	private int mWorldTranslationLoc = -1;
	private int mWorldRotationLoc = -1;
	private int mGravityLoc = -1;
	private int mMaskRectLoc = -1;

	private int mGlobalMatrixLoc = -1;
	private int mGlobalAlphaLoc = -1;

	/**
	 * Floats per vertex; 20 floats × 4 bytes give the 80-byte stride used for upload and attribute
	 * setup.
	 */
	public static final int VERTICE_SIZE = 20;
	private static final int PRIMITIVE_POINT_NUM = 4;
	private static final int PRIMITIVE_INDEX_NUM = 6;
	/**
	 * 16384 sprites × 4 vertices = 65536, so every vertex index fits an unsigned 16-bit index.
	 */
	private static final int MAX = 65536 / PRIMITIVE_POINT_NUM;
	private static final boolean DB = false;
	private static final int MATRIX_ELEMENT_NUM = 4 * 4;

	/**
	 * About 16.67 ms per warm-up frame.
	 */
	private static final float TIME_PER_FRAME = 1000.f / 60;

	private static final float[] IDENTITY_MATRIX = new float[MATRIX_ELEMENT_NUM];
	static {
		Matrix.setIdentityM(IDENTITY_MATRIX, 0);
	}
	
	/**
	 * The defaults give standard non-premultiplied alpha blending; setBlendMode overrides them.
	 */
	protected int mSrcBlendMode = GLES30.GL_SRC_ALPHA;
	protected int mDstBlendMode = GLES30.GL_ONE_MINUS_SRC_ALPHA;
	
	private boolean mIsFirstLoadDataToBuffer = true;

	public Particular(@NonNull Params params) {
		this("Unknown", params);
	}

	/**
	 * The pool size is maxNum clamped to [0, MAX]. The vertex and index arrays are sized for the
	 * whole pool once and never grow.
	 */
	public Particular(String name, @NonNull Params params) {
		super(name);
		if (!DB) {
			mParams = params;
			int num = Math.max(0, Math.min(mParams.maxNum, MAX));
			mSprites = new Sprite[num];
			for (int i = 0; i < num; i++) {
				mSprites[i] = new Sprite();
			}

			mVertices = new float[num * VERTICE_SIZE * PRIMITIVE_POINT_NUM];
			mIndices = new short[num * PRIMITIVE_INDEX_NUM];

			initIndices();
		}
	}

	/**
	 * Quad k uses vertices 4k to 4k+3 as the triangles (4k, 4k+1, 4k+3) and (4k+1, 4k+2, 4k+3).
	 * startIndexO is a short and wraps past 32767, but the stored bit patterns equal the intended
	 * indices when read as GL_UNSIGNED_SHORT.
	 */
	private void initIndices() {
		short startIndexO = 0;
		for (int i = 0; i <= mIndices.length - PRIMITIVE_INDEX_NUM; i += PRIMITIVE_INDEX_NUM) {
			int sIO = startIndexO;
			mIndices[i + 0] = (short) (sIO + 0);
			mIndices[i + 1] = (short) (sIO + 1);
			mIndices[i + 2] = (short) (sIO + 3);

			mIndices[i + 3] = (short) (sIO + 1);
			mIndices[i + 4] = (short) (sIO + 2);
			mIndices[i + 5] = (short) (sIO + 3);

			startIndexO += 4;
		}
	}

	@Override
	public String toString() {
		return "[Particular-" + mName + "]";
	}

	public Params getParams() {
		return mParams;
	}

	public void setProgram(Program program) {
		mProgram = program;
	}

	public void setTexture(Texture texture) {
		mTexture = texture;
	}

	public void setTextureMask(TextureMask textureMask) {
		mTextureMask = textureMask;
	}

	public void setTextureMaskRect(int l, int t, int r, int b) {
		mMaskRect.set(l, t, r, b);
	}

	/**
	 * Needs a current GL context. It initializes the program, looks up uniform locations,
	 * initializes the texture and generates the GL object names. This overload leaves mMaskRectLoc
	 * at −1, so draw() never sets maskRect.
	 */
	public void initGLState(Bitmap[] bitmaps) {
		if (mProgram != null) {
			mProgram.init();
			mWorldTranslationLoc = GLES30.glGetUniformLocation(mProgram.mHandle,
					"worldTranslation");
			mWorldRotationLoc = GLES30.glGetUniformLocation(mProgram.mHandle,
					"worldRotation");
			mGravityLoc = GLES30.glGetUniformLocation(mProgram.mHandle, "gravity");

			mGlobalMatrixLoc = GLES30.glGetUniformLocation(mProgram.mHandle,
					"globalMatrix");
			mGlobalAlphaLoc = GLES30.glGetUniformLocation(mProgram.mHandle,
					"uAlpha");
			mPremultipliedLoc = GLES30.glGetUniformLocation(mProgram.mHandle, "premultiplied");
		}
		
		if (mTexture != null) {
			mTexture.init(bitmaps);
		}

		GLES30.glGenVertexArrays(1, VAO, 0);
		GLES30.glGenBuffers(1, VBO, 0);
		GLES30.glGenBuffers(1, EBO, 0);
	}
	
	/**
	 * Does the same as the other overload, but also looks up maskRect and initializes the texture
	 * mask from maskBitmaps.
	 */
	public void initGLState(Bitmap[] bitmaps, Bitmap[] maskBitmaps) {
		if (mProgram != null) {
			mProgram.init();
			mWorldTranslationLoc = GLES30.glGetUniformLocation(mProgram.mHandle,
					"worldTranslation");
			mWorldRotationLoc = GLES30.glGetUniformLocation(mProgram.mHandle,
					"worldRotation");
			mGravityLoc = GLES30.glGetUniformLocation(mProgram.mHandle, "gravity");
			mMaskRectLoc = GLES30.glGetUniformLocation(mProgram.mHandle, "maskRect");

			mGlobalMatrixLoc = GLES30.glGetUniformLocation(mProgram.mHandle,
					"globalMatrix");
			mGlobalAlphaLoc = GLES30.glGetUniformLocation(mProgram.mHandle,
					"uAlpha");
			mPremultipliedLoc = GLES30.glGetUniformLocation(mProgram.mHandle, "premultiplied");
		}

		if (mTexture != null) {
			mTexture.init(bitmaps);
		}
		
		if (mTextureMask != null) {
			mTextureMask.init(maskBitmaps);
		}

		GLES30.glGenVertexArrays(1, VAO, 0);
		GLES30.glGenBuffers(1, VBO, 0);
		GLES30.glGenBuffers(1, EBO, 0);
	}

	/**
	 * Warm-up: replays getFramesToBeInit() frames at elapsed i × 16.67 ms with a 16 ms step in
	 * init mode. Init mode skips vertex packing and upload, so no GL calls are made here.
	 */
	public void initParticleState() {
		long start = System.currentTimeMillis();
		int framesToBeInit = mParams.getFramesToBeInit();
		for (int i = 0; i < framesToBeInit; i++) {
			long elapsedTime = (long) (TIME_PER_FRAME * i);
			long deltaTime = 16L;
			update(elapsedTime, deltaTime, true);
		}
		Log.i(TAG, "init keyframe cast time : " + (System.currentTimeMillis() - start)
				+ ", with call update() " + framesToBeInit + " times");
	}

	/**
	 * Renders the quads packed by the most recent update; it does not advance the simulation. GL
	 * ignores uniform calls whose lookup returned −1, and the optional uniforms are skipped
	 * explicitly.
	 */
	public void draw(long elapsedTime, long deltaTime, float[] vpMatrix) {
		if (DB || mProgram == null || !mProgram.usable())
			return;

		GLES30.glEnable(GLES30.GL_BLEND);
		GLES30.glBlendFunc(mSrcBlendMode, mDstBlendMode);
		
		mProgram.use();

		if (mTextureMask != null) {
			mTextureMask.bind();
		}

		if (mTexture != null) {
			mTexture.bind();
		}

		mProgram.setMatrix(vpMatrix, IDENTITY_MATRIX);

		TimeStamp curTs = current(elapsedTime, false);

		Vec3 wtOffset = mParams.worldTransform.getOffset(curTs);
		GLES30.glUniform3fv(mWorldTranslationLoc, 1, new float[] { wtOffset.x, wtOffset.y, wtOffset.z }, 0);

		// This matrix is cached in Params, so it reflects only the stamp of the first draw.
		GLES30.glUniformMatrix4fv(mWorldRotationLoc, 1, false, mParams.getRotationMatrix(curTs), 0);

		GLES30.glUniform1f(mGravityLoc, mParams.physics.gravity);

		if (mMaskRectLoc != -1) {
			GLES20.glUniform4fv(mMaskRectLoc, 1,
					new float[] { mMaskRect.left, mMaskRect.top, mMaskRect.right, mMaskRect.bottom }, 0);
		}

		if (mGlobalMatrixLoc != -1) {
			GLES30.glUniformMatrix4fv(mGlobalMatrixLoc, 1, false, getMatrix(), 0);
		}

		if (mGlobalAlphaLoc != -1) {
			GLES30.glUniform1f(mGlobalAlphaLoc, getFinalAlpha());
		}
		
		if (mPremultipliedLoc != -1) {
			GLES20.glUniform1i(mPremultipliedLoc , mPremultiplied ? 1 : 0);
		}
		
		GLES30.glBindVertexArray(VAO[0]);
		// Six indices per living sprite. The index buffer attached to the VAO already holds the
		// pattern for the whole pool.
		int indicesNum = mActiveSprites.size() * PRIMITIVE_INDEX_NUM;
		GLES30.glDrawElements(GLES30.GL_TRIANGLES, indicesNum, GLES30.GL_UNSIGNED_SHORT, 0);
		GLES30.glBindVertexArray(0);
	}
	
	public void setBlendMode(int srcBlendMode, int dstBlendMode) {
		mSrcBlendMode = srcBlendMode;
		mDstBlendMode = dstBlendMode;
	}
	
	public void setPremultiplied(boolean premultiplied) {
		mPremultiplied = premultiplied;
	}

	/**
	 * Allocates both buffers at full pool size and records the attribute layout. Attributes 0 to 5
	 * are position, texture coords, velocity, rotation, pivot and scale, three floats each at
	 * 12-byte steps; 6 is alpha and 7 is elapsed life, one float each. The VAO is bound first
	 * because the element buffer binding is stored in the VAO that draw() binds.
	 */
	public void loadDataToBuffer() {
		GLES30.glBindVertexArray(VAO[0]);

		GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, VBO[0]);
		GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, mVertices.length * 4, Utils.getFloatBuffer(mVertices),
				GLES30.GL_DYNAMIC_DRAW);

		GLES30.glBindBuffer(GLES30.GL_ELEMENT_ARRAY_BUFFER, EBO[0]);
		GLES30.glBufferData(GLES30.GL_ELEMENT_ARRAY_BUFFER, mIndices.length * 2, Utils.getShortBuffer(mIndices),
				GLES30.GL_DYNAMIC_DRAW);

		int stride = 80;
		GLES30.glVertexAttribPointer(0, 3, GLES30.GL_FLOAT, false, stride, 0);
		GLES30.glEnableVertexAttribArray(0);
		GLES30.glVertexAttribPointer(1, 3, GLES30.GL_FLOAT, false, stride, 12);
		GLES30.glEnableVertexAttribArray(1);
		GLES30.glVertexAttribPointer(2, 3, GLES30.GL_FLOAT, false, stride, 24);
		GLES30.glEnableVertexAttribArray(2);
		GLES30.glVertexAttribPointer(3, 3, GLES30.GL_FLOAT, false, stride, 36);
		GLES30.glEnableVertexAttribArray(3);
		GLES30.glVertexAttribPointer(4, 3, GLES30.GL_FLOAT, false, stride, 48);
		GLES30.glEnableVertexAttribArray(4);
		GLES30.glVertexAttribPointer(5, 3, GLES30.GL_FLOAT, false, stride, 60);
		GLES30.glEnableVertexAttribArray(5);
		GLES30.glVertexAttribPointer(6, 1, GLES30.GL_FLOAT, false, stride, 72);
		GLES30.glEnableVertexAttribArray(6);
		GLES30.glVertexAttribPointer(7, 1, GLES30.GL_FLOAT, false, stride, 76);
		GLES30.glEnableVertexAttribArray(7);

		GLES30.glBindVertexArray(0);
	}

	/**
	 * Overwrites only the prefix used by the living sprites. For example, 10 sprites upload 800
	 * floats (3200 bytes) and 60 indices (120 bytes). loadDataToBuffer must have allocated the
	 * buffers first.
	 */
	private void loadSubDataToBuffer() {
		int stride = 80;

		int activeSpriteNum = mActiveSprites.size();

		int verticesSize = activeSpriteNum * stride;
		int indicesSize = activeSpriteNum * 6;
		
		GLES30.glBindVertexArray(VAO[0]);

		GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, VBO[0]);
		GLES30.glBufferSubData(GLES30.GL_ARRAY_BUFFER, 0, verticesSize * 4, Utils.getFloatBuffer(mVertices));

		GLES30.glBindBuffer(GLES30.GL_ELEMENT_ARRAY_BUFFER, EBO[0]);
		GLES30.glBufferSubData(GLES30.GL_ELEMENT_ARRAY_BUFFER, 0, indicesSize * 2, Utils.getShortBuffer(mIndices));

		GLES30.glBindVertexArray(0);
	}

	/**
	 * Kills every sprite and empties the active list, so the next draw renders nothing; the
	 * uploaded buffer data is left as it is.
	 */
	public void clear() {
		int length = mSprites.length;
		for (int i = 0; i < length; i++) {
			mSprites[i].forceDeath();
		}
		mActiveSprites.clear();
	}

	public void update(long elapsedTime, long deltaTime) {
		update(elapsedTime, deltaTime, false);
	}

	/**
	 * Stamp handled by the previous update, used to emit once per step for any steps skipped
	 * between calls.
	 */
	TimeStamp mLastFrameTimeStamp;

	private void update(long elapsedTime, long deltaTime, boolean init) {
		TimeStamp curTs = current(elapsedTime, init);
		// When time moved forward, born() runs for each step after the previous stamp up to and
		// including curTs. On the first call, or when time did not advance, it runs once for
		// curTs.
		if (mLastFrameTimeStamp != null && mLastFrameTimeStamp.compare(curTs) < 0) {
			while (mLastFrameTimeStamp.compare(curTs) < 0) {
				mLastFrameTimeStamp.add(1);
				born(mLastFrameTimeStamp);
			}
		} else {
			born(curTs);
		}
		mLastFrameTimeStamp = curTs;

		int length = mSprites.length;
		// Sprites born above are aged by deltaTime here as well.
		for (int i = 0; i < length; i++) {
			Sprite sprite = mSprites[i];
			if (sprite.isAlive()) {
				sprite.update(curTs,deltaTime);
			}
		}
		mActiveSprites.clear();
		for (int i = length - 1; i >= 0; i--) {
			Sprite sprite = mSprites[i];
			if (sprite.isAlive()) {
				mActiveSprites.add(sprite);
			}
		}

		// Init mode only simulates. Packing and upload happen on normal updates, and the first of
		// these allocates the GL buffers.
		if (!init) {
			int stride = 4 * VERTICE_SIZE;
			int len = mActiveSprites.size();
			for (int i = 0; i < len; i++) {
				Sprite sprite = mActiveSprites.get(i);
				sprite.add(mVertices, i * stride, curTs);
			}
			
			if (mIsFirstLoadDataToBuffer) {
				loadDataToBuffer();
				mIsFirstLoadDataToBuffer = false;
			} else {
				loadSubDataToBuffer();
			}
		}

	}

	/**
	 * Asks the emitter how many sprites this step emits, then revives that many dead sprites by
	 * scanning round-robin from mCheckIndex. Example: with a pool of 4, the cursor at 2, sprites 2
	 * and 3 alive and 1 wanted, sprites 2 and 3 are skipped, sprite 0 is born and the cursor ends
	 * at 1. The counter t caps the outer loop at numForCurrentFrame × length passes, so requests
	 * beyond the free slots are dropped, and an empty pool skips the loop.
	 */
	private void born(TimeStamp curTs) {
		int length = mSprites.length;
		int numForCurrentFrame = mParams.emitter.getNumForCurrentFrame(curTs, mParams.startOffset, mParams.forceInitRate);
		mParams.forceInitRate = false;
		int n = 0;
		int t = 0;
		while (n < numForCurrentFrame && t++ < numForCurrentFrame * length) {
			for (int i = 0; i < length; i++) {
				Sprite s = mSprites[mCheckIndex];
				mCheckIndex = (mCheckIndex + 1) % length;
				if (!s.isAlive()) {
					s.born(curTs);
					n++;
					break;
				}
			}
		}
	}

	/**
	 * Converts elapsed milliseconds to a stamp based on startOffset in init mode and on
	 * animStartTime otherwise, shifted back by startOffset when it is set. With a duration set, a
	 * stamp more than duration past startTime goes through remain(duration). If that lands at or
	 * before the previous stamp, update() emits only once.
	 */
	private TimeStamp current(long elapsedTime, boolean init) {
		TimeStamp curTs;
		if (init) {
			curTs = TimeStamp.add(mParams.startOffset, elapsedTime);
		} else {
			curTs = TimeStamp.add(mParams.animStartTime, elapsedTime);
		}
		if (mParams.startOffset != Params.INFINITE) {
			curTs.sub(mParams.startOffset);
		}

		if (mParams.duration != Params.INFINITE) {
			TimeStamp absCurTs = new TimeStamp(curTs);
			absCurTs.sub(mParams.startTime);
			if (absCurTs.compare(mParams.duration) > 0) {
				curTs.remain(mParams.duration);
			}
		}
		return curTs;
	}

}
