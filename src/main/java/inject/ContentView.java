/*
 * Runtime-retained annotation on a type whose value holds a layout resource id, so it can be read
 * by reflection while the app runs.
 */
package inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 界面的布局文件，由 BaseActivity / AnnotatedBaseFragment 读取并加载
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ContentView
{
	int value();
}
