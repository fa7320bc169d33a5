package LrVU3jWje;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Package lookup used by MoreGames: the package manager's PackageInfo for a package. It declares
 * no checked exception; a package that is not installed still ends in NameNotFoundException.
 */
public class xjZ2IbSV
{
	public static PackageInfo s9klreJT2jikwd1OM(PackageManager pm, String packageName, int flags)
	{
		try
		{
			return pm.getPackageInfo(packageName, flags);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// rethrow always throws; inferring RuntimeException lets the checked
			// NameNotFoundException leave without being declared, and the throw ends the path.
			throw xjZ2IbSV.<RuntimeException>rethrow(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static <E extends Throwable> E rethrow(Throwable e) throws E
	{
		throw (E) e;
	}
}
