/*
 * Background task that parses a JSON string into a VideoLocation for the outer news item's video
 * id, then hands the result to the outer handler.
 */
package com.tencent.qqcar.manager;

import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.model.VideoLocation;

class NewsVideoController$1 extends NamedRunnable
{
  final NewsVideoController outer;
  final String json;

  NewsVideoController$1(NewsVideoController outer, String json)
  {
    this.outer = outer;
    this.json = json;
  }

  @Override
  public void execute()
  {
    VideoLocation location = JsonHelper.parseVideoLocation(this.outer.news.getVideoModel().getVid(), this.json);
    // Sent as message 1000 with the location as obj, so it is handled on the handler's own thread.
    this.outer.handler.obtainMessage(1000, location).sendToTarget();
  }

  @Override
  public String getThreadName()
  {
    return NewsVideoController.class.getSimpleName();
  }
}
