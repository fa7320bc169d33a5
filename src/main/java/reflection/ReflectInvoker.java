package reflection;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Invokes a method found by reflection, as Method.invoke does. The method is made accessible
 * first, so public methods of classes that are not public themselves can be called too.
 */
public class ReflectInvoker
{
	public static Object invoke(Method method, Object target, Object[] args)
			throws IllegalAccessException, InvocationTargetException
	{
		// The accessible flag stays set on this Method object, so later plain invoke calls on it
		// skip the access check as well.
		method.setAccessible(true);
		return method.invoke(target, args);
	}
}
