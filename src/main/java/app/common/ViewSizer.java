/*
 * Sets a view's layout height and reapplies the params so the new height takes effect.
 */
package app.common;

import android.view.View;
import android.view.ViewGroup;

public class ViewSizer {
    public static void setHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }
}
