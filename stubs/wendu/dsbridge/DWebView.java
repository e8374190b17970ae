// Stand-in for DSBridge (not served here): only the members this app calls.
package wendu.dsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * WebView with the bridge's synchronous call protocol: page script calls
 * window._dsbridge.call("[namespace.]method", '{"data":arg}') and gets '{"code":0,"data":ret}'
 * back; the method is a @JavascriptInterface method taking one Object of an object added with
 * addJavascriptObject (namespace null = "").
 */
@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
public class DWebView extends WebView {
    private final Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<>();

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        super.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String call(String methodName, String argStr) {
                return invoke(methodName, argStr);
            }
        }, "_dsbridge");
    }

    public void addJavascriptObject(Object object, String namespace) {
        javaScriptNamespaceInterfaces.put(namespace == null ? "" : namespace, object);
    }

    private String invoke(String methodName, String argStr) {
        int dot = methodName.lastIndexOf('.');
        Object target = javaScriptNamespaceInterfaces.get(dot < 0 ? "" : methodName.substring(0, dot));
        JSONObject ret = new JSONObject();
        try {
            Method method = target.getClass().getMethod(methodName.substring(dot + 1), Object.class);
            if (!method.isAnnotationPresent(JavascriptInterface.class)) {
                throw new NoSuchMethodException(methodName);
            }
            method.setAccessible(true);
            Object arg = argStr == null ? null : new JSONObject(argStr).opt("data");
            ret.put("code", 0).put("data", method.invoke(target, arg));
        } catch (Exception e) {
            try {
                ret.put("code", -1).put("data", String.valueOf(e));
            } catch (JSONException ignored) {
                // cannot happen: both keys are non-null
            }
        }
        return ret.toString();
    }
}
