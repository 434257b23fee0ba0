/*
 * Renders YUV frames on a TextureView with OpenGL ES 2 from a dedicated render thread. A producer
 * calls renderFrame, which waits on renderLock, stores the plane references and the current
 * offset, zoom and rotation in the shared FrameBuffer, and signals swapLock. The RenderThread
 * waits on swapLock, builds the Surface and EGL state on the first usable frame, hands the frame
 * to YuvRenderer, then draws and swaps. surfaceState ties both sides to the SurfaceTexture
 * lifecycle: onSurfaceTextureAvailable sets it to 2 and starts the thread.
 * onSurfaceTextureDestroyed sets it to 3, wakes both waiters and joins the thread, which then
 * releases the renderer and the EGL objects.
 */
package com.tencent.qqlive.mediaplayer.renderview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.GLUtils;
import android.view.Surface;
import android.view.TextureView;

import com.tencent.qqlive.mediaplayer.opengl.GLConfigChooser;
import com.tencent.qqlive.mediaplayer.opengl.GLConfigSpec;
import com.tencent.qqlive.mediaplayer.common.PlayerWorker;
import com.tencent.qqlive.mediaplayer.opengl.YuvRenderer;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL;

public class GLTextureView extends TextureView
{
	private Surface surface = null;
	private SurfaceTexture surfaceTexture;
	private boolean initialized = false;
	private int height;
	private int width;
	private YuvRenderer renderer;
	/**
	 * Null until the render thread sets up EGL and again after destroyGL, which is how destroyGL
	 * knows whether there is anything to tear down.
	 */
	private javax.microedition.khronos.egl.EGL10 egl; 
	private int rotation = 0;
	private EGLDisplay eglDisplay = EGL10.EGL_NO_DISPLAY;
	private javax.microedition.khronos.egl.EGLContext eglContext = EGL10.EGL_NO_CONTEXT; 
	private javax.microedition.khronos.egl.EGLSurface eglSurface = EGL10.EGL_NO_SURFACE;
	private GL gl;
	
	/**
	 * Gates renderFrame, whose caller waits here before writing a frame. It is signalled by the
	 * render thread after a failed or skipped pass and at exit, by the lifecycle and pause
	 * methods, and it is also handed to YuvRenderer.
	 */
	private PlayerWorker renderLock = null;
	/**
	 * Signalled once for each call to renderFrame and waited on at the top of each render loop
	 * pass, so the render thread idles until new data arrives or something wakes it.
	 */
	private PlayerWorker swapLock;
	// 1 after construction, 2 while the surface texture is available, 3 once it is destroyed
	private int surfaceState = 0;
	/**
	 * Replaced each time the surface becomes available; onSurfaceTextureDestroyed joins it so GL
	 * teardown finishes before that method returns.
	 */
	Thread renderThread = null;
	
	/**
	 * Comes from a static singleton, so every GLTextureView in the process writes to and reads
	 * from the same frame slot.
	 */
	private GLTextureView.FrameBuffer frameBuffer = FrameBuffer.getInstance();
	
	private int offsetX;
	private int offsetY;
	/**
	 * zoom and targetZoom travel with each frame as zoomX and zoomY respectively.
	 */
	private float zoom;
	private float targetZoom;
	
	public GLTextureView(Context context)
	{
		super(context);
		
		renderLock = new PlayerWorker(1);
		swapLock = new PlayerWorker(0);
		surfaceState = 1;
		offsetX = 0;
		offsetY = 0;
		zoom = 1.0f;
		targetZoom = 1.0f;
		rotation = 0;
	    // Starts non-opaque with alpha 0, so it shows nothing until chooseDisplayView in the video
	    // view makes it opaque with alpha 1.
	    setOpaque(false);
        setAlpha(0.0f);
	}

	/**
	 * Signals both workers, so a producer held in renderFrame and the render thread held in its
	 * loop can both move on.
	 */
	public void releaseLocks()
	{
		renderLock.signal();
		swapLock.signal();
	}
	
	public void setRotation(int rotation)
	{
		this.rotation = rotation;
		// A rotation change resets zoom to 1 and pan to 0, while targetZoom keeps its value.
		zoom = 1.0f;
		offsetX = 0;
		offsetY = 0;
	}

	public void setVideoSize(int width, int height)
	{
		
	}
	
	public void setOffsetAndZoom(int offsetX, int offsetY, float zoom)
	{
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		// Zoom below 1 is clamped: 0.5 stores zoom and targetZoom as 1.0, while 2.0 is stored as
		// is. Setting zoom also clears rotation to 0.
		if(zoom < 1.0f)
		{
			targetZoom = 1.0f;
			this.zoom = 1.0f;
		}
		else
		{
			targetZoom = zoom;
			this.zoom = zoom;
		}
		rotation = 0;
	}
	
	public void onSurfaceTextureSizeChanged(SurfaceTexture surfacetexture, int width, int height) 
	{
		Logger.log("QQLiveGLTextureView.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "--------onSurfaceTextureSizeChanged-------" + width + " " + height);
		this.width = width;
		this.height = height;
		surfaceTexture = surfacetexture;
		// Dropping the cached Surface makes the render thread wrap the current SurfaceTexture
		// again on its next frame.
		surface = null;
		// The renderer only hears of the new size once it exists; gl is still null until the
		// render thread has set up EGL.
		if(renderer != null)
			renderer.onSurfaceChanged((javax.microedition.khronos.opengles.GL10) gl, width, height);
	}

	public void renderFrame(byte[] yBuffer, byte[] uBuffer, byte[] vBuffer, int width, int height, int yStride, int uvStride, float par, boolean isMirror)
	{
		// Frames are dropped unless the surface is available (state 2), so nothing is stored
		// before onSurfaceTextureAvailable or after destruction.
		if(surfaceState != 2)
			return;
		
		renderLock.waitSignal();

		// Only references to the planes are stored, so the caller's arrays are read later on the
		// render thread, while the view transform is captured now. If any plane is null the frame
		// is ignored, but swapLock is still signalled.
		frameBuffer.setFrame(yBuffer, uBuffer, vBuffer, width, height, yStride, uvStride, par, isMirror, offsetX, offsetY, zoom, targetZoom, rotation);
		swapLock.signal();
	}
	
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surfacetexture) 
	{
		// Changing the state first makes the render loop's condition fail; the two signals then
		// wake the loop if it is waiting, along with any producer in renderFrame.
		surfaceState = 3;
		surfaceTexture = null;
		surface = null;
		renderLock.signal();
		swapLock.signal();
		if(renderThread != null)
		{
			try
			{
				// Holds the calling thread until the render thread has released the renderer and
				// EGL state; if interrupted, it restores the interrupt flag and stops waiting.
				renderThread.join();
			}
			catch(InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
		}
		Logger.log("QQLiveGLTextureView.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "--------onSurfaceTextureDestroyed-------");
		return true;
	}
	
	public void pauseRender()
	{
		renderLock.signal();
		swapLock.signal();
	}
	
	public void onSurfaceTextureAvailable(SurfaceTexture surfacetexture, int width, int height) 
	{
		surfaceState = 2;
		this.width = width;
		this.height = height;
		Logger.log("QQLiveGLTextureView.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "--------onSurfaceTextureAvailable-------" + width + " " + height);
		surfaceTexture = surfacetexture;
		surface = null;
		
		// A new render thread is started for every availability event.
		renderThread = new RenderThread("TextureViewGLThread");
		renderThread.start();
	}
	
	public void destroyGL()
	{
		// Runs at the end of the render thread. Clearing initialized makes the next render thread
		// rebuild EGL from scratch. The context is destroyed before the window surface, and the
		// handles are reset. The shared FrameBuffer is emptied so hasFrame reports false.
		initialized = false;
		if(egl != null)
		{
			egl.eglDestroyContext(eglDisplay, eglContext);
			egl.eglDestroySurface(eglDisplay, eglSurface);
			eglContext = EGL10.EGL_NO_CONTEXT;
			eglSurface = EGL10.EGL_NO_SURFACE;
			egl = null;
		}
		
		frameBuffer.clear();
		Logger.log("QQLiveGLTextureView.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "--------destoryGL-------");
	}
	
	private class RenderThread extends Thread
	{
		public RenderThread(String name)
		{
			super(name);
		}
		
		public void run()
		{
			// A new renderer is created on each run, so each availability cycle starts with fresh
			// renderer state.
			renderer = new YuvRenderer(true);
			renderer.setRenderLock(renderLock);
			Logger.log("QQLiveGLTextureView.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "--------RenderThread start-------");
			while(surfaceState == 2)
			{
				swapLock.waitSignal();
				if((frameBuffer != null) && frameBuffer.hasFrame())
				{
					// The Surface is wrapped lazily here because the size-change and lifecycle
					// methods set it to null.
					if((surface == null) && (surfaceTexture != null))
						surface = new Surface(surfaceTexture);

					if((surface != null) && surface.isValid())
					{
						try
						{
							// EGL is set up lazily on the first frame with a valid surface
							if(!initialized)
							{
								egl = (javax.microedition.khronos.egl.EGL10) EGLContext.getEGL();
								eglDisplay = egl.eglGetDisplay(javax.microedition.khronos.egl.EGL10.EGL_DEFAULT_DISPLAY);
								if(eglDisplay == EGL10.EGL_NO_DISPLAY)   
						        {   
						            throw new Exception("eglGetdisplay failed : " + GLUtils.getEGLErrorString(egl.eglGetError()));
						        }   

								int versions[] =new int[2];   
								if(!egl.eglInitialize(eglDisplay, versions))   
						        {   
						            throw new Exception("eglInitialize failed : "+ GLUtils.getEGLErrorString(egl.eglGetError()));  
						        }
								// Last-resort attributes for eglChooseConfig: 5-6-5 RGB with no
								// alpha, ES 2 renderable, window surfaces.
								int[] configSpec = new int[]{                
										EGL10.EGL_BUFFER_SIZE, -1,
										EGL10.EGL_ALPHA_SIZE, 0,   
				                        EGL10.EGL_BLUE_SIZE, 5,   
				                        EGL10.EGL_GREEN_SIZE, 6,   
				                        EGL10.EGL_RED_SIZE, 5,
				                        EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
				                        EGL10.EGL_SURFACE_TYPE, EGL10.EGL_WINDOW_BIT,   
				                        EGL10.EGL_NONE 
				                    };
							    EGLConfig[] configs = new EGLConfig[1];
							    
							    // Config search falls back in three steps: the FASTEST spec, then
							    // BEST, then eglChooseConfig with configSpec; only a failure of
							    // the last step aborts setup.
							    GLConfigChooser chooser = new GLConfigChooser(new GLConfigSpec("FASTEST"));
							    
							    if(!chooser.findConfig(egl, eglDisplay))
							    {
							    	Logger.log("QQLiveGLTextureView.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "setEGLConfigChooser, unable to find fastest EGL config, need not set chooser");
								    
								    chooser = new GLConfigChooser(new GLConfigSpec("BEST"));
								    
								    if(!chooser.findConfig(egl, eglDisplay))
								    {
								    	Logger.log("QQLiveGLTextureView.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "setEGLConfigChooser, unable to find best EGL config, need not set chooser");
								    	int[] num_config = new int[1];   
										if(!egl.eglChooseConfig(eglDisplay, configSpec, configs, 1, num_config))   
								        {   
								            throw new Exception("eglChooseConfig failed : " + GLUtils.getEGLErrorString(egl.eglGetError()));
								        }  
								    }
								    else
								    	configs[0] = chooser.getConfig();
							    }
							    else
							    	configs[0] = chooser.getConfig();

							    int[] context_attrib_list = new int[]{
							    		EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
							    		EGL10.EGL_NONE 
				                    };	
							    // A context left from an earlier failed attempt is destroyed
							    // before a new one is created.
							    if(eglContext != EGL10.EGL_NO_CONTEXT)
							    	egl.eglDestroyContext(eglDisplay, eglContext);
							    eglContext = egl.eglCreateContext(eglDisplay, configs[0], EGL10.EGL_NO_CONTEXT, context_attrib_list);
							    // The SurfaceTexture itself serves as the native window; if either
							    // the surface or the context failed, EGL_BAD_NATIVE_WINDOW gets
							    // its own message.
							    eglSurface = egl.eglCreateWindowSurface(eglDisplay, configs[0], surfaceTexture, null);
							    if (eglSurface == EGL10.EGL_NO_SURFACE || eglContext == EGL10.EGL_NO_CONTEXT) 
							    {   
							        int error = egl.eglGetError();   
							        if (error == EGL10.EGL_BAD_NATIVE_WINDOW)   
							        {   
							            throw new Exception("eglCreateWindowSurface returned  EGL_BAD_NATIVE_WINDOW. ");   
							        }   
							        throw new Exception("eglCreateWindowSurface failed : "+ GLUtils.getEGLErrorString(error));  
							    } 
							    
							    if(!egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext))   
						        {   
						            throw new Exception("eglMakeCurrent failed : "+ GLUtils.getEGLErrorString(egl.eglGetError()));   
						        }   
								// Confirms the new context is the one bound on this thread before
								// the renderer issues GL calls.
								if (!eglContext.equals(egl.eglGetCurrentContext()))
								{   
									throw new Exception("mEglContext not equal currentcontext : "+ GLUtils.getEGLErrorString(egl.eglGetError()));   
								}  
								gl = eglContext.getGL();   
								// The renderer gets its GL setup and the current view size;
								// onSurfaceTextureSizeChanged keeps the size in step afterwards.
								renderer.onSurfaceCreated((javax.microedition.khronos.opengles.GL10) gl, configs[0]);
								renderer.onSurfaceChanged((javax.microedition.khronos.opengles.GL10) gl, width, height);
								renderer.setRenderLock(renderLock);
								
								initialized = true;
								Logger.log("QQLiveGLTextureView.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "--------initGL-------");
							}
						}
						catch(Exception ex)
						{
							Logger.logException("MediaPlayerMgr", ex);
							// On any setup failure the producer is released through renderLock and
							// the pass is skipped; initialized stays false, so the next frame
							// retries the whole setup.
							renderLock.signal();
							continue;
						}
						
						// Copies the stored frame fields into the renderer, then draws it and
						// presents it with eglSwapBuffers.
						renderer.setFrame(frameBuffer.yData, frameBuffer.uData, frameBuffer.vData, frameBuffer.width, frameBuffer.height, frameBuffer.yStride, frameBuffer.uvStride, frameBuffer.ratio, frameBuffer.mirror, frameBuffer.offsetX, frameBuffer.offsetY, frameBuffer.zoomX, frameBuffer.zoomY, frameBuffer.rotation);
						gl = eglContext.getGL();
						renderer.onDrawFrame((javax.microedition.khronos.opengles.GL10) gl);						
						egl.eglSwapBuffers(eglDisplay, eglSurface);
					}
					else
					{
						Logger.log("QQLiveGLTextureView.java", 0, Logger.LEVEL_WARN, "MediaPlayerMgr", "--------surface is invalid-------");
						// With no valid surface the frame is not drawn, but renderLock is still
						// signalled so a renderFrame caller is not left waiting.
						renderLock.signal();
					}
				}
			}
			
			// Once the state leaves 2, the renderer is stopped and released and EGL is torn down.
			// renderLock is then signalled once more to free a producer still waiting in
			// renderFrame.
			if(renderer != null)
			{
				renderer.stop();
				renderer.release();
			}
			destroyGL();
			renderLock.signal();
		}
	};
	
	/**
	 * Single-slot handoff between renderFrame and the render loop; the loop reads its public
	 * fields directly.
	 */
	public static class FrameBuffer
	{
		public byte[] yData = null;
		public byte[] uData = null;
		public byte[] vData = null;
		public int yStride = 0;
		public int uvStride = 0;
		public int width = 0;
		public int height = 0;
		public float ratio = 0;
		public boolean mirror = false;
		public int offsetX = 0;
		public int offsetY = 0;
		public float zoomX = 1.0f;
		public float zoomY = 1.0f;
		public int rotation = 0;
		/**
		 * False after setFrame and true after clear; together with non-null planes it decides
		 * hasFrame.
		 */
		public boolean consumed = true;
		
		private static FrameBuffer instance;
		
		public static FrameBuffer getInstance()
		{
			if(instance == null)
				instance = new FrameBuffer();
			return instance;
		}
		
		public void setFrame(byte[] yData, byte[] uData, byte[] vData, int width, int height, int yStride, int uvStride, float ratio, boolean mirror, int offsetX, int offsetY, float zoomX, float zoomY, int rotation)
		{
			// A frame with any null plane is ignored as a whole and leaves the previous frame in
			// place.
			if((yData == null) || (uData == null) || (vData == null))
				return;
			
			this.yData = yData;
			this.uData = uData;
			this.vData = vData;
			this.yStride = yStride;
			this.uvStride = uvStride;
			this.width = width;
			this.height = height;
			this.ratio = ratio;
			this.mirror = mirror;
			this.offsetX = offsetX;
			this.offsetY = offsetY;
			this.zoomX = zoomX;
			this.zoomY = zoomY;
			this.rotation = rotation;
			
			consumed = false;
		}
		
		public boolean hasFrame()
		{
			return ((yData != null) && (uData != null) && (vData != null) && !consumed);
		}
		
		public void clear()
		{
			yData = null;
			uData = null;
			vData = null;
			yStride = 0;
			uvStride = 0;
			width = 0;
			height = 0;
			ratio = 0;
			mirror = false;
			offsetX = 0;
			offsetY = 0;
			zoomX = 1.0f;
			zoomY = 1.0f;
			rotation = 0;
			consumed = true;
		}
	}
}
