/*
 * Builds the parameter map sent with each request, currently holding only the app's version name.
 */
package app.common;

import com.blankj.utilcode.util.AppUtils;
import com.mier.common.net.utils.ParamsMap;

public class CommonParams {
    /**
     * 每个请求都带的参数，每次返回新的map
     */
    public static ParamsMap commonParams() {
        ParamsMap map = new ParamsMap();
        map.put("version", AppUtils.getAppVersionName());
        return map;
    }
}
