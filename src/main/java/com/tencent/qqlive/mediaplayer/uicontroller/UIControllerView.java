/*
 * A FrameLayout that hosts the player's on-screen UI and swaps between several views: the
 * controller overlay, end-of-video recommendation views, the limit (try-play) view, and a loading
 * view used around DLNA. Which views appear depends on the scheme cached at construction and on
 * UIconfig.settings, which is read again on each call. The host calls setVideoParams to rebuild
 * the content on the main thread, and calls reloadStyle, after setContext, to put the overlay
 * back. refreshRecommend, showEndAd and showRecommend replace the overlay when playback ends.
 * Touches go to the overlay first, then to the recommendation view.
 */
package com.tencent.qqlive.mediaplayer.uicontroller;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.qqlive.mediaplayer.config.UIconfig;
import com.tencent.qqlive.mediaplayer.recommend.RecommendInfo;
import com.tencent.qqlive.mediaplayer.sysinfo.MainThreadPoster;
import com.tencent.qqlive.mediaplayer.uicontroller.widget.ControllerOverlay;
import com.tencent.qqlive.mediaplayer.uicontroller.widget.ControllerView;
import com.tencent.qqlive.mediaplayer.uicontroller.widget.TouchableView;
import com.tencent.qqlive.mediaplayer.uicontroller.widget.ViewAttachable;
import com.tencent.qqlive.mediaplayer.uicontroller.widget.ViewAttacher;
import com.tencent.qqlive.mediaplayer.uicontroller.widget.ViewFactory;

public class UIControllerView
  extends FrameLayout
{
  /**
   * Limit view last created. hideAdView detaches it and refreshLimitView rebuilds it.
   */
  private ViewAttachable adView;
  private ViewAttacher commonRecommendView;
  /**
   * Controller overlay, built in the constructor for COMMON_STYLE and RECOMMAND_STYLE, and
   * otherwise by showCommonView or reloadStyle. hideDlna, showDlna, setListener and startTimer
   * call it without a null check, so they need it to exist.
   */
  ControllerOverlay commonView;
  Context context;
  /**
   * Loading view shown around DLNA, created on first use by showDlnaView.
   */
  private ControllerView dlnaView;
  /**
   * Set by showDlna and cleared by hideDlna. While it is true, showDlnaView and hideDlnaView
   * return at once.
   */
  private Boolean dlnaMode = Boolean.valueOf(false);
  /**
   * extra, height, index, title and width keep the latest setVideoParams arguments until
   * ViewCreateTask reads them on the main thread.
   */
  Object extra;
  /**
   * Context handed to the overlay's startInit in reloadStyle. It stays null until setContext is
   * called.
   */
  private Context hostContext;
  int height;
  /**
   * ErrorView created and attached by ViewCreateTask.
   */
  ErrorView innerView;
  int index;
  UIControllerListener listener;
  private TouchableView recommendView;
  /**
   * Copied from UIconfig.scheme once, at construction. Every scheme branch in this class compares
   * against this copy.
   */
  private UIconfig.SCHEME scheme;
  String title;
  private UIconfig.ConfigSettings uiConfig;
  int width;
  
  public UIControllerView(Context paramContext, UIControllerListener paramUIControllerListener)
  {
    super(paramContext);
    this.context = paramContext;
    this.uiConfig = UIconfig.settings;
    this.scheme = UIconfig.scheme;
    this.listener = paramUIControllerListener;
    // With the UI disabled in the config, no child view is created. For LIMIT_STYPE the overlay
    // also stays null here until reloadStyle or showCommonView creates it.
    if (!UIconfig.settings.enabled) {
      return;
    }
    // Both styles build the overlay with flag false and attach it at once.
    if (this.scheme == UIconfig.SCHEME.COMMON_STYLE)
    {
      this.commonView = ((ControllerOverlay)ViewFactory.createMediaControllerView(paramContext, paramUIControllerListener, Boolean.valueOf(false)));
      if (this.commonView != null) {
        this.commonView.addViewTo(this);
      }
    }
    if (this.scheme == UIconfig.SCHEME.RECOMMAND_STYLE)
    {
      this.commonView = ((ControllerOverlay)ViewFactory.createMediaControllerView(paramContext, paramUIControllerListener, Boolean.valueOf(false)));
      if (this.commonView != null) {
        this.commonView.addViewTo(this);
      }
    }
  }
  
  /**
   * Returns true when the overlay consumes the event. Otherwise it returns the recommendation
   * view's result, or false when neither view exists.
   */
  public boolean dealTouch(MotionEvent paramMotionEvent)
  {
    if ((this.commonView != null) && (this.commonView.dealTouch(paramMotionEvent))) {
      return true;
    }
    return (this.recommendView != null) && (this.recommendView.dealTouch(paramMotionEvent));
  }
  
  /**
   * Detaches the limit view but keeps the reference, so a later refreshLimitView still rebuilds
   * and shows it.
   */
  public void hideAdView()
  {
    if (this.adView != null) {
      this.adView.removeViewFrom(this);
    }
  }
  
  /**
   * Hides the overlay rather than removing it, so showCommonView can reuse the same object.
   */
  public void hideCommonView()
  {
    if (!UIconfig.settings.enabled) {
      return;
    }
    if (this.commonView != null) {
      this.commonView.setViewVisibility(8);
    }
  }
  
  /**
   * Leaves DLNA mode and tells the overlay that DLNA is no longer prepared; the overlay must
   * exist.
   */
  public void hideDlna()
  {
    this.dlnaMode = Boolean.valueOf(false);
    this.commonView.preparedDlna(false);
  }
  
  /**
   * Stops and detaches the loading view but keeps it for showDlnaView to reuse. This is skipped in
   * DLNA mode and when the UI is disabled.
   */
  public void hideDlnaView()
  {
    if (UIconfig.settings.enabled)
    {
      if (this.dlnaMode.booleanValue()) {
        return;
      }
      if (this.dlnaView != null)
      {
        this.dlnaView.setViewVisibility(8);
        this.dlnaView.stop();
        this.dlnaView.removeViewFrom(this);
      }
    }
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent paramMotionEvent)
  {
    return super.onTouchEvent(paramMotionEvent);
  }
  
  // With onlyStopTimer only the controller timer is stopped; otherwise the end view of the current scheme is shown.
  public void refreshRecommend(boolean onlyStopTimer, boolean limitPlay)
  {
    if (onlyStopTimer)
    {
      if ((this.commonView != null) && (UIconfig.settings.enabled))
      {
        // The timer keeps running when the video info's index is 1. A missing listener or video
        // info returns nothing from this check, so the timer is stopped.
        if ((this.listener != null) && (this.listener.getVideoInfoUI() != null) && (this.listener.getVideoInfoUI().getIndex() == 1)) {
          return;
        }
        if (this.commonView != null) {
          this.commonView.stopTimer();
        }
      }
      return;
    }
    // COMMON_STYLE has no end view: it only stops the timer, under the same index rule as above.
    if (this.scheme == UIconfig.SCHEME.COMMON_STYLE)
    {
      if ((this.commonView != null) && (UIconfig.settings.enabled))
      {
        if ((this.listener != null) && (this.listener.getVideoInfoUI() != null) && (this.listener.getVideoInfoUI().getIndex() == 1)) {
          return;
        }
        if (this.commonView != null) {
          this.commonView.stopTimer();
        }
      }
      return;
    }
    if (this.scheme == UIconfig.SCHEME.RECOMMAND_STYLE)
    {
      // For RECOMMAND_STYLE the timer is stopped whatever the index, and all children are cleared
      // so the end view replaces the overlay. Both steps happen only if the overlay exists and the
      // UI is enabled.
      if ((this.commonView != null) && (UIconfig.settings.enabled))
      {
        this.commonView.stopTimer();
        removeAllViews();
      }
      if (this.listener != null)
      {
        // With recommendation data already loaded, the end view is built now, in the new or old
        // form according to useNewRecommendView. If the new form fails to build, nothing is
        // attached and the old form is not tried.
        RecommendInfo localRecommendInfo = this.listener.getRecommendInfo();
        if (localRecommendInfo != null)
        {
          if (UIconfig.settings.useNewRecommendView)
          {
            this.recommendView = ((TouchableView)ViewFactory.createVideoCompleteViewNew(this.context, localRecommendInfo, this.listener));
            if (this.recommendView != null)
            {
              this.recommendView.addViewTo(this);
              return;
            }
          }
          else
          {
            this.commonRecommendView = ((ViewAttacher)ViewFactory.createVideoCompleteView(this.context, localRecommendInfo, this.listener));
            if (this.commonRecommendView != null) {
              this.commonRecommendView.addViewTo(this);
            }
          }
          return;
        }
        // Without data, the request state decides. NO_REQUEST calls preLoading and sets
        // NEED_REQUEST, while REQUESTING only sets JUST_NEED_SHOW; other states change nothing.
        // For example, a completion in NO_REQUEST starts loading, and a second completion while
        // REQUESTING just marks JUST_NEED_SHOW.
        UIControllerListener.RECOMMANDSTATE localRECOMMANDSTATE = this.listener.getRecommandState();
        if (localRECOMMANDSTATE == UIControllerListener.RECOMMANDSTATE.NO_REQUEST)
        {
          this.listener.preLoading();
          this.listener.setNeedShow(UIControllerListener.RECOMMANDSTATE.NEED_REQUEST);
        }
        else if (localRECOMMANDSTATE == UIControllerListener.RECOMMANDSTATE.REQUESTING)
        {
          this.listener.setNeedShow(UIControllerListener.RECOMMANDSTATE.JUST_NEED_SHOW);
        }
      }
      return;
    }
    // LIMIT_STYPE stops the timer under the index rule, but clears all children whenever the
    // overlay exists and the UI is enabled.
    if (this.scheme == UIconfig.SCHEME.LIMIT_STYPE)
    {
      // With limitPlay, the limit play view (flag true) is shown instead of recommendations.
      if (limitPlay)
      {
        if ((this.commonView != null) && (UIconfig.settings.enabled))
        {
          if (((this.listener == null) || (this.listener.getVideoInfoUI() == null) || (this.listener.getVideoInfoUI().getIndex() != 1)) && (this.commonView != null)) {
            this.commonView.stopTimer();
          }
          removeAllViews();
        }
        // This view is built even when the UI is disabled or the overlay is missing. In that case
        // the earlier children are not cleared and stay under it.
        this.adView = ((ViewAttachable)ViewFactory.createLimitPlayView(this.context, this.listener, Boolean.valueOf(true)));
        if (this.adView != null) {
          this.adView.addViewTo(this);
        }
        return;
      }
      // Without limitPlay, this follows the RECOMMAND_STYLE path except for the index rule on the
      // timer.
      if ((this.commonView != null) && (UIconfig.settings.enabled))
      {
        if (((this.listener == null) || (this.listener.getVideoInfoUI() == null) || (this.listener.getVideoInfoUI().getIndex() != 1)) && (this.commonView != null)) {
          this.commonView.stopTimer();
        }
        removeAllViews();
      }
      if (this.listener != null)
      {
        RecommendInfo localRecommendInfo = this.listener.getRecommendInfo();
        if (localRecommendInfo != null)
        {
          if (UIconfig.settings.useNewRecommendView)
          {
            this.recommendView = ((TouchableView)ViewFactory.createVideoCompleteViewNew(this.context, localRecommendInfo, this.listener));
            if (this.recommendView != null)
            {
              this.recommendView.addViewTo(this);
              return;
            }
          }
          else
          {
            this.commonRecommendView = ((ViewAttacher)ViewFactory.createVideoCompleteView(this.context, localRecommendInfo, this.listener));
            if (this.commonRecommendView != null) {
              this.commonRecommendView.addViewTo(this);
            }
          }
          return;
        }
        UIControllerListener.RECOMMANDSTATE localRECOMMANDSTATE = this.listener.getRecommandState();
        if (localRECOMMANDSTATE == UIControllerListener.RECOMMANDSTATE.NO_REQUEST)
        {
          this.listener.preLoading();
          this.listener.setNeedShow(UIControllerListener.RECOMMANDSTATE.NEED_REQUEST);
        }
        else if (localRECOMMANDSTATE == UIControllerListener.RECOMMANDSTATE.REQUESTING)
        {
          this.listener.setNeedShow(UIControllerListener.RECOMMANDSTATE.JUST_NEED_SHOW);
        }
      }
    }
  }
  
  /**
   * Clears all children and puts an overlay back for the cached scheme. It restarts the overlay's
   * timer unless the index is 1, then calls startInit with the context from setContext.
   */
  public void reloadStyle()
  {
    if (this.scheme == UIconfig.SCHEME.COMMON_STYLE)
    {
      // The existing overlay is reused here. If it is null or the UI is disabled, the view is left
      // empty.
      removeAllViews();
      if ((this.commonView != null) && (UIconfig.settings.enabled))
      {
        this.commonView.addViewTo(this);
        if ((this.listener == null) || (this.listener.getVideoInfoUI() == null) || (this.listener.getVideoInfoUI().getIndex() != 1)) {
          this.commonView.playTimer();
        }
        this.commonView.startInit(this.hostContext);
      }
    }
    if (this.scheme == UIconfig.SCHEME.RECOMMAND_STYLE)
    {
      removeAllViews();
      if ((this.commonView != null) && (UIconfig.settings.enabled))
      {
        this.commonView.addViewTo(this);
        if ((this.listener == null) || (this.listener.getVideoInfoUI() == null) || (this.listener.getVideoInfoUI().getIndex() != 1)) {
          this.commonView.playTimer();
        }
        this.commonView.startInit(this.hostContext);
      }
    }
    if (this.scheme == UIconfig.SCHEME.LIMIT_STYPE)
    {
      removeAllViews();
      if (UIconfig.settings.enabled)
      {
        // LIMIT_STYPE builds a new overlay with flag true on every call, replacing the reference
        // to the previous one.
        this.commonView = ((ControllerOverlay)ViewFactory.createMediaControllerView(this.context, this.listener, Boolean.valueOf(true)));
        if (this.commonView != null) {
          this.commonView.addViewTo(this);
        }
        if (((this.listener == null) || (this.listener.getVideoInfoUI() == null) || (this.listener.getVideoInfoUI().getIndex() != 1)) && (this.commonView != null)) {
          this.commonView.playTimer();
        }
        if (this.commonView != null) {
          this.commonView.startInit(this.hostContext);
        }
      }
    }
  }
  
  public void releaseView()
  {
    if (this.commonView != null) {
      this.commonView.release();
    }
  }
  
  /**
   * Call this before reloadStyle, or startInit receives null.
   */
  public void setContext(Context paramContext)
  {
    this.hostContext = paramContext;
  }
  
  /**
   * Takes effect for views built from now on, and is also passed to the overlay, which must
   * already exist.
   */
  public void setListener(UIControllerListener paramUIControllerListener)
  {
    this.listener = paramUIControllerListener;
    this.commonView.setListener(paramUIControllerListener);
  }
  
  public void setState(int paramInt) {}
  
  /**
   * Stores the arguments and posts ViewCreateTask to rebuild the content on the main thread. The
   * task reads the fields when it runs, so a second call made before then changes what is built.
   */
  public void setVideoParams(int paramInt1, int paramInt2, int paramInt3, String paramString, Object paramObject)
  {
    this.index = paramInt1;
    this.width = paramInt2;
    this.height = paramInt3;
    this.title = paramString;
    this.extra = paramObject;
    MainThreadPoster.post(new ViewCreateTask(this));
  }
  
  /**
   * Stores a new limit view with flag false in adView without attaching it. It then calls
   * hideDlnaView and attaches the loading view again if one exists.
   */
  public void showAdView()
  {
    this.adView = ((ViewAttachable)ViewFactory.createLimitPlayView(this.context, this.listener, Boolean.valueOf(false)));
    hideDlnaView();
    if (this.dlnaView != null) {
      this.dlnaView.addViewTo(this);
    }
  }
  
  /**
   * Builds the try-play (limit) view anew, so it shows the current try time; does nothing while
   * none is shown.
   */
  public void refreshLimitView()
  {
    if (this.adView == null) {
      return;
    }
    // The old view is detached before its reference is replaced, because after the assignment it
    // can no longer be reached through adView.
    this.adView.removeViewFrom(this);
    this.adView = ((ViewAttachable)ViewFactory.createLimitPlayView(this.context, this.listener, Boolean.valueOf(false)));
    if (this.adView != null) {
      this.adView.addViewTo(this);
    }
  }
  
  public void showCommonView()
  {
    if (!UIconfig.settings.enabled) {
      return;
    }
    // The first call creates and attaches the overlay with flag false. Later calls make the
    // existing overlay visible again and call Adcomplete on it. Nothing happens when the UI is
    // disabled.
    if (this.commonView == null)
    {
      this.commonView = ((ControllerOverlay)ViewFactory.createMediaControllerView(this.context, this.listener, Boolean.valueOf(false)));
      if (this.commonView != null) {
        this.commonView.addViewTo(this);
      }
    }
    else
    {
      this.commonView.setViewVisibility(0);
      this.commonView.Adcomplete();
    }
  }
  
  /**
   * Enters DLNA mode. The loading view is hidden but neither stopped nor detached, and the
   * overlay, which must exist, is told that DLNA is prepared.
   */
  public void showDlna(ViewGroup paramViewGroup)
  {
    this.dlnaMode = Boolean.valueOf(true);
    if (this.dlnaView != null) {
      this.dlnaView.setViewVisibility(8);
    }
    this.commonView.preparedDlna(true);
  }
  
  /**
   * Creates the loading view on first use, detaches and re-attaches it, makes it visible and
   * starts it. DLNA mode or a disabled UI skips all of this.
   */
  public void showDlnaView()
  {
    if (UIconfig.settings.enabled)
    {
      if (this.dlnaMode.booleanValue()) {
        return;
      }
      if (this.dlnaView == null) {
        this.dlnaView = ((ControllerView)ViewFactory.createLoadingView(this.context));
      }
      if (this.dlnaView != null)
      {
        this.dlnaView.removeViewFrom(this);
        this.dlnaView.addViewTo(this);
        this.dlnaView.setViewVisibility(0);
        this.dlnaView.start();
      }
    }
  }
  
  /**
   * Same as the LIMIT_STYPE branch of refreshRecommend with limitPlay set, but independent of
   * the scheme.
   */
  public void showEndAd()
  {
    if ((this.commonView != null) && (UIconfig.settings.enabled))
    {
      if (((this.listener == null) || (this.listener.getVideoInfoUI() == null) || (this.listener.getVideoInfoUI().getIndex() != 1)) && (this.commonView != null)) {
        this.commonView.stopTimer();
      }
      removeAllViews();
    }
    // Here the flag is true, whereas refreshLimitView and showAdView pass false.
    this.adView = ((ViewAttachable)ViewFactory.createLimitPlayView(this.context, this.listener, Boolean.valueOf(true)));
    if (this.adView != null) {
      this.adView.addViewTo(this);
    }
  }
  
  /**
   * Attaches a recommendation view for the given data without clearing the current children or
   * stopping the timer. Null data does nothing.
   */
  public void showRecommend(RecommendInfo paramRecommendInfo)
  {
    if (paramRecommendInfo != null)
    {
      if (UIconfig.settings.useNewRecommendView)
      {
        this.recommendView = ((TouchableView)ViewFactory.createVideoCompleteViewNew(this.context, paramRecommendInfo, this.listener));
        if (this.recommendView != null)
        {
          this.recommendView.addViewTo(this);
          return;
        }
      }
      else
      {
        this.commonRecommendView = ((ViewAttacher)ViewFactory.createVideoCompleteView(this.context, paramRecommendInfo, this.listener));
        if (this.commonRecommendView != null) {
          this.commonRecommendView.addViewTo(this);
        }
      }
    }
  }
  
  /**
   * Restarts the overlay timer without the index check used in reloadStyle. The overlay must
   * exist.
   */
  public void startTimer()
  {
    this.commonView.playTimer();
  }
}
