/*
 * Background task that submits the outer presenter's question. When the content is non-empty, it
 * builds a create-question request, marks it as needing a session and hands it to
 * TaskManager.sendRequest together with the presenter. With empty content, nothing is sent.
 */
package com.tencent.qqcar.manager;

import com.tencent.qqcar.utils.StringUtils;
import android.util.Base64;

import com.tencent.qqcar.config.AppConstants;
import com.tencent.qqcar.http.BbsUrlBuilder;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskManager;
import com.tencent.qqcar.utils.LogUtil;

class BBSCreateQuestionPresenter$1
  extends NamedRunnable
{
  final BBSCreateQuestionPresenter outer;

  BBSCreateQuestionPresenter$1(BBSCreateQuestionPresenter outer)
  {
    this.outer = outer;
  }

  @Override
  public void execute()
  {
    try
    {
      if (!StringUtils.isEmpty(this.outer.question.getContent()))
      {
        // The content bytes use the platform default charset, which is UTF-8 on Android. NO_WRAP
        // keeps the Base64 text free of line breaks.
        HttpRequest request = BbsUrlBuilder.createQuestionRequest(Base64.encodeToString(this.outer.question.getContent().getBytes(), Base64.NO_WRAP), AppConstants.CREATE_QUESTION_PARAM);
        request.setNeedSession(true);
        TaskManager.sendRequest(request, this.outer);
      }
      return;
    }
    catch (Exception e)
    {
      // Any failure, including a null question, is reported and swallowed, so no request goes out.
      LogUtil.reportException(e, false, "");
    }
  }

  @Override
  public String getThreadName()
  {
    return BBSCreateQuestionPresenter.TAG + ":sendCommitRequest";
  }
}
