/*
 * Handles the error page's button. It first lets the history system try to step back. When that
 * does not happen, it shows the view recorded in the error view's tag, defaulting to the feed
 * view, and can also restore the slider caption.
 */
package com.cyvotia.app708848.error;

import android.view.View;
import android.widget.TextView;

import com.cyvotia.app708848.R;
import com.cyvotia.app708848.SystemManager;
import com.cyvotia.app708848.activity.BaseActivity;

public class ErrorPageButtonClickListener implements View.OnClickListener {

    private BaseActivity context;

    public ErrorPageButtonClickListener(BaseActivity context) {
        super();
        this.context = context;
    }

    public void onClick(View v) {
        // Only when sneakPrevious returns false does this listener choose a view itself.
        if (!SystemManager.getInstance().getHistorySystem().sneakPrevious(context)) {
            int targetView = R.id.feedview;

            View errorPage = SystemManager.getInstance().getViewSystem().getView(R.id.errorview);

            // The tag must be an Object[] whose first element is the Integer id of the view to
            // return to. An optional second element is a String for slider_text. For example,
            // {R.id.feedview, "News"} shows the feed and sets the caption to "News".
            if (errorPage != null && errorPage.getTag() != null) {
                Object[] data = (Object[]) errorPage.getTag();

                targetView = (Integer) data[0];

                if (data.length > 1) {
                    String text = (String) data[1];
                    TextView txt = (TextView) context.findViewById(R.id.slider_text);
                    txt.setText(text);
                }
            }

            SystemManager.getInstance().getViewSystem().showView(targetView);
        }

    }

}
