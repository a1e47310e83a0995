/*
 * Renders the camera preview through a GLSurfaceView and feeds the same frames, timestamps and
 * face landmarks to a TextureMovieEncoder for recording. onSurfaceCreated builds the GL programs,
 * the renderer and the camera SurfaceTexture, then posts that texture to the handler.
 * onSurfaceChanged and setCameraPreviewSize fix the crop coordinates and projection. onDrawFrame
 * updates the texture, advances the recording state machine, draws the preview and template, and
 * hands the frame to the encoder. onFacesDetected rewrites up to two faces into the shared
 * faceDataFirst and faceDataSecond objects that onDrawFrame reads, and pauseRendering releases the
 * GL side so onSurfaceCreated must run again before frames are drawn.
 */
package com.velvilix.biubiu.videorecorder;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import com.cv.faceapi.CvFace106;
import com.cv.faceapi.CvUtils;
import com.velvilix.biubiu.AccountManager;
import com.velvilix.biubiu.BiuBiuApplication;
import com.velvilix.biubiu.face.FaceDataListener;
import com.velvilix.biubiu.face.FaceFrame;
import com.velvilix.biubiu.face.FrameInfo;
import com.velvilix.biubiu.filter.FilterFactory;
import com.velvilix.biubiu.texture.render.GlRenderer;
import com.velvilix.biubiu.texture.util.GlTracer;
import com.velvilix.biubiu.log.Logger;
import com.velvilix.biubiu.paster.config.Template;
import com.velvilix.biubiu.texture.program.Texture2dProgram;
import com.velvilix.biubiu.texture.program.TextureType;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class CameraSurfaceRenderer implements GLSurfaceView.Renderer, FaceDataListener {
	
	/**
	 * Shared by all instances; onSurfaceCreated and onSurfaceChanged write it as an orthographic
	 * projection whose y axis runs from top to bottom.
	 */
	public static float[] projectionMatrix = new float[16];
	/**
	 * Horizontal and vertical crop fractions from the last computeCropCoords call; onFacesDetected
	 * multiplies them by the frame size to shift landmarks into the cropped view.
	 */
	public static float[] cropOffsets = new float[2];
	
	private GLSurfaceView surfaceView;
	private RecorderHandler handler;
	private TextureMovieEncoder recorder;
	
	private GlRenderer textureRenderer;
	private Template template;
	
	private File outputFile;
	
	private CountDownLatch surfaceLatch = new CountDownLatch(1);
	private int inputTextureId;
	private SurfaceTexture cameraSurfaceTexture;

	private int previewWidth;
	private int previewHeight;
	private int surfaceWidth;
	private int surfaceHeight;

	/**
	 * Filled from the SurfaceTexture on every drawn frame and passed to the renderer together with
	 * the camera texture id.
	 */
	private final float[] transformMatrix = new float[16];
	/**
	 * Zero selects the first landmark mapping and the left-right swap in onFacesDetected; any
	 * other value selects the mirrored mapping and no swap.
	 */
	private int cameraFacing = 0;
	/**
	 * Scratch list reused for each face: cleared, filled with the 38 selected points, then copied
	 * into a FaceFrame.
	 */
	private ArrayList landmarkList = new ArrayList();
	@SuppressWarnings("unused")
	private int displayMode;
	protected Camera.CameraInfo cameraInfo = null;

	private Texture2dProgram oesTexture;
	private Texture2dProgram oesBuffer;
	private Texture2dProgram templateTexture;
	private Texture2dProgram sceneTexture;
	private Texture2dProgram sceneBuffer;
	private Texture2dProgram scratchTexture;

	private int currentFilter;
	private int targetFilter;
	private boolean trackingDisabled = false;
	private boolean needsViewportUpdate;

	private boolean recording;
	/**
	 * -1 until onSurfaceCreated runs; then 0 means not recording, 1 recording, and 2 recording
	 * that must be moved onto a new EGL context.
	 */
	private int recordState;
	private boolean paused;
	
	/**
	 * Slots for the first and second detected face; onFacesDetected overwrites them in place, and
	 * onDrawFrame passes them to the template and the recorder.
	 */
	private FaceFrame faceDataFirst;
	private FaceFrame faceDataSecond;
	
	/**
	 * With baseTimeNanos and pauseStartNanos this forms the offset added to System.nanoTime in
	 * onDrawFrame; all three at zero make the next frame rebase.
	 */
	private long pausedTimeNanos;
	private long baseTimeNanos;
	private long pauseStartNanos;

	/**
	 * 构造函数，对大多数成员进行初始化操作.
	 * 
	 * @param sv	    GLSurfaceView.
	 * @param handler	RecorderHandler.
	 * @param recorder	TextureMovieEncoder.
	 */
	public CameraSurfaceRenderer(GLSurfaceView sv, RecorderHandler handler, TextureMovieEncoder recorder, File outputFile) {
		surfaceView = sv;
		this.handler = handler;
		this.recorder = recorder;
		// Encoder callbacks go to the same handler this renderer posts its messages to.
		this.recorder.setCallbackHandler(handler);
		this.outputFile = outputFile;

		inputTextureId = -1;
		recordState = -1;
		recording = false;
		paused = false;
		needsViewportUpdate = false;
		previewWidth = -1;
		previewHeight = -1;
		currentFilter = -1;

		// Both indices start equal, so the first drawn frame does not rebuild the filter; the
		// filter stored for the account is the starting choice.
		currentFilter = targetFilter = AccountManager.getInstance(BiuBiuApplication.getInstance()).getCameraFilter();

		faceDataFirst = new FaceFrame();
		faceDataSecond = new FaceFrame();
	}
	
	/**
	 * Returns four (u, v) pairs in the order left-bottom, right-bottom, left-top, right-top that
	 * crop the camera frame to the surface's aspect ratio, and stores the crop fractions in the
	 * static cropOffsets. frameAspectRatio divides height by width while previewAspectRatio
	 * divides width by height, and only one of the two crops is nonzero.
	 */
	public static float[] computeCropCoords(float frameWidth, float frameHeight, float previewWidth, float previewHeight)  {
		float frameAspectRatio = frameHeight / frameWidth;
		float previewAspectRatio = previewWidth / previewHeight;
		float cropWidth = 0, cropHeight = 0;
		
		// Example: camera 1280x720 gives 0.5625 and surface 1080x1080 gives 1.0, so cropHeight =
		// 0.21875, top = 0.21875 and bottom = 0.78125. In the else branch the sides are cropped
		// instead.
		if (previewAspectRatio > frameAspectRatio) {
			cropHeight = (previewAspectRatio - frameAspectRatio) / 2;
		} else {
			cropWidth = (1 - previewAspectRatio / frameAspectRatio) / 2;
		}
		
		cropOffsets[0] = cropWidth;
		cropOffsets[1] = cropHeight;
		
		cropWidth += 0.f;
		cropHeight += 0.f;
		
		float left = cropWidth;
		float right = 1 - cropWidth;
		float top = cropHeight;
		float bottom = 1 - cropHeight;
		
		return new float[]{left, bottom, right, bottom, left, top, right, top};
	}

	/**
	 * 切换人脸跟踪开关
	 */
	public final void toggleTracking() {
		// While disabled, onDrawFrame stops drawing the template; every toggle also calls
		// toggleMuxerMute on the recorder.
		trackingDisabled = !trackingDisabled;
		if (recorder != null) {
			recorder.toggleMuxerMute();
		}
	}

	/**
	 * 设置显示模式.
	 * 
	 * @param newMode 新模式.
	 */
	public final void setDisplayMode(int newMode) {
		displayMode = newMode;
	}

	/**
	 * 设置Camera预览的尺寸，会根据预览尺寸自适应Surface的视窗大小.
	 * 
	 * @param width 预览图像宽度
	 * @param height 预览图像高度
	 */
	public final void setCameraPreviewSize(int width, int height) {
		Logger.debug("CameraSurfaceRenderer", "setCameraPreviewSize");
		previewWidth = width;
		previewHeight = height;
		
		faceDataFirst.previewWidth = faceDataSecond.previewWidth = width;
		faceDataFirst.previewHeight = faceDataSecond.previewHeight = height;
		
		// Before onSurfaceCreated there is no renderer; onSurfaceChanged applies the crop instead
		// once both sizes are known.
		if (textureRenderer != null) {
			float[] displayCoords = computeCropCoords(previewWidth, previewHeight, surfaceWidth, surfaceHeight);
			textureRenderer.setTextureCoords(displayCoords);
		}

		// Makes the next drawn frame resize the filter to the new preview size.
		needsViewportUpdate = true;
	}
	
	/**
	 * 设置Camera信息.
	 * 
	 * @param info CameraInfo.
	 */
	public final void setCameraInfo(Camera.CameraInfo info) {
		cameraInfo = info;
	}
	
	/**
	 * 设置视频模板.
	 * 
	 * @param tpl Template.
	 */
	public final void setTemplate(Template tpl) {
		template = tpl;
		
		// A null template is stored and nothing else changes, so the recorder keeps its current
		// muxer.
		if (template == null) {
			Logger.debug("CameraSurfaceRenderer", "setTemplate: mTemplate is null");
			return;
		}
		
		// The GL programs exist only after onSurfaceCreated; before that, onSurfaceCreated
		// attaches them to the template itself.
		if (oesTexture != null) {
			template.setTracks(oesTexture, oesBuffer);
		}
		
		// The muxer gets the scene programs here; if they are still null, onSurfaceCreated binds
		// them again once they are created.
		recorder.setMuxer(tpl);
		recorder.getMuxer().setTracks(sceneTexture, sceneBuffer);
		
		// The landmark map and sticker program reach the recorder only for an enabled template
		// that has a sparseMap.
		if (tpl.enabled && tpl.sparseMap != null) {
			recorder.setFaceLandmarks(recorder.getMuxer().sparseMap);
			recorder.setStickerTexture(templateTexture);
		}
	}
	
	public final void setOutputFile(File tmpfile) {
		outputFile = tmpfile;
	}
	
	@Override
	public final void onFacesDetected(Object frameInfo, Object[] faces) {
		// The faces array is cast to CvFace106[], so an array of any other type would throw here.
		if (faces != null && frameInfo instanceof FrameInfo) {
			CvFace106[] cvFaces = (CvFace106[]) faces;
			if (cvFaces == null || cvFaces.length <= 0) {
				// With no faces, the template and muxer are told which slots just emptied (-1 for
				// both, 1 or 2 for one), and then both slots are cleared.
				if (!faceDataFirst.isEmpty() && !faceDataSecond.isEmpty() && template != null) {
					template.updateTime(System.currentTimeMillis(), -1);
					if (recorder.getMuxer() != null) {
						recorder.getMuxer().updateTime(System.currentTimeMillis(), -1);
					}
				} else if (!faceDataFirst.isEmpty() && template != null) {
					template.updateTime(System.currentTimeMillis(), 1);
					if (recorder.getMuxer() != null) {
						recorder.getMuxer().updateTime(System.currentTimeMillis(), 1);
					}
				} else if (!faceDataSecond.isEmpty() && template != null) {
					template.updateTime(System.currentTimeMillis(), 2);
					if (recorder.getMuxer() != null) {
						recorder.getMuxer().updateTime(System.currentTimeMillis(), 2);
					}
				}
				faceDataFirst.reset();
				faceDataSecond.reset();
				return;
			} else {
				// Only the first two faces are converted; i == 2 ends the loop.
				for (int i = 0; i < cvFaces.length; i++) {
					if (i == 2) {
						break;
					}
					
					FrameInfo info = (FrameInfo) frameInfo;
					
					boolean horizontalFlip = info.getFlipMode() == 1;
					// cameraInfo must be set before faces arrive; orientation 270 picks the
					// 270-degree rotation and any other value picks the 90-degree one.
					boolean rotate270 = cameraInfo.orientation == 270;

					Rect rect = cvFaces[i].getRect(), tmpRect;
					if (rotate270) {
						tmpRect = CvUtils.RotateDeg270(rect, info.getWidth(), info.getHeight());
					} else {
						tmpRect = CvUtils.RotateDeg90(rect, info.getWidth(), info.getHeight());
					}
					rect = tmpRect;
					
					// After rotation the frame height is the horizontal extent, so mirroring
					// reflects x about info.getHeight(); with height 720, a rect spanning 100..300
					// becomes 420..620.
					if (horizontalFlip) {
						int left = rect.left;
						rect.left = info.getHeight() - rect.right;
						rect.right = info.getHeight() - left;
					}
					
					// Crop fractions become pixels: with cropOffsets {0, 0.21875} and a 1280-wide
					// frame, bgA is 0 and bgB is 280, so every y moves up by 280 to match the
					// cropped preview.
					int bgA = (int) (info.getHeight() * cropOffsets[0]);
					int bgB = (int) (info.getWidth() * cropOffsets[1]);
					
					PointF[] tmpPoints;
					PointF[] points = cvFaces[i].getPointsArray();
					for (int index = 0; index < points.length; index++) {
						// Null entries are left as they are; each other entry is replaced by the
						// point CvUtils returns, then flipped and shifted.
						if (points[index] == null) {
							continue;
						}
						
						PointF tmpPoint;
						
						if (rotate270) {
							tmpPoint = CvUtils.RotateDeg270(points[index], info.getWidth(), info.getHeight());
						} else {
							tmpPoint = CvUtils.RotateDeg90(points[index], info.getWidth(), info.getHeight());
						}

						points[index] = tmpPoint;

						if (horizontalFlip) {
							points[index].x = info.getHeight() - points[index].x;
						}
						if (bgA != 0) {
							points[index].x = (points[index].x - bgA);
						}
						if (bgB != 0) {
							points[index].y = (points[index].y - bgB);
						}
					}

					// 从106个点中选出38个关键点，cameraFacing不为0时左右对调
					if (points != null && points.length > 0) {
						// Selection runs before the swap below, so the 38 entries keep referring
						// to the same PointF objects however the array is reordered afterwards.
						tmpPoints = new PointF[38];

						if (cameraFacing == 0) {
							tmpPoints[0] = points[33];
							tmpPoints[1] = points[35];
							tmpPoints[2] = points[37];
							tmpPoints[3] = points[38];
							tmpPoints[4] = points[40];
							tmpPoints[5] = points[42];
							tmpPoints[6] = points[52];

							tmpPoints[7] = points[55];
							tmpPoints[8] = points[58];
							tmpPoints[9] = points[61];
							tmpPoints[10] = points[82];
							tmpPoints[11] = points[49];
							tmpPoints[12] = points[83];
							tmpPoints[13] = points[87];
							tmpPoints[14] = points[98];
							tmpPoints[15] = points[16];
							tmpPoints[16] = points[74];
							tmpPoints[17] = points[77];
							tmpPoints[18] = points[46];
							tmpPoints[19] = points[84];
							tmpPoints[20] = points[90];
							tmpPoints[21] = points[30];
							tmpPoints[22] = points[2];
							tmpPoints[23] = points[45];
							tmpPoints[24] = points[75];
							tmpPoints[25] = points[76];
							tmpPoints[26] = points[72];
							tmpPoints[27] = points[73];
							tmpPoints[28] = points[98];
							tmpPoints[29] = points[102];
							tmpPoints[30] = points[93];

							tmpPoints[31] = points[43];
							tmpPoints[32] = points[38];
							tmpPoints[33] = points[37];
							tmpPoints[34] = points[70];
							tmpPoints[35] = points[65];
							tmpPoints[36] = points[33];
							tmpPoints[37] = points[42];
						} else {
							tmpPoints[0] = points[42];
							tmpPoints[1] = points[40];
							tmpPoints[2] = points[38];
							tmpPoints[3] = points[37];
							tmpPoints[4] = points[35];
							tmpPoints[5] = points[33];
							tmpPoints[6] = points[61];

							tmpPoints[7] = points[58];
							tmpPoints[8] = points[55];
							tmpPoints[9] = points[52];
							tmpPoints[10] = points[83];
							tmpPoints[11] = points[49];
							tmpPoints[12] = points[82];
							tmpPoints[13] = points[87];
							tmpPoints[14] = points[98];
							tmpPoints[15] = points[16];
							tmpPoints[16] = points[77];
							tmpPoints[17] = points[74];
							tmpPoints[18] = points[46];
							tmpPoints[19] = points[90];
							tmpPoints[20] = points[84];
							tmpPoints[21] = points[2];
							tmpPoints[22] = points[30];
							tmpPoints[23] = points[45];
							tmpPoints[24] = points[72];
							tmpPoints[25] = points[73];
							tmpPoints[26] = points[75];
							tmpPoints[27] = points[76];
							tmpPoints[28] = points[98];
							tmpPoints[29] = points[102];
							tmpPoints[30] = points[93];

							tmpPoints[31] = points[43];
							tmpPoints[32] = points[37];
							tmpPoints[33] = points[38];
							tmpPoints[34] = points[65];
							tmpPoints[35] = points[70];
							tmpPoints[36] = points[42];
							tmpPoints[37] = points[33];
						}
					} else {
						tmpPoints = null;
					}

					// cameraFacing为0时将106个点左右互换
					if (cameraFacing == 0) {
						PointF tmpPoints2;
						// Swaps index j with 32 - j for j from 0 to 15: 0 with 32, 15 with 17, and
						// 16 stays in place.
						for (int j = 0; j < 16; j++) {
							tmpPoints2 = points[j];
							points[j] = points[32 - j];
							points[32 - j] = tmpPoints2;
						}

						// Swaps 37 - j with 38 + j: 37 with 38, out to 33 with 42.
						for (int j = 0; j < 5; j++) {
							tmpPoints2 = points[37 - j];
							points[37 - j] = points[j + 37 + 1];
							points[j + 37 + 1] = tmpPoints2;
						}
						// Swaps 67 - j with 68 + j: 67 with 68, out to 64 with 71.
						for (int j = 0; j < 4; j++) {
							tmpPoints2 = points[67 - j];
							points[67 - j] = points[j + 67 + 1];
							points[j + 67 + 1] = tmpPoints2;
						}

						tmpPoints2 = points[52];
						points[52] = points[61];
						points[61] = tmpPoints2;
						tmpPoints2 = points[53];
						points[53] = points[60];
						points[60] = tmpPoints2;
						tmpPoints2 = points[54];
						points[54] = points[59];
						points[59] = tmpPoints2;
						tmpPoints2 = points[55];
						points[55] = points[58];
						points[58] = tmpPoints2;
						tmpPoints2 = points[56];
						points[56] = points[63];
						points[63] = tmpPoints2;
						tmpPoints2 = points[57];
						points[57] = points[62];
						points[62] = tmpPoints2;
						tmpPoints2 = points[72];
						points[72] = points[75];
						points[75] = tmpPoints2;
						tmpPoints2 = points[73];
						points[73] = points[76];
						points[76] = tmpPoints2;
						tmpPoints2 = points[74];
						points[74] = points[77];
						points[77] = tmpPoints2;
						tmpPoints2 = points[104];
						points[104] = points[105];
						points[105] = tmpPoints2;
						tmpPoints2 = points[80];
						points[80] = points[81];
						points[81] = tmpPoints2;
						tmpPoints2 = points[82];
						points[82] = points[83];
						points[83] = tmpPoints2;

						tmpPoints2 = points[47];
						points[47] = points[51];
						points[51] = tmpPoints2;
						tmpPoints2 = points[48];
						points[48] = points[50];
						points[50] = tmpPoints2;
						// Swaps 86 - j with 88 + j: 86 with 88, 85 with 89, 84 with 90; 87 stays
						// in place.
						for (int j = 0; j < 3; j++) {
							tmpPoints2 = points[86 - j];
							points[86 - j] = points[j + 88];
							points[j + 88] = tmpPoints2;
						}
						// Swaps 97 with 99 and 96 with 100; the loop further down swaps 92 with 94
						// and 91 with 95.
						for (int j = 0; j < 2; j++) {
							tmpPoints2 = points[97 - j];
							points[97 - j] = points[j + 99];
							points[j + 99] = tmpPoints2;
						}
						tmpPoints2 = points[101];
						points[101] = points[103];
						points[103] = tmpPoints2;
						for (int j = 0; j < 2; j++) {
							tmpPoints2 = points[92 - j];
							points[92 - j] = points[j + 94];
							points[j + 94] = tmpPoints2;
						}

					}

					// A null selection skips this face, so its slot keeps whatever the previous
					// call left in it.
					if (tmpPoints == null) {
						Logger.error("CameraSurfaceRenderer", "convert106To21 result is null");
						continue;
					}
					landmarkList.clear();
					for (int j = 0; j < tmpPoints.length; j++) {
						landmarkList.add(tmpPoints[j]);
					}
					
					// The slot is reset and refilled; faceRect gets a new Rect so the slot does
					// not share the rotated rect object.
					if (i == 0) {
						faceDataFirst.reset();

						faceDataFirst.pitch = cvFaces[i].pitch;
						faceDataFirst.roll = cvFaces[i].roll;
						faceDataFirst.yaw = cvFaces[i].yaw;
						
						faceDataFirst.faceRect = new Rect(rect);
						faceDataFirst.keyPoints.addAll(landmarkList);
						// allPoints receives every entry in its reordered position, and keyPoints
						// receives the 38 selected ones.
						faceDataFirst.allPoints.addAll(Arrays.asList(points));
					} else if (i == 1) {
						faceDataSecond.reset();

						faceDataSecond.pitch = cvFaces[i].pitch;
						faceDataSecond.roll = cvFaces[i].roll;
						faceDataSecond.yaw = cvFaces[i].yaw;
						
						faceDataSecond.faceRect = new Rect(rect);
						faceDataSecond.keyPoints.addAll(landmarkList);
						faceDataSecond.allPoints.addAll(Arrays.asList(points));
					}
				}
				
				// With one face the second slot is cleared, and the template and muxer get the
				// slot-2 notification only if it had held a face.
				if (cvFaces.length == 1) {
					if (!faceDataSecond.isEmpty() && template != null) {
						template.updateTime(System.currentTimeMillis(), 2);
						if (recorder.getMuxer() != null) {
							recorder.getMuxer().updateTime(System.currentTimeMillis(), 2);
						}
					}
					faceDataSecond.reset();
				}
			}
		}
	}

	/**
	 * 暂停视频，停止渲染，释放Gl资源，释放Muxer资源
	 * 
	 * @param clearSticker 是否需要完全清理
	 */
	public final void pauseRendering(boolean clearSticker) {
		// Released objects are set to null; onSurfaceCreated must recreate them before drawing can
		// resume.
		if (cameraSurfaceTexture != null) {
			Logger.debug("CameraSurfaceRenderer", "renderer pausing -- releasing SurfaceTexture");
			cameraSurfaceTexture.release();
			cameraSurfaceTexture = null;
		}
		
		if (textureRenderer != null) {
			textureRenderer.release();
			textureRenderer = null;
		}
		
		if (template != null) {
			template.release();
		}
		
		if (recorder != null) {
			recorder.clearWatermark();
			if (clearSticker) {
				recorder.clearStickerOverlay();
			}
			recorder.releaseMuxer();
		}
		
		if (faceDataFirst != null) {
			faceDataFirst.reset();
		}
		
		if (faceDataSecond != null) {
			faceDataSecond.reset();
		}
		
		// Only a full clear zeroes the timing fields, which makes the next onDrawFrame rebase;
		// otherwise the offset carries across the pause.
		if (clearSticker) {
			pauseStartNanos = 0;
			baseTimeNanos = 0;
			pausedTimeNanos = 0;
		}
		
		// With the sizes back at -1, onDrawFrame skips drawing until setCameraPreviewSize runs
		// again, so it never touches the released renderer.
		previewWidth = previewHeight = -1;
	}
	
	/**
	 * 获取Sticker模板.
	 * 
	 * @return Sticker模板.
	 */
	public final Template getTemplate() {
		return template;
	}

	/**
	 * 设置滤镜类型.
	 * 
	 * @param filterIndex 滤镜类型索引.
	 */
	public final void setTargetFilter(int filterIndex) {
		targetFilter = filterIndex;
	}
	
	/**
	 * 设置是否录制.
	 * 
	 * @param recording 是否录制
	 */
	public final void setRecording(boolean recording) {
		Logger.debug("CameraSurfaceRenderer", "changeRecordingState: was " + this.recording + " now " + recording);
		// Only the flag changes; onDrawFrame starts or stops the encoder on its next frame.
		this.recording = recording;
	}
	
	
	/**
     * 发送停止视频命令，并将状态置位为停止
     */
	public final void stopRecording() {
		Logger.debug("CameraSurfaceRenderer", "STOP recording");
		recorder.stopRecording();
		// State 0 lets a later setRecording(true) start a new recording from onDrawFrame.
		recordState = 0;
	}
	
	/**
     * 设置Camera类型.
     * 
     * @param cameraFacing 摄像头朝向
     */
	public final void setCameraFacing(int cameraFacing) {
		this.cameraFacing = cameraFacing;
		// The new value also changes which landmark mapping onFacesDetected applies to faces that
		// arrive afterwards.
		recorder.setRotation(cameraFacing);
	}
	
	/**
	 * 设置是否暂停
	 * 
	 * @param paused 是否暂停
	 */
	public final void setPaused(boolean paused) {
		// Pausing adds the time since pauseStartNanos to pausedTimeNanos, and resuming stamps
		// pauseStartNanos with the current time; both values enter the offset in onDrawFrame.
		this.paused = paused;
		if (this.paused) {
			pausedTimeNanos += System.nanoTime() - pauseStartNanos;
		} else {
			pauseStartNanos = System.nanoTime();
		}
		recorder.setPaused(this.paused);
	}
	
	/**
	 * 清空Muxer内存中等待渲染的缓存帧.
	 */
	public final void flushRecorder() {
		recorder.cancelPendingFrames();
	}

	/**
	 * 重置正在使用的模板.
	 */
	public final void pauseTemplate() {
		if (template != null) {
			template.reset();
		}
		if (recorder != null) {
			Template currentTemplate = recorder.getMuxer();
			if (currentTemplate != null) {
				currentTemplate.reset();
			}
		}
	}
	
	@Override
    public final void onDrawFrame(GL10 glUnused) {
		GlTracer.trace("onDrawFrame");
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);

        try {
        	// Failures, including a null texture after pauseRendering, are logged and the frame
        	// carries on.
        	cameraSurfaceTexture.updateTexImage();
        } catch (Exception e) {
            Logger.error("CameraSurfaceRenderer", "onDrawFrame: " + e.getMessage());
        }

        if (recording) {
            switch (recordState) {
            
				case 0:
			    	// The state stays 0 until startRecording succeeds, so a failed start is
			    	// retried on the next frame.
			    	if (recorder.startRecording(new EncoderConfig(outputFile, previewWidth, previewHeight, surfaceWidth, surfaceHeight, 
							EGL14.eglGetCurrentContext()))) {
			    		handler.sendMessage(handler.obtainMessage(2));
			    		if (template != null) {
			    			template.refresh();
			    			if (recorder.getMuxer() != null) {
			    				recorder.getMuxer().refresh();
			    			}
			    		}
			    		recordState = 1;
			    	}
			    	break;
					
				case 1:
					break;
					
				// Set by onSurfaceCreated when the encoder was already recording; the encoder
				// moves to the current EGL context instead of restarting.
				case 2:
					Logger.debug("CameraSurfaceRenderer", "RESUME recording");
					recorder.updateSharedContext(EGL14.eglGetCurrentContext());
					recordState = 1;
					break;
					
				default:
			    	// The constructor's -1 never reaches this point, because onSurfaceCreated,
			    	// which GLSurfaceView calls before any onDrawFrame, sets 0 or 2.
			    	throw new RuntimeException("unknown status " + recordState);
            }
        } else {
        	switch (recordState) {
        	case 0:
        		break;

        	// Recording was switched off, so an active or resuming recording is stopped and the
        	// state returns to 0.
        	case 1:
        	case 2:
        		stopRecording();
        		break;

        	default:
        		throw new RuntimeException("unknown status " + recordState);
        	}
        }

        long timestamp = System.nanoTime();

        // The base is fixed on the first frame, and again on the first frame after a full
        // pauseRendering.
        if (baseTimeNanos <= 0) {
        	baseTimeNanos = timestamp;
        	pauseStartNanos = timestamp;
        }

        // The result is now + base + paused - pauseStart; on the first frame base and pauseStart
        // both equal now and paused is 0, so the timestamp equals now.
        timestamp += baseTimeNanos + pausedTimeNanos - pauseStartNanos;
        if (!paused) {
        	// The handler receives the time in milliseconds only while not paused.
        	handler.sendMessage(handler.obtainMessage(3, Long.valueOf(timestamp / 1000000)));
        }

        // The preview size is -1 until setCameraPreviewSize runs, and again after pauseRendering.
        if (previewWidth > 0 && previewHeight > 0) {
        	cameraSurfaceTexture.getTransformMatrix(transformMatrix);
        	textureRenderer.drawFrame(inputTextureId, transformMatrix);
        	
            if (!recorder.isRecordingFinished() && !paused) {
            	if (!trackingDisabled && template != null && template.isStarted()) {
                	// The template receives the height before the width, the timestamp in
                	// milliseconds, and the FaceFrame.copyOf results for both slots.
                	template.drawFrame(0, cameraFacing, timestamp / 1000000, previewHeight, previewWidth, FaceFrame.copyOf(faceDataFirst), FaceFrame.copyOf(faceDataSecond));
                }
            }
            
            // The texture id is updated even while paused; only the frame hand-off is skipped.
            recorder.setTextureId(inputTextureId);
            if (!paused) {
            	recorder.onFrameAvailable(timestamp, cameraSurfaceTexture, faceDataFirst, faceDataSecond);
            }

            // On a change, a new filter is built from the account setting and the size flag is
            // set, so setTexSize below runs in this same frame.
            if (currentFilter != targetFilter) {
            	textureRenderer.setFilter(FilterFactory.getInstance().createFilter(AccountManager.getInstance(BiuBiuApplication.getInstance()).getCameraFilter()));
            	needsViewportUpdate = true;
            	currentFilter = targetFilter;
            }

            if (recorder.getCameraIndex() != targetFilter) {
            	recorder.switchCamera(targetFilter);
            }
            
            if (needsViewportUpdate) {
            	// The size is a square from the shorter side: a 1280x720 preview gives 720x720.
            	textureRenderer.getFilter().setTexSize(Math.min(previewHeight, previewWidth), Math.min(previewHeight, previewWidth));
            	needsViewportUpdate = false;
            }
        } else {
        	Logger.info("CameraSurfaceRenderer", "Drawing before incoming texture size set; skipping");
        }
    }

	@Override
    public final void onSurfaceChanged(GL10 glUnused, int width, int height) {
		surfaceWidth = width;
        surfaceHeight = height;
        faceDataFirst.viewWidth = width;
        faceDataFirst.viewHeight = height;
        faceDataSecond.viewWidth = width;
        faceDataSecond.viewHeight = height;
        
        GLES20.glViewport(0, 0, width, height);
        // The crop needs both sizes; if the preview size arrives later, setCameraPreviewSize
        // applies it then.
        if (previewWidth > 0 && previewHeight > 0) {
		    float[] displayCoords = computeCropCoords(previewWidth, previewHeight, surfaceWidth, surfaceHeight);
		    textureRenderer.setTextureCoords(displayCoords);
		}
        
        Matrix.orthoM(projectionMatrix, 0, 0, 1, 1, 0, -1, 1);
        float ratio;
		
        // The longer axis is scaled by the ratio and y is flipped because bottom gets the positive
        // bound; 1080x1920 gives ratio 1.7778, x from -1 to 1, bottom 1.7778 and top -1.7778.
        if (width > height) {
			ratio = (float) width / height;
	        Matrix.orthoM(projectionMatrix, 0, -ratio, ratio, 1, -1, -1, 1);
		} else {
			ratio = (float) height / width;
	        Matrix.orthoM(projectionMatrix, 0, -1, 1, ratio, -ratio, -1, 1);
		}
    }

	@Override
    public final void onSurfaceCreated(GL10 glUnused, EGLConfig config) {
		Logger.debug("CameraSurfaceRenderer", "onSurfaceCreated " + Thread.currentThread().toString());
		
		GpuInfo.renderer = GpuInfo.parse(glUnused.glGetString(GL10.GL_RENDERER));
		// If the encoder kept recording while the surface was lost, state 2 makes the next
		// onDrawFrame resume it on the new context.
		recording = recorder.isRecording();
        recordState = (this.recording ? 2 : 0);
		
		// The programs need the GL context that is current here, so they are rebuilt on every
		// surface creation.
		oesTexture = new Texture2dProgram(TextureType.TEXTURE_2D);
        oesBuffer = new Texture2dProgram(TextureType.TEXTURE_2D);
        oesBuffer.useTriangles();
        templateTexture = new Texture2dProgram(TextureType.TEXTURE_2D);
        sceneTexture = new Texture2dProgram(TextureType.TEXTURE_2D);
        sceneBuffer = new Texture2dProgram(TextureType.TEXTURE_2D);
        sceneBuffer.useTriangles();
        scratchTexture = new Texture2dProgram(TextureType.TEXTURE_2D);
        
        if (template != null) {
			template.setTracks(oesTexture, oesBuffer);
		}
        
        projectionMatrix = new float[16];
        Matrix.orthoM(projectionMatrix, 0, 0, 1, 1, 0, -1, 1);
        
        // An existing muxer is kept and only rebound to the new programs; with no muxer, the
        // current template becomes the muxer.
        if (recorder != null) {
			Template currentTemplate = recorder.getMuxer();
			if (currentTemplate != null) {
				currentTemplate.setTracks(sceneTexture, sceneBuffer);
			} else if (template != null) {
				recorder.setMuxer(template);
				recorder.getMuxer().setTracks(sceneTexture, sceneBuffer);
			}
			
			recorder.setWatermark();
			recorder.setWatermarkTexture(scratchTexture);
			
			currentTemplate = recorder.getMuxer();
			if (currentTemplate != null) {
				if (currentTemplate.enabled && currentTemplate.sparseMap != null) {
					recorder.setFaceLandmarks(currentTemplate.sparseMap);
					recorder.setStickerTexture(templateTexture);
				}
			}
		}
        
        // The renderer starts with the account's stored filter, and its texture object backs the
        // SurfaceTexture that receives camera frames.
        textureRenderer = new GlRenderer(FilterFactory.getInstance().createFilter(AccountManager.getInstance(BiuBiuApplication.getInstance()).getCameraFilter()));
        inputTextureId = textureRenderer.createTextureObject();
		cameraSurfaceTexture = new SurfaceTexture(inputTextureId);
		
		// The handler receives the new SurfaceTexture as the object of message 0.
		handler.sendMessage(handler.obtainMessage(0, cameraSurfaceTexture));
    }
}
