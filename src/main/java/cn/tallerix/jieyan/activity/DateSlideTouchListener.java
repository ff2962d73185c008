/*
 * Turns horizontal swipes on DetailActivity's chart into report requests. ACTION_DOWN stores the
 * start point and ACTION_UP compares the end point. A swipe of more than 200 px left moves forward
 * in time, and one right moves back. In date mode the step is seven days, sent to
 * "/report/smoking/date" as request 101; otherwise it is one day, sent to "/report/smoking/time"
 * as request 102. requestPending gates swipes: it must be true for one to count and is cleared
 * when a request is sent. Nothing here sets it back to true after sending, so later swipes are
 * ignored until other code does.
 */
package cn.tallerix.jieyan.activity;

import android.view.MotionEvent;
import android.view.View;

import cn.tallerix.jieyan.util.JsonUtils;

import java.util.Calendar;
import java.util.HashMap;

final class DateSlideTouchListener implements View.OnTouchListener
{
    final DetailActivity activity;

    DateSlideTouchListener(DetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            activity.touchDownX = event.getX();
            activity.touchDownY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP)
        {
            activity.touchUpX = event.getX();
            activity.touchUpY = event.getY();

            // For example, down at x=500 and up at x=250 gives -250, which is a left swipe. A 150
            // px move either way matches neither branch and does nothing.
            if (activity.touchUpX - activity.touchDownX < -200.0F
                    && activity.requestPending)
            {
                // 向左滑动，显示的图表向后滚动，不能超过今天
                activity.requestPending = false;
                if (activity.isDateMode)
                {
                    // Only the start date is checked. One before today still advances seven days,
                    // possibly past today, and the next left swipe then fails this check and shows
                    // the toast.
                    if (activity.dateCalendar
                            .before(activity.todayCalendar))
                    {
                        activity.dateCalendar.add(Calendar.DATE, 7);
                        HashMap<String, Object> paramsMap = new HashMap<String, Object>();

                        String logMsg = "sliding date width:height"
                                + activity.webWidth + ":"
                                + activity.webHeight;
                        paramsMap.put("height", activity.webHeight);
                        paramsMap.put("widht", activity.webWidth);
                        paramsMap.put("date",
                                activity.dateCalendar.getTimeInMillis());

                        activity.requestHelper.postJson(
                                "/report/smoking/date",
                                JsonUtils.toJson(paramsMap),
                                101);
                    } else
                    {
                        // No request was sent, so the gate is reopened before telling the user
                        // that today is not over.
                        activity.requestPending = true;
                        activity.showToast("亲，今天还没过完哦");
                    }
                } else
                {
                    if (activity.timeCalendar
                            .before(activity.todayCalendar))
                    {
                        activity.timeCalendar.add(Calendar.DATE, 1);
                        HashMap<String, Object> paramsMap = new HashMap<String, Object>();

                        String logMsg = "sliding time width:height"
                                + activity.webWidth + ":"
                                + activity.webHeight;
                        // The time chart is asked for 10 px less in each dimension than the date
                        // chart; a 720x400 view sends widht 710 and height 390.
                        paramsMap.put("height", activity.webHeight - 10);
                        paramsMap.put("widht", activity.webWidth - 10);
                        paramsMap.put("date",
                                activity.timeCalendar.getTimeInMillis());

                        activity.requestHelper.postJson(
                                "/report/smoking/time",
                                JsonUtils.toJson(paramsMap),
                                102);
                    } else
                    {
                        activity.requestPending = true;
                        activity.showToast("亲，今天还没过完哦");
                    }
                }
            } else if (activity.touchUpX - activity.touchDownX > 200.0F
                    && activity.requestPending)
            {
                // Backward swipes have no lower date limit, so the user can scroll back
                // indefinitely.
                activity.requestPending = false;
                // 显示的图表向前滚动
                if (activity.isDateMode)
                {
                    activity.dateCalendar.add(Calendar.DATE, -7);
                    HashMap<String, Object> paramsMap = new HashMap<String, Object>();
                    paramsMap.put("date",
                            activity.dateCalendar.getTimeInMillis());

                    String logMsg = "sliding date width:height"
                            + activity.webWidth + ":" + activity.webHeight;
                    paramsMap.put("height", activity.webHeight);
                    paramsMap.put("widht", activity.webWidth);
                    activity.requestHelper.postJson(
                            "/report/smoking/date",
                            JsonUtils.toJson(paramsMap),
                            101);
                } else
                {
                    activity.timeCalendar.add(Calendar.DATE, -1);
                    HashMap<String, Object> paramsMap = new HashMap<String, Object>();
                    paramsMap.put("date",
                            activity.timeCalendar.getTimeInMillis());

                    String logMsg = "sliding time width:height"
                            + activity.webWidth + ":" + activity.webHeight;
                    paramsMap.put("height", activity.webHeight - 10);
                    paramsMap.put("widht", activity.webWidth - 10);
                    activity.requestHelper.postJson(
                            "/report/smoking/time",
                            JsonUtils.toJson(paramsMap),
                            102);
                }
            }
        }
        // Returning false leaves the event unconsumed, so the view keeps its own touch handling.
        return false;
    }
}
