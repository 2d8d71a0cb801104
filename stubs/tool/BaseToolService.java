// Stand-in for the AI app-tool SDK's tool service base (not served): a bound service whose binder calls
// the subclass's @Tool method of the given name, each String argument taken from the call's JSON
// arguments by its @Param name (absent ones are null).
package tool;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.aios.apptoolsdk.Param;
import com.aios.apptoolsdk.Tool;

import org.json.JSONObject;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class BaseToolService extends Service {

    public class ToolBinder extends Binder {
        public ToolResult callTool(String name, JSONObject args) {
            for (Method method : BaseToolService.this.getClass().getMethods()) {
                Tool tool = method.getAnnotation(Tool.class);
                if (tool == null || !tool.name().equals(name)) {
                    continue;
                }
                Annotation[][] annotations = method.getParameterAnnotations();
                Object[] values = new Object[annotations.length];
                for (int i = 0; i < annotations.length; i++) {
                    for (Annotation annotation : annotations[i]) {
                        if (annotation instanceof Param && args.has(((Param) annotation).name())) {
                            values[i] = args.optString(((Param) annotation).name());
                        }
                    }
                }
                try {
                    return (ToolResult) method.invoke(BaseToolService.this, values);
                } catch (InvocationTargetException | IllegalAccessException e) {
                    return ToolResult.error(String.valueOf(e.getCause()));
                }
            }
            return ToolResult.error("no tool " + name);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new ToolBinder();
    }
}
