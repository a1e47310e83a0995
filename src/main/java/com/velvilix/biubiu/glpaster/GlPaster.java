/*
 * Animated overlay sprites drawn with OpenGL ES 2.0 over video frames, optionally pinned to
 * tracked face landmarks, share their common state here while subclasses supply update, draw and
 * release. The PasterBean given to the constructor fixes frame timing and looping.
 * updateFrameIndex turns a timestamp into the current frame, loadBitmap reads that frame's image
 * through one of two bitmap caches, and uploadBitmap pushes it into a GL texture handed to the
 * sprite. calculateParams places, scales and rotates the sprite from a FaceFrame, or feeds the
 * frame to a VertexInflater when the paster is attached as a mesh. The GLES20 calls in
 * uploadBitmap, deleteTexture and destroy need the thread that holds the current GL context.
 */
package com.velvilix.biubiu.glpaster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import com.velvilix.biubiu.BiuBiuApplication;
import com.velvilix.biubiu.face.FaceFrame;
import com.velvilix.biubiu.log.Logger;
import com.velvilix.biubiu.paster.config.PasterBean;
import com.velvilix.biubiu.paster.config.SpriteType;
import com.velvilix.biubiu.texture.program.GlMesh;
import com.velvilix.biubiu.texture.program.GlMeshType;
import com.velvilix.biubiu.texture.program.GlSprite;
import com.velvilix.biubiu.texture.program.Texture2dProgram;
import com.velvilix.biubiu.texture.program.VertexInflater;
import com.velvilix.biubiu.texture.util.GlTracer;
import com.velvilix.biubiu.texturecache.BitmapPool;
import com.velvilix.biubiu.texturecache.PlatformSupport;
import com.velvilix.biubiu.texturecache.PurgeableBitmapCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class GlPaster {
	/**
	 * Fixed once when the class loads: true when PlatformSupport reports no bitmap pool support,
	 * and then initCaches and loadBitmap use PurgeableBitmapCache instead of BitmapPool.
	 */
	private static final boolean useTextureCache = !PlatformSupport.supportsBitmapPool();
	/**
	 * Both constructors start with a FULL_RECTANGLE mesh and its sprite, and replace them with a
	 * FACE_MODEL pair when config.attachType is 1.
	 */
	GlSprite sprite;
	GlMesh mesh;

	protected Texture2dProgram renderer;
	private VertexInflater faceCalculator;

	protected boolean ready;
	protected boolean finished;
	protected float pivotX;
	protected float pivotY;

	protected float scaleX;
	protected float scaleY;

	protected long startTimeMs;
	protected long frameDuration;
	protected long lastTime;

	/**
	 * Timestamp at which frame 0 of the current cycle began; updateFrameIndex moves it forward
	 * each time playback wraps.
	 */
	protected long baseTime;
	/**
	 * Number of counted cycles before finished is set; zero or below plays without end, and then
	 * loopCount is never advanced.
	 */
	protected int repeatCount;
	protected int loopCount;

	/**
	 * Frame that playback returns to after the first full cycle; a negative value is clamped to 0
	 * in updateFrameIndex.
	 */
	protected int loopStartFrame;
	protected boolean mirrored;
	protected boolean loop;
	public PasterBean config;
	/**
	 * -1 means no texture is held; uploadBitmap and deleteTexture treat only values above 0 as a
	 * live GL texture name.
	 */
	int textureId = -1;

	protected float offsetX;
	protected float offsetY;

	public int repeatMode = 1;

	/**
	 * copyFrom passes this same map to the copy, so destroy on either object recycles the bitmaps
	 * both can reach.
	 */
	public ConcurrentHashMap<Integer, Bitmap> frameBitmaps = null;
	protected Bitmap bitmap = null;

	protected int frameIndex = 0;
	public int playSpeed = 1;

	protected float posX;
	protected float posY;
	private PurgeableBitmapCache diskCache;
	private BitmapPool lruCache;

	public GlPaster(PasterBean pasterBean) {
		this();
		config = pasterBean;
		if (config != null) {
			if (config.attachType == 1) {
				mesh = new GlMesh(GlMeshType.FACE_MODEL);
				sprite = new GlSprite(mesh, false);
			}
		}
		// Looping is enabled only when the config lists more than one frame.
		loop = config.pasterCounts <= 1 ? false : true;
		mirrored = config.isLoop;

		// Per-frame time is animationDuration scaled by 1000 and split over the frames, e.g. 2.0
		// over 16 frames gives 125; with no frames the fallback is 125.
		if (config.pasterCounts != 0) {
			frameDuration = (long) (config.animationDuration * 1000.0 / config.pasterCounts);
		} else {
			frameDuration = 125;
		}
		// The cast truncates, so a tiny duration such as 0.001 over 5 frames gives 0; 125 is used
		// instead, because updateFrameIndex divides by this value.
		if (frameDuration == 0) {
			frameDuration = 125;
		}
		repeatCount = config.loopCount;
		loopStartFrame = config.loopIndex;
		ready = false;
	}

	/**
	 * copyFrom reaches subclasses through this no-argument path via newInstance, so every subclass
	 * needs an accessible no-argument constructor.
	 */
	public GlPaster() {
		frameBitmaps = new ConcurrentHashMap<Integer, Bitmap>();
		mesh = new GlMesh(GlMeshType.FULL_RECTANGLE);

		sprite = new GlSprite(mesh, true);
	}

	/**
	 * Sets up whichever cache singleton loadBitmap will read from, following the same
	 * useTextureCache choice.
	 */
	public static void initCaches(Context context) {
		if (useTextureCache) {
			PurgeableBitmapCache.getInstance().init(context);
		} else {
			BitmapPool.getInstance().init(context);
		}
	}

	/**
	 * Only TRACK and ACTIONTRIGGER sprites follow a face; config.spriteType must be non-null here,
	 * since equals is called on it.
	 */
	private boolean usesFaceTracking() {
		return config != null
				&& (config.spriteType.equals(SpriteType.TRACK) || config.spriteType
						.equals(SpriteType.ACTIONTRIGGER));
	}

	/**
	 * Ignores this and builds a fresh object of source's runtime class, copying playback and
	 * placement state. bitmap, config and frameBitmaps are shared by reference. textureId stays
	 * -1, and renderer, loopCount, repeatMode and startTimeMs are not copied, so the copy must
	 * upload its own texture. Returns null when reflection fails.
	 */
	public GlPaster copyFrom(GlPaster source) {
		GlPaster newPaster = null;
		try {
			newPaster = source.getClass().newInstance();
			newPaster.mirrored = source.mirrored;
			newPaster.ready = source.ready;
			newPaster.bitmap = source.bitmap;
			newPaster.finished = source.finished;
			newPaster.baseTime = source.baseTime;
			newPaster.frameIndex = source.frameIndex;
			newPaster.frameDuration = source.frameDuration;

			newPaster.scaleY = source.scaleY;
			newPaster.lastTime = source.lastTime;
			newPaster.config = source.config;

			// A face-attached copy gets its own FACE_MODEL mesh, so per-face vertices set by
			// calculateParams are not written into the source's mesh.
			if (newPaster.config != null) {
				if (newPaster.config.attachType == 1) {
					newPaster.mesh = new GlMesh(GlMeshType.FACE_MODEL);
					newPaster.sprite = new GlSprite(newPaster.mesh,
							false);
				}
			}

			newPaster.frameBitmaps = source.frameBitmaps;

			newPaster.pivotY = source.pivotY;
			newPaster.pivotX = source.pivotX;
			newPaster.posX = source.posX;
			newPaster.posY = source.posY;
			newPaster.offsetX = source.offsetX;
			newPaster.offsetY = source.offsetY;
			newPaster.loop = source.loop;
			newPaster.scaleX = source.scaleX;
			newPaster.playSpeed = source.playSpeed;

			newPaster.repeatCount = source.repeatCount;
			newPaster.loopStartFrame = source.loopStartFrame;

		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		return newPaster;
	}

	public abstract void release();

	public final void setPosition(float x, float y) {
		if (sprite != null) {
			sprite.setPosition(x, y);
		} else {
			Log.e("GlPaster", "setPositon error, mSpritesd = null");
		}
	}

	/**
	 * inScaled false keeps the resource at its stored pixel size instead of scaling it by screen
	 * density; the upload that follows needs the GL thread.
	 */
	public final void setBitmapResource(final int resId) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		Bitmap bitmap = BitmapFactory.decodeResource(BiuBiuApplication.getInstance()
				.getResources(), resId, options);

		uploadBitmap(bitmap);
	}

	public abstract void draw(int w, int h, long currentTime, int animType,
			int faceCount, FaceFrame frame, FaceFrame lastFrame,
			Texture2dProgram mapTargetProgram, float[] tm);

	/**
	 * The argument is a millisecond timestamp, despite its name. Example with animationCount 9
	 * (10-frame cycle), frameDuration 100, baseTime 0 and loopStartFrame 0: at 1250, playCount is
	 * 12.5, so frameIndex is 12 % 10 = 2 and baseTime becomes 1250 - (0.5 + 2) * 100 = 1000. A
	 * call at 1300 then gives playCount 3 and frame 3.
	 */
	protected final void updateFrameIndex(long fps) {
		if (loopStartFrame < 0) {
			this.loopStartFrame = 0;
		}
		// animationCount is the last frame index, so one cycle holds animationCount + 1 frames;
		// loadBitmap wraps indexes the same way.
		int frameShortCycle = config.animationCount + 1;
		double playCount = (double)(fps  - baseTime)/frameDuration;
		int intPlayCount = (int)playCount;
		// The fractional part is kept so that rebasing baseTime below preserves progress within
		// the current frame.
		double floatPlayCount = playCount - intPlayCount;
		try {
			if(intPlayCount < frameShortCycle) {
				frameIndex = intPlayCount;
			} else {
				if(loopStartFrame == 0){
					if (repeatCount > 0) {
						// Each whole cycle that has passed adds one loop, e.g. playCount 12 over a
						// 10-frame cycle adds 1.
						loopCount += intPlayCount/frameShortCycle;
					} 
					frameIndex = intPlayCount % frameShortCycle;
				} else {
					// After the first cycle only frames loopStartFrame..animationCount repeat.
					// Example with a cycle of 10, loopStartFrame 4, frameDuration 100 and baseTime
					// 0: at 1250, loopFrames is 6 and playCountLoopStart is 2, so frameIndex is 6
					// and baseTime becomes 600.
					int loopFrames = frameShortCycle - loopStartFrame;
					int playCountLoopStart = intPlayCount - frameShortCycle;
					
					if (repeatCount > 0) {
						loopCount ++;
						loopCount += playCountLoopStart / loopFrames;
					} 
					// When the loop starts on the last frame, playback holds that frame.
					if(loopStartFrame == config.animationCount) {
						frameIndex = loopStartFrame;
					} else {
						frameIndex = loopStartFrame + playCountLoopStart % loopFrames;
					}
				}
				// Shift the base time so the next cycle starts from the current frame
				baseTime = (long)((fps - (floatPlayCount + frameIndex) * frameDuration));
			}
		} catch (Exception e) {
			Logger.error("frameloop", e.getMessage() + "--" + config.spriteName);
		}

		lastTime = fps;
		// Once the counted loops reach repeatCount the paster is marked finished; reset clears the
		// flag.
		if (repeatCount > 0 && loopCount >= repeatCount) {
			finished = true;
		}
	}

	public abstract void update(long fps, int animType);

	/**
	 * A null or recycled bitmap clears bitmap and leaves the texture untouched. Otherwise an
	 * existing texture name is refilled in place, or a new one is generated. Blending is set to
	 * GL_ONE / ONE_MINUS_SRC_ALPHA, which suits Android's premultiplied-alpha bitmaps, and mipmaps
	 * are built to match the mipmapped minification filter.
	 */
	public final void uploadBitmap(Bitmap bm) {
		bitmap = null;
		if (bm != null && !bm.isRecycled()) {
			bitmap = bm;
		}

		if (bitmap != null) {
			BiuBiuApplication.getInstance();
			Bitmap source = bitmap;
			int newTextureId = textureId;
			if (source != null && !source.isRecycled()) {
				// A positive id means this paster already owns a texture, so its storage is
				// replaced rather than leaking a new name for each frame.
				if (newTextureId > 0) {
					// Reload the bitmap into the existing texture
					GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, newTextureId);
					GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,
							GLES20.GL_LINEAR_MIPMAP_LINEAR);
					GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,
							GLES20.GL_LINEAR);
					GLES20.glEnable(GLES20.GL_BLEND);
					GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
					GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, source, 0);
					GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
					GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
				} else {
					int[] textureIds = new int[1];
					GlTracer.checkGlError("loadTexture");
					// Generate a texture object
					GLES20.glGenTextures(1, textureIds, 0);
					// GL never hands out texture name 0, so zero or below signals failure, and 0
					// here keeps the old textureId.
					if (textureIds[0] <= 0) {
						Logger.warn("TextureHelper",
								"Could not generate a new OpenGL texture object.");
						newTextureId = 0;
					} else {
						// Bind to the texture in OpenGL
						GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);

						// Set filtering
						GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,
								GLES20.GL_LINEAR_MIPMAP_LINEAR);
						GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,
								GLES20.GL_LINEAR);

						GLES20.glEnable(GLES20.GL_BLEND);
						GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
						// Load the bitmap into the bound texture.
						GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, source, 0);

						GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);

						// Unbind from the texture.
						GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
						newTextureId = textureIds[0];
					}
				}
			} else {
				Logger.error("TextureHelper", "loadTexture: bitmap is error");
				newTextureId = -1;
			}
			// Only a successful upload updates textureId and the sprite; on failure the sprite
			// keeps whatever texture it had.
			if (newTextureId > 0) {// loadTexture success
				textureId = newTextureId;
				sprite.setTextureId(textureId);
			}
		}
	}

	public final void setRenderer(Texture2dProgram renderer2) {
		this.renderer = renderer2;
	}

	/**
	 * Draws with the program passed in, not the renderer field set by setRenderer.
	 */
	public final void drawSprite(Texture2dProgram renderer2, float[] tm) {
		if (sprite != null) {
			sprite.draw(renderer2, tm);
		}
	}

	/**
	 * With attachType 0 the sprite is laid out in 2D from config and landmarks; any other value
	 * sends the frame to the VertexInflater mesh path. Face-following types without a frame, face
	 * rectangle or landmarks return false and mark the paster not ready.
	 */
	public final boolean calculateParams(int videowidth, int videoheight,
			FaceFrame frame) {
		if (usesFaceTracking()) {
			if (frame == null || frame.faceRect.isEmpty() || frame.landmarks.isEmpty()) {
				Logger.debug("GlPaster", "calculateParams: input params error");
				ready = false;
				return false;
			}
		}

		if (config.attachType == 0) {
			// Roll angle in degrees along the line from landmark 1 to landmark 4, shifted by 180
			// and using 3.14 for pi. Example: dx 100, dy 100 gives 0.7854 / 3.14 * 180 + 180 ≈
			// 225.02; a level line gives 180.
			float texticon = 0f;
			if (usesFaceTracking() && frame != null) {
				if (frame.landmarks.size() > 5) {
					PointF left = frame.landmarks.get(1);
					PointF right = frame.landmarks.get(4);
					if (left != null && right != null) {
						float dx = right.x - left.x;
						float dy = right.y - left.y;
						texticon = (float) Math.atan2(dy, dx) / 3.14f * 180
								+ 180;
					}
				}
			}

			// Half of the configured size, with height scaled by the width/height ratio. Example:
			// width 0.4, height 0.3 at 720x1280 gives scaleX 0.2 and scaleY 0.3 * 0.5625 * 0.5 ≈
			// 0.0844.
			if (config.spriteType.equals(SpriteType.SCENE)) {
				scaleX = config.width * 0.5f;
				scaleY = config.height * (videowidth / (float) videoheight)
						* 0.5f;
			} else if (usesFaceTracking()) {
				if (config.anchorType == 0) {
					scaleX = config.width * 0.5f;
					scaleY = config.height * (videowidth / (float) videoheight)
							* 0.5f;
				} else {
					// A non-zero anchorType sizes the sprite relative to the face box, e.g. width
					// 1.5 with a 300 px face in a 720 px frame gives 1.5 * 300 / 720 * 0.5 =
					// 0.3125.
					scaleX = config.width * frame.faceRect.width()
							/ videowidth * 0.5f;
					scaleY = config.height * frame.faceRect.height()
							/ videoheight * 0.5f;
				}
			}

			int anchorType = config.anchorType;
			// Anchor in 0..1 video coordinates. It stays at (0, 0) when the needed landmark is
			// missing or null, or when anchorType has no case below.
			float[] anchorPos = new float[2];
			if (config.spriteType.equals(SpriteType.SCENE)) {
				anchorPos[0] = config.posX;
				anchorPos[1] = config.posY;
			} else if (usesFaceTracking()) {
				switch (anchorType) {
				case 0: {
					anchorPos[0] = config.posX;
					anchorPos[1] = config.posY;
					break;
				}

				case 1:
				case 2: {
					// Midpoint of landmarks 1 and 4, nudged left and up. Example: (300, 500) and
					// (420, 500) at 720x1280 give 0.49 and about 0.3706.
					if (frame != null && frame.landmarks != null
							&& frame.landmarks.size() >= 5) {
						PointF left = frame.landmarks.get(1);
						PointF right = frame.landmarks.get(4);
						if (left != null && right != null) {
							anchorPos[0] = (left.x + right.x) / 2
									/ videowidth - 0.01f;
							anchorPos[1] = (left.y + right.y) / 2
									/ videoheight - 0.02f;
						}
					}
					break;
				}

				case 3: {
					// frame is not null-checked from here on because the face-tracking check at
					// the top already returned for a null frame. Each case reads landmark n only
					// after checking that size is at least n + 1.
					if (frame.landmarks != null && frame.landmarks.size() >= 5) {
						PointF pos = frame.landmarks.get(4);
						if (pos != null) {
							anchorPos[0] = pos.x / videowidth;
							anchorPos[1] = pos.y / videoheight;
						}
					}
					break;
				}

				case 4: {
					if (frame.landmarks != null && frame.landmarks.size() >= 2) {
						PointF pos = frame.landmarks.get(1);
						if (pos != null) {
							anchorPos[0] = pos.x / videowidth;
							anchorPos[1] = pos.y / videoheight;
						}
					}
					break;
				}

				case 5: {
					if (frame.landmarks != null && frame.landmarks.size() >= 34) {
						PointF left = frame.landmarks.get(32);
						PointF right = frame.landmarks.get(33);
						if (left != null && right != null) {
							anchorPos[0] = (left.x + right.x) / 2
									/ videowidth;
							anchorPos[1] = (left.y + right.y) / 2
									/ videoheight;
						}
					}
					break;
				}

				case 6: {
					if (frame.landmarks != null && frame.landmarks.size() >= 32) {
						PointF pos = frame.landmarks.get(31);
						if (pos != null) {
							anchorPos[0] = pos.x / videowidth;
							anchorPos[1] = pos.y / videoheight;
						}
					}
					break;
				}

				case 7: {
					if (frame.landmarks != null && frame.landmarks.size() >= 18) {
						PointF pos = frame.landmarks.get(17);
						if (pos != null) {
							anchorPos[0] = pos.x / videowidth;
							anchorPos[1] = pos.y / videoheight;
						}
					}
					break;
				}

				case 8: {
					if (frame.landmarks != null && frame.landmarks.size() >= 17) {
						PointF pos = frame.landmarks.get(16);
						if (pos != null) {
							anchorPos[0] = pos.x / videowidth;
							anchorPos[1] = pos.y / videoheight;
						}
					}
					break;
				}

				case 9: {
					if (frame.landmarks != null && frame.landmarks.size() >= 19) {
						PointF pos = frame.landmarks.get(18);
						if (pos != null) {
							anchorPos[0] = pos.x / videowidth;
							anchorPos[1] = pos.y / videoheight;
						}
					}
					break;
				}

				case 10: {
					if (frame.landmarks != null && frame.landmarks.size() >= 12) {
						PointF pos = frame.landmarks.get(11);
						if (pos != null) {
							anchorPos[0] = pos.x / videowidth;
							anchorPos[1] = pos.y / videoheight;
						}
					}
					break;
				}

				case 11: {
					if (frame.landmarks != null && frame.landmarks.size() >= 15) {
						PointF pos = frame.landmarks.get(14);
						if (pos != null) {
							anchorPos[0] = pos.x / videowidth;
							anchorPos[1] = pos.y / videoheight;
						}
					}
					break;
				}

				case 12: {
					if (frame.landmarks != null && frame.landmarks.size() >= 21) {
						PointF pos = frame.landmarks.get(20);
						if (pos != null) {
							anchorPos[0] = pos.x / videowidth;
							anchorPos[1] = pos.y / videoheight;
						}
					}
					break;
				}

				case 13: {
					if (frame.landmarks != null && frame.landmarks.size() >= 20) {
						PointF pos = frame.landmarks.get(19);
						if (pos != null) {
							anchorPos[0] = pos.x / videowidth;
							anchorPos[1] = pos.y / videoheight;
						}
					}
					break;
				}

				case 14: {
					if (frame.landmarks != null && frame.landmarks.size() >= 19) {
						PointF pos = frame.landmarks.get(18);
						if (pos != null) {
							anchorPos[0] = pos.x / videowidth;
							anchorPos[1] = pos.y / videoheight;
						}
					}
					break;
				}

				case 15: {
					if (frame.landmarks != null && frame.landmarks.size() >= 16) {
						PointF pos = frame.landmarks.get(15);
						if (pos != null) {
							anchorPos[0] = pos.x / videowidth;
							anchorPos[1] = pos.y / videoheight;
						}
					}
					break;
				}

				case 17: {
					if (frame.landmarks != null && frame.landmarks.size() >= 22) {
						PointF pos = frame.landmarks.get(21);
						if (pos != null) {
							anchorPos[0] = pos.x / videowidth;
							anchorPos[1] = pos.y / videoheight;
						}
					}
					break;
				}

				case 18: {
					if (frame.landmarks != null && frame.landmarks.size() >= 23) {
						PointF pos = frame.landmarks.get(22);
						if (pos != null) {
							anchorPos[0] = pos.x / videowidth;
							anchorPos[1] = pos.y / videoheight;
						}
					}
					break;
				}

				case 19: {
					if (frame.landmarks != null && frame.landmarks.size() >= 16) {
						PointF pos = frame.landmarks.get(15);
						if (pos != null) {
							anchorPos[0] = pos.x / videowidth;
							anchorPos[1] = pos.y / videoheight;
						}
					}
					break;
				}

				case 20: {
					if (frame.landmarks != null && frame.landmarks.size() >= 24) {
						PointF pos = frame.landmarks.get(23);
						if (pos != null) {
							anchorPos[0] = pos.x / videowidth;
							anchorPos[1] = pos.y / videoheight;
						}
					}
					break;
				}

				case 25: {
					if (frame.landmarks != null && frame.landmarks.size() >= 14) {
						PointF pos = frame.landmarks.get(13);
						if (pos != null) {
							anchorPos[0] = pos.x / videowidth;
							anchorPos[1] = pos.y / videoheight;
						}
					}
					break;
				}

				case 26: {
					if (frame.landmarks != null && frame.landmarks.size() >= 31) {
						PointF pos = frame.landmarks.get(30);
						if (pos != null) {
							anchorPos[0] = pos.x / videowidth;
							anchorPos[1] = pos.y / videoheight;
						}
					}
					break;
				}

				case 27: {
					if (frame.landmarks != null && frame.landmarks.size() >= 16) {
						PointF pos = frame.landmarks.get(15);
						if (pos != null) {
							anchorPos[0] = pos.x / videowidth;
							anchorPos[1] = pos.y / videoheight;
						}
					}
					break;
				}

				// Mixed anchor: x comes from landmark 9 and y from landmark 12.
				case 28: {
					if (frame.landmarks != null && frame.landmarks.size() >= 13) {
						PointF xPoint = frame.landmarks.get(9);
						PointF yPoint = frame.landmarks.get(12);
						if (xPoint != null && yPoint != null) {
							anchorPos[0] = xPoint.x / videowidth;
							anchorPos[1] = yPoint.y
									/ videoheight;
						}
					}
					break;
				}

				case 29: {
					if (frame.landmarks != null && frame.landmarks.size() >= 13) {
						PointF xPoint = frame.landmarks.get(6);
						PointF yPoint = frame.landmarks.get(10);
						if (xPoint != null && yPoint != null) {
							anchorPos[0] = xPoint.x / videowidth;
							anchorPos[1] = yPoint.y
									/ videoheight;
						}
					}
					break;
				}

				default:
					break;
				}

				// x is left as it is and y is multiplied by 1.77778, e.g. 0.3706 becomes about
				// 0.6589.
				anchorPos[0] = anchorPos[0] * 1.0f;
				anchorPos[1] = anchorPos[1] * 1.77778f;
			}

			// SCENE sprites skipped the factor above and get it here. Other sprites move away from
			// the anchor in proportion to the face box: posX 0.5 means no shift, while posY 0.7
			// with a 400 px face, height 1.0 and a 1280 px frame subtracts 0.2 * 400 / 1280 =
			// 0.0625.
			float[] finalpos = null;
			if (config.spriteType.equals(SpriteType.SCENE)) {
				finalpos = new float[] {
						anchorPos[0],
						anchorPos[1] * 1.77778f };
			} else {
				finalpos = new float[] {
						anchorPos[0]
								- (config.posX - 0.5f) * frame.faceRect.width()
										* config.width / videowidth,
						anchorPos[1]
								- (config.posY - 0.5f) * frame.faceRect.height()
										* config.height / videoheight };
				finalpos[1] = finalpos[1] + 0.01f;
			}

			// The offset is how far the sprite centre sits from its anchor, so the sprite can be
			// placed relative to the anchor; it is zero on x for SCENE sprites.
			sprite.setOffset(anchorPos[0] - finalpos[0], anchorPos[1]
					- finalpos[1]);
			posX = finalpos[0];
			posY = finalpos[1];
			sprite.setPosition(this.posX, this.posY);

			sprite.setScale(scaleX, scaleY);
			if (usesFaceTracking()) {
				// rotateType 1 applies roll, 2 yaw, 3 yaw and roll, 4 pitch, 5 and 6 roll and
				// pitch, and 7 all three. Yaw is negated and scaled by 1.45, pitch by 1.5, and any
				// other value sets no rotation here.
				switch (config.rotateType) {
				case 1: {
					sprite.setRoll(texticon);
					break;
				}

				case 2: {
					sprite.setYaw(-frame.yaw * 1.45f);
					break;
				}

				case 3: {
					sprite.setYaw(-frame.yaw * 1.45f);
					sprite.setRoll(texticon);
					break;
				}

				case 4: {
					sprite.setPitch(frame.pitch * 1.5f);
					break;
				}

				case 5: {
					sprite.setRoll(texticon);
					sprite.setPitch(frame.pitch * 1.5f);
					break;
				}

				case 6: {
					sprite.setRoll(texticon);
					sprite.setPitch(frame.pitch * 1.5f);
					break;
				}

				case 7: {
					sprite.setRoll(texticon);
					sprite.setPitch(frame.pitch * 1.5f);
					sprite.setYaw(-frame.yaw * 1.45f);
					break;
				}

				}

			}
			ready = true;
		} else {
			// One inflater is created lazily per paster. Texture coordinates come from
			// inflate(frame), and the vertices are read afterwards from the static cached
			// accessor.
			if (faceCalculator == null) {
				faceCalculator = new VertexInflater();
			}
			float[] textureData = faceCalculator.inflate(frame);
			float[] vertexData = VertexInflater.getCachedVertices();
			mesh.setTextureCoords(textureData);
			mesh.setVertices(vertexData);
			ready = true;
		}

		return ready;
	}

	/**
	 * Indexes past the last frame wrap, e.g. 23 with animationCount 9 gives 3. A missing frame
	 * file returns null. Decoded bitmaps are cached under the file's absolute path, and later
	 * calls return the cached copy.
	 */
	protected final Bitmap loadBitmap(int index) {
		Bitmap ret = null;
		String frameTex = null;
		if (index > config.animationCount) {
			index = index % (config.animationCount + 1);
		}

		File f = config.getFrameFile(index);
		if (f != null && f.exists()) {
			frameTex = f.getAbsolutePath();
		} else {
			return null;
		}

		if (useTextureCache) {
			diskCache = PurgeableBitmapCache.getInstance();
			ret = diskCache.getBitmap(frameTex);
			if (ret == null) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				PurgeableBitmapCache.setPurgeableOptions(opts);
				// Decodes through the stream's file descriptor, and the finally block closes the
				// stream whether decoding succeeds or throws.
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(frameTex);
					ret = BitmapFactory.decodeFileDescriptor(fis.getFD(),
							null, opts);
					diskCache.putBitmap(frameTex, ret);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (fis != null) {
						try {
							fis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}

		} else {
			lruCache = BitmapPool.getInstance();
			ret = lruCache.getBitmap(frameTex);
			if (ret == null) {

				BitmapFactory.Options options = new BitmapFactory.Options();
				// A bounds-only decode reads the dimensions without allocating pixels, so the pool
				// can pick inSampleSize; the flag must be set back to false before the real
				// decode.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(frameTex, options);

				// Calculate inSampleSize
				options.inSampleSize = lruCache.calculateInSampleSize(options);

				if (PlatformSupport.supportsInBitmap()) {
					// Where supported, try to reuse a bitmap via inBitmap
					BitmapPool.applyReusableBitmap(options, lruCache);
				}

				// Decode bitmap with inSampleSize set
				options.inJustDecodeBounds = false;
				ret = BitmapFactory.decodeFile(frameTex, options);
				lruCache.putBitmap(frameTex, ret);
			}
		}

		return ret;
	}

	/**
	 * Recycles every cached frame bitmap and the current bitmap, releases the renderer and deletes
	 * the GL texture. Copies made by copyFrom may hold the same bitmaps.
	 */
	public void destroy() {
		if (frameBitmaps != null && frameBitmaps.size() > 0) {
			Iterator<Map.Entry<Integer, Bitmap>> i = frameBitmaps.entrySet()
					.iterator();
			while (i.hasNext()) {
				Map.Entry<Integer, Bitmap> next = i.next();
				Bitmap bitmap = next.getValue();
				bitmap.recycle();
			}
			frameBitmaps.clear();
		}

		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		if (renderer != null) {
			renderer.release();
		}
		deleteTexture();
		ready = false;
	}

	public final void setScale(float x, float y) {
		if (sprite != null) {
			sprite.setScale(x, y);
		} else {
			Log.e("GlPaster", "setScale error, mSpritesd = null");
		}
	}

	/**
	 * Resets the id to -1 after deleting, so a second call does nothing and the next uploadBitmap
	 * generates a fresh texture.
	 */
	public final void deleteTexture() {
		if (textureId > 0) {
			int[] delTxtNum = new int[1];
			delTxtNum[0] = textureId;
			GLES20.glDeleteTextures(1, delTxtNum, 0);
			textureId = -1;
			bitmap = null;
		}
	}

	/**
	 * Restarts playback from frame 0 and clears finished. textureId is dropped without
	 * glDeleteTextures, so the next uploadBitmap generates a new texture name.
	 */
	public final void reset() {
		lastTime = 0;
		baseTime = 0;
		loopCount = 0;
		frameIndex = 0;
		finished = false;
		textureId = -1;
		bitmap = null;
	}
}
